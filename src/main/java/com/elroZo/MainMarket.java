package com.elroZo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.biz.dataManagement.AppSettings;
import com.global.ActionMenuHandler;
import com.paptap.pt393041.R;

/**
 * Host of the market (directory) screens. SplashScreen opens it with the market data under
 * "market_data"; the account screen opens it again for one screen, named under "fragment" with its
 * title under "label". Without a "fragment" extra it shows the deals, with the market's tab bar
 * (deals, featured, categories, account).
 */
public class MainMarket extends AppCompatActivity {

    public AppSettings marketData = new AppSettings();
    private FrameLayout screenContainer;
    private ProgressBar loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        FrameLayout root = new FrameLayout(this);
        page.addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        screenContainer = new FrameLayout(this);
        screenContainer.setId(View.generateViewId());
        root.addView(screenContainer);
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // the market's tab bar (the market itself; a screen opened for itself has none)
        if (extras.getString("fragment") == null) {
            LinearLayout tabs = new LinearLayout(this);
            addTab(tabs, R.string.menu_label_395, "Deals");
            addTab(tabs, R.string.menu_label_396, "Featured");
            addTab(tabs, R.string.menu_label_141, "Category");
            addTab(tabs, R.string.market_account, "Account");
            page.addView(tabs);
        }
        LinearLayout toastLayout = new LinearLayout(this);
        toastLayout.setId(R.id.custom_toast_layout_id);
        page.addView(toastLayout);
        setContentView(page);

        if (extras.getSerializable("market_data") != null) {
            marketData = (AppSettings) extras.getSerializable("market_data");
        }
        if (extras.getString("label") != null) {
            setTitle(extras.getString("label"));
        }
        if (savedInstanceState == null) {
            showFragment(extras.getString("fragment", "Deals"), extras);
        }
    }

    /**
     * Shows the market screen of that name (a name of ActionMenuHandler.createFragment) with the
     * arguments; every screen after the first goes on the back stack.
     */
    public void showFragment(String name, Bundle arguments) {
        Fragment fragment;
        try {
            fragment = ActionMenuHandler.createFragment(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Bundle screenArguments = new Bundle(arguments);
        screenArguments.putSerializable("market_data", marketData);
        fragment.setArguments(screenArguments);

        boolean first = getSupportFragmentManager().findFragmentById(screenContainer.getId()) == null;
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(screenContainer.getId(), fragment, name);
        if (!first) {
            transaction.addToBackStack(name);
        }
        transaction.commit();
    }

    private void addTab(LinearLayout tabs, int label, final String screen) {
        TextView tab = new TextView(this);
        tab.setText(label);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(screen, new Bundle());
            }
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
