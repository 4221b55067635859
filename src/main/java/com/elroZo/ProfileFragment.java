package com.elroZo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.paptap.pt393041.R;

import devTools.AppUtils;

/**
 * The market screen that ActionMenuHandler.createFragment opens for "Profile_Fragment" (the account
 * tab's pencil): the user's name (preference usr_name) and photo (usr_image, the uri of an image
 * picked on the device). Save stores both and finishes with result code 11, on which the account
 * tab shows them again.
 */
public class ProfileFragment extends com.jaltaTix.BaseFragment {

    private String usrImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.market_profile_frame, container, false);
        ((EditText) rootView.findViewById(R.id.usrNameText)).setText(AppUtils.getPreference("usr_name", getContext()));
        usrImage = AppUtils.getPreference("usr_image", getContext());
        rootView.findViewById(R.id.pickImageButton).setOnClickListener(this);
        rootView.findViewById(R.id.saveProfileButton).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pickImageButton) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 3);
        }
        if (v.getId() == R.id.saveProfileButton) {
            AppUtils.setPreference("usr_name", ((EditText) rootView.findViewById(R.id.usrNameText)).getText().toString(), getContext());
            AppUtils.setPreference("usr_image", usrImage, getContext());
            getActivity().setResult(11);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            usrImage = data.getData().toString();
        }
    }
}
