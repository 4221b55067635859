package com.elroZo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.biz.dataManagement.AppSettings;
import com.global.ActionMenuHandler;

/**
 * Host of the market (directory) screens. SplashScreen opens it with the market data under
 * "market_data"; the account screen opens it again for one screen, named under "fragment" with its
 * title under "label". Without a "fragment" extra it shows the deals. The market's own tab bar is
 * not in the first commit.
 */
public class MainMarket extends AppCompatActivity {

    public AppSettings marketData = new AppSettings();
    private FrameLayout screenContainer;
    private ProgressBar loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        screenContainer = new FrameLayout(this);
        screenContainer.setId(View.generateViewId());
        root.addView(screenContainer);
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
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

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
