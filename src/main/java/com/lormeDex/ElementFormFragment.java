package com.lormeDex;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.dataManagement.PTBizLevelData;
import com.galvotec.BizDataLoader;
import com.galvotec.ElementEditor;
import com.global.ScrollChangeListener;
import com.paptap.pt393041.R;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ui.objects.ScrollViewExt;

public class ElementFormFragment extends BaseFormFragment implements View.OnClickListener, ElementEditor.ResultCallback, ScrollChangeListener {

    private int currentPosition = 0;
    int modId = 0;
    int parentId = 0;
    int levelId = 1;

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView is set before the base helpers run, because applyHeaderHeight and submitAction
        // look up views in it.
        rootView = inflater.inflate(R.layout.admin_preview_form_fragment, container, false);

        super.onCreateView(inflater, container, savedInstanceState);
        Bundle b = getArguments();
        // Missing keys read as 0, so these always replace the field defaults, including levelId's
        // 1. The arguments bundle must be set before this fragment is shown.
        modId = b.getInt("mod_id");
        parentId = b.getInt("parent");
        levelId = b.getInt("level");

        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(b.getString("mod_name"));
        applyHeaderHeight();

        ((MyApp) getActivity()).actionMenuItem.setVisible(false);
        ((ScrollViewExt) rootView.findViewById(R.id.mainScroll)).setScrollViewListener(this);
        ((MyApp) getActivity()).dataChanged = false;

        moduleLoader = new ElementEditor(getActivity(), ((MyApp) getActivity()).bizData, this);
        ((MyApp) getActivity()).showLoading("");
        moduleLoader.loadBizLevels(modId, parentId);

        ((MyApp) getActivity()).formActive = true;

        return rootView;
    }

    ElementEditor moduleLoader;

    ArrayList<PTBizLevelData> elementList;

    /**
     * Opens the video element form with the loaded level data.
     */
    private void loadElementForm() {

        // Local data is used, so no load request is sent. "editVideoElement" picks the form, and
        // "editElement" is the action sent on save.
        submitAction("editVideoElement", "editElement", true, levelData);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MyApp) getActivity()).exitEditMode();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    /**
     * Scroll monitoring
     */
    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY) {

        Log.i("Scroll view: ", String.format("%s, %s, %s, %s", x, y, oldX, oldY));

        // The shade shows whenever the view is scrolled away from the very top.
        if (y == 0) {
            fadeOutHeaderShade();
        } else {
            fadeInHeaderShade();
        }

    }

    @Override
    public void getJSON(int requestCode, String result) {
        // The base call runs first, so the loading panel is hidden, the save button is enabled
        // again and dataChanged is set for "editVideoElement" before this success handling. Any
        // exception here is swallowed, so unparsable results, such as a communication error, end
        // after the base handling.
        super.getJSON(requestCode, result);
        try {
            JSONObject jObj = new JSONObject(result);
            if (jObj.getString("code").equals("1")) {
                // A row id of 0 marks an element not yet stored. After its first save the form is
                // closed off, and result 81 asks the caller to refresh.
                if(levelData.getLdRowId()==0) {
                    ((MyApp) getActivity()).formActive = false;
                    ((MyApp) getActivity()).needsRefresh = true;
                    getActivity().setResult(81, null);
                }
                ((MyApp) getActivity()).onFormSaved();

            } else {
                if (jObj.getString("message").equals("wrong_video_format")) {

                    AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.wrong_video_url), "error", false);

                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResult(final int requestCode, final Object result) {
        ((MyApp) getActivity()).hideLoading();

        // Only request code 301 is handled here. The loading panel is hidden above for every
        // result.
        if (requestCode == 301) {

            try {
                JSONObject obj = new JSONObject(result.toString());
                if (obj.getString("code").equals("1")) {
                    elementList = BizDataLoader.parseLevels(obj.getJSONArray("data"));
                    // A code of "1" must come with at least one level in "data". Only the first
                    // level is edited.
                    levelData = elementList.get(0);
                } else {
                    // With no stored level, a new one is built from the fragment arguments with
                    // status 1 and type 7.
                    levelData = new PTBizLevelData();
                    levelData.setLdModId(modId);
                    levelData.setLdLevelNo(levelId);
                    levelData.setLdParent(parentId);
                    levelData.setLdStatus(1);
                    levelData.setLdType(7);

                }
                loadElementForm();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}
