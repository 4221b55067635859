/*
 * Builds the account screen from stored preferences and theme data, then starts MainMarket for a
 * result to show one of four sub-screens chosen by click. rootView, assigned in onCreateView, is
 * shared by loadProfileImage and onActivityResult, so both need the view to exist first. Clicks
 * are dispatched by view id in onClick, and the notifications and favorites screens open only when
 * the network is available. When a started screen returns result code 11, the name label and photo
 * are re-read from preferences, so changes saved there appear without rebuilding the view.
 */
package com.elroZo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paptap.pt393041.R;
import com.squareup.picasso.Picasso;

import devTools.AppUtils;

/**
 * Account tab. Shows the stored user name and photo, and opens the profile editor, settings,
 * notifications and favorites screens in MainMarket.
 */
public class AccountFragment extends com.jaltaTix.BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_account_frame,container, false);
        // An empty stored name falls back to the menu_label_233 string; otherwise the stored name
        // is read a second time and shown.
        String usrName = AppUtils.getPreference("usr_name", getContext()).isEmpty()? getResources().getString(R.string.menu_label_233):AppUtils.getPreference("usr_name", getContext());
        ((TextView) rootView.findViewById(R.id.textLabel)).setText(usrName);

        LinearLayout pencilLabelWrapper = (LinearLayout) rootView.findViewById(R.id.pencilColor);
        // The wrapper may be absent from the layout. Color.parseColor throws
        // IllegalArgumentException on a theme color it cannot parse, and the cast assumes the
        // background is a GradientDrawable.
        if(pencilLabelWrapper != null) {
            ((GradientDrawable) pencilLabelWrapper.getBackground()).setColor(Color.parseColor(((MainMarket) getActivity()).marketData.getThemeColor()));
        }
        // Must run after rootView is inflated above, since loadProfileImage looks up imgBox in it.
        loadProfileImage();
        ImageView favoritesIcon = (ImageView) rootView.findViewById(R.id.favoritesIcon);
        ImageView pushIcon = (ImageView) rootView.findViewById(R.id.pushIcon);
        ImageView settingsIcon = (ImageView) rootView.findViewById(R.id.settingsicon);

        Picasso.with(getContext()).load(String.format("file:///android_asset/%s",String.format("%sic_favorites.png","graphics/features/"))).resize(50, 50).into(favoritesIcon);
        Picasso.with(getContext()).load(String.format("file:///android_asset/%s",String.format("%sic_bell.png","graphics/features/"))).resize(50, 50).into(pushIcon);
        Picasso.with(getContext()).load(String.format("file:///android_asset/%s",String.format("%sic_settings.png","graphics/features/"))).resize(50, 50).into(settingsIcon);

        // The themed pencil wrapper doubles as the edit-profile button.
        rootView.findViewById(R.id.pencilColor).setOnClickListener(this);

        rootView.findViewById(R.id.btnFavorites).setOnClickListener(this);
        rootView.findViewById(R.id.btnNotifications).setOnClickListener(this);
        rootView.findViewById(R.id.btnSettings).setOnClickListener(this);

        return rootView;
    }

    private void loadProfileImage(){
        // With no stored image, imgBox keeps whatever the layout gives it; otherwise the stored
        // value is handed to Picasso as the load path and scaled to 200 by 200 pixels.
        if(!AppUtils.getPreference("usr_image",getActivity()).isEmpty()){
            ImageView imgBox = (ImageView) rootView.findViewById(R.id.imgBox);
            Picasso.with(getContext()).load(AppUtils.getPreference("usr_image",getActivity())).resize(200, 200).into(imgBox);
        }
    }

    /**
     * All four openers send the same keys. MainMarket receives the fragment name under
     * "fragment" and the title under "label". Each starts it with request code 11.
     */
    private void openProfileEditor(){
        Bundle fragBundle = new Bundle();
        fragBundle.putSerializable("market_data", ((MainMarket) getActivity()).marketData);
        fragBundle.putString("fragment", "Profile_Fragment");
        fragBundle.putString("label", getString(R.string.editprofile));

        Intent intent = new Intent(getContext(), MainMarket.class);
        intent.putExtras(fragBundle);
        startActivityForResult(intent, 11);
    }

    private void openSettings(){
        Bundle fragBundle = new Bundle();
        fragBundle.putSerializable("market_data", ((MainMarket) getActivity()).marketData);
        fragBundle.putString("fragment", "Settings_Fragment");
        fragBundle.putString("label", getString(R.string.menu_label_5));

        Intent intent = new Intent(getContext(), MainMarket.class);
        intent.putExtras(fragBundle);
        startActivityForResult(intent, 11);
    }

    private void openNotifications(){
        Bundle fragBundle = new Bundle();
        fragBundle.putSerializable("market_data", ((MainMarket) getActivity()).marketData);
        fragBundle.putString("fragment", "Notifications_Fragment");
        fragBundle.putString("label", getString(R.string.menu_label_274));

        Intent intent = new Intent(getContext(), MainMarket.class);
        intent.putExtras(fragBundle);
        startActivityForResult(intent, 11);
    }

    private void openFavorites(){
        Bundle fragBundle = new Bundle();
        fragBundle.putSerializable("market_data", ((MainMarket) getActivity()).marketData);
        fragBundle.putString("fragment", "Favorites_Fragment");
        fragBundle.putString("label", getString(R.string.favoriteapps));

        Intent intent = new Intent(getContext(), MainMarket.class);
        intent.putExtras(fragBundle);
        startActivityForResult(intent, 11);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View target) {
        // Resource ids are unique, so the separate ifs run at most one branch per click.
        if(target.getId() == R.id.pencilColor) {
            openProfileEditor();
        }
        if(target.getId() == R.id.btnSettings) {
            openSettings();
        }
        if(target.getId() == R.id.btnNotifications) {
            // Only notifications and favorites are guarded by a network check; profile and
            // settings open offline.
            if(AppUtils.isNetworkAvailable(getActivity())) {
                openNotifications();
            }else{
                showNetworkError(false);
            }
        }
        if(target.getId() == R.id.btnFavorites) {
            if(AppUtils.isNetworkAvailable(getActivity())) {
                openFavorites();
            }else{
                showNetworkError(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Tests resultCode, not requestCode, against 11, so the started screen must finish with
        // result code 11; finishing with RESULT_OK (-1) leaves the old name and photo. Unlike
        // onCreateView, an empty name is shown as is, with no fallback label.
        if(resultCode == 11){
            ((TextView) rootView.findViewById(R.id.textLabel)).setText(AppUtils.getPreference("usr_name",getContext()));
            loadProfileImage();
        }
    }
}
