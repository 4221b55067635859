/*
 * Lets the customer pick any file through the system content picker and keeps its uri and the
 * parts DocumentManager.getFileParts derives from it. On send, the file is encoded as Base64 and
 * uploaded with a title. The reply comes back through onResult, which stores the parsed document
 * and pops this screen off the back stack. A reply without the expected JSON shows a communication
 * error instead.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.dataManagement.PTDocumentObject;
import com.galvotec.DocumentManager;
import com.global.PaptapApplication;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer screen that ActionMenuHandler.createFragment opens for "Add_Document" (the add
 * button of the documents tab): the customer picks a file, names it and sends it to the business
 * through DocumentManager.uploadFile. The document the server keeps joins the stored documents,
 * which the documents tab shows when the customer comes back to it.
 */
public class AddDocumentFragment extends BaseFragment implements DocumentManager.ResultCallback {

    /**
     * Request code that ties the picker's result to onActivityResult.
     */
    private static final int CHOOSE_FILE = 1;

    private Uri fileUri;
    /**
     * Null until a file is picked, and sending is refused while it is null. Index 1 goes to
     * uploadFile as its second argument. Index 2 is the name shown under the picker and the title
     * used when none is typed.
     */
    private String[] fileParts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.add_document, container, false);
        hostActivity = getActivity();
        initScreen();
        rootView.findViewById(R.id.chooseFileButton).setOnClickListener(this);
        rootView.findViewById(R.id.sendFileButton).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chooseFileButton) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, CHOOSE_FILE);
        }
        if (v.getId() == R.id.sendFileButton) {
            if (fileParts == null) {
                AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getString(R.string.choose_file), "error");
                return;
            }
            String title = ((EditText) rootView.findViewById(R.id.documentTitle)).getText().toString();
            // For a content uri no path is passed, so the encoder works from the uri alone; other
            // schemes pass fileParts[0] as well.
            String document = DocumentManager.encodeFileToBase64(fileUri.getScheme().equals("content") ? null : fileParts[0], fileUri);
            // The loading indicator shows only when a network is available, but the upload starts
            // either way.
            if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                showLoading("");
            }
            new DocumentManager(hostActivity, this).uploadFile(document, fileParts[1], title.isEmpty() ? fileParts[2] : title);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, keeps any earlier choice.
        if (requestCode == CHOOSE_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            fileUri = data.getData();
            fileParts = DocumentManager.getFileParts(fileUri);
            ((TextView) rootView.findViewById(R.id.fileName)).setText(fileParts == null ? "" : fileParts[2]);
        }
    }

    @Override
    public void onResult(int resultCode, Object value) {
        hideLoading();
        try {
            // The document the server kept sits under responseData; a missing key throws
            // JSONException and leads to the error toast.
            JSONObject sent = new JSONObject((String) value).getJSONObject("responseData");
            PTDocumentObject document = DocumentManager.parseDocument(sent);
            PaptapApplication.getBoxStore().boxFor(PTDocumentObject.class).put(document);
            // Leaves this screen only after the document is stored.
            getFragmentManager().popBackStack();
        } catch (JSONException e) {
            AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
        }
    }
}
