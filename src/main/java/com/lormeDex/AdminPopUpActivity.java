package com.lormeDex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.paptap.pt393041.R;

/**
 * An admin screen over the admin host, opened for a result: its extra "bundle" carries the
 * screen's name under "fragmentTag" (ConnectServiceFragment when absent), its title under "title"
 * and its action under "requestCode"; the whole bundle becomes the screen's arguments. The
 * header holds a close icon and an OK button, which the screen shows and handles.
 */
public class AdminPopUpActivity extends MyApp {

    private ImageView headerIcon;
    private ImageView okButton;
    private final TransitionHelper transitionHelper = new TransitionHelper();
    private boolean changesPending = false;

    @Override
    View buildContent() {
        View content = super.buildContent();

        headerIcon = new ImageView(this);
        headerIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        headerIcon.setOnClickListener(v -> finish());
        toolbar.addView(headerIcon, new Toolbar.LayoutParams(Gravity.START));

        okButton = new ImageView(this);
        okButton.setId(R.id.btnOkPopUp);
        okButton.setImageResource(android.R.drawable.ic_menu_save);
        okButton.setVisibility(View.GONE);
        toolbar.addView(okButton, new Toolbar.LayoutParams(Gravity.END));
        return content;
    }

    @Override
    void openFirstScreen() {
        Bundle bundle = getScreenBundle();
        if (bundle.getString("title") != null) {
            setScreenTitle(bundle.getString("title"));
        }
        openFragment(bundle.getString("fragmentTag", "ConnectServiceFragment"), false, bundle);
    }

    private Bundle getScreenBundle() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        return bundle == null ? new Bundle() : bundle;
    }

    /**
     * What the screen was opened to do: the request code it was started with.
     */
    public int getActionType() {
        return getScreenBundle().getInt("requestCode");
    }

    public ImageView getHeaderIcon() {
        return headerIcon;
    }

    public ImageView getOkButton() {
        return okButton;
    }

    public TransitionHelper getTransitionHelper() {
        return transitionHelper;
    }

    /**
     * Whether the screen holds edits it has not sent back yet.
     */
    public void setChangesPending(boolean pending) {
        changesPending = pending;
    }

    /**
     * Marks that the popup is leaving through its exit transition, so it is not closed twice.
     */
    public static class TransitionHelper {
        boolean exiting;

        public void setExiting(boolean exiting) {
            this.exiting = exiting;
        }
    }

    /**
     * A screen opened from this popup for the same action (the picker's item editor) answers for
     * the popup: its result goes back to the screen that opened the popup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == getActionType() && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (transitionHelper.exiting) {
            return;
        }
        super.onBackPressed();
    }
}
