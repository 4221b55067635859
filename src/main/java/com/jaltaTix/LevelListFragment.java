/*
 * Shows one level of a module's item hierarchy as a RecyclerView list, and opens the next level, a
 * video or a link when a row is tapped. onCreateView reads the fragment arguments and calls
 * loadLevels. If readArguments returns zero, it asks the host activity to go back instead. With a
 * network, loadLevels asks BizDataLoader for rows and passes this fragment as the callback. The
 * server reply arrives in onServerRequest, is handed to getJSON on the UI thread, is parsed into
 * levels and is drawn by showLevels. Offline, showLevels runs at once on the current contents of
 * levels.
 */
package com.jaltaTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meldeto.BizListAdapter;
import com.biz.dataManagement.PTBizLevelData;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.biz.dataManagement.DataManager;
import com.biz.dataManagement.DataManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvotec.BizDataLoader;
import com.galvotec.PopupBuilder;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ApiTask.ApiCallback;
import devTools.YouTubeLauncher;

public class LevelListFragment extends BaseFragment implements ApiCallback {
    RecyclerView levelList;

    /**
     * Replaced as a whole by getJSON with the parsed rows. showLevels filters it again by modId,
     * levelNo and parentId before building the adapter.
     */
    ArrayList<PTBizLevelData> levels = new ArrayList<>();
    BizListAdapter adapter = null;

    public LevelListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_list, container, false);
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;

        databaseHelper = new DatabaseHelper(hostActivity);

        levelList = (RecyclerView) rootView.findViewById(R.id.listBtnList);

        int backgroundColor = AppUtils.parseColor(((PTBizThemeObject) DataManager.bizSession.getThemeObject().getTarget()).getBizThemeColor2());
        ColorDrawable selectorColorDrawable = new ColorDrawable(backgroundColor);

        // A zero result from readArguments is treated as having nothing to show, so the screen is
        // closed through handleBack(true) and no request is made.
        if (readArguments() != 0) {
            readArguments();
            loadLevels();
        } else {
            ((BizBaseActivity) getActivity()).handleBack(true);
        }
        return rootView;
    }

    private void loadLevels() {
        setScreenTitle(label);
        // The reply comes back asynchronously through onServerRequest. The else branch draws
        // straight away from the levels already held.
        if (AppUtils.isNetworkAvailable())
            BizDataLoader.requestLevelData(this, bizId, modId, levelNo, parentId, false, this.getClass().getSimpleName());
        else showLevels();
    }

    private void showLevels() {
        // Returns early when a reply arrives after onDetach has cleared levelList or the fragment
        // has no activity, so no views are touched.
        if (levelList == null || getActivity() == null)
            return;
        // When no row matches the current module, level and parent, a centred text message is
        // added to container_main in place of the list.
        ArrayList<PTBizLevelData> levelsFiltered = BizDataLoader.filterLevels(levels, modId, levelNo, parentId);

        if (levelsFiltered.size() == 0)
            ((RelativeLayout) rootView.findViewById(R.id.container_main)).addView(PopupBuilder.createCenteredText(hostActivity, getString(R.string.menu_label_267)));
        else {
            // hasIcons becomes true as soon as any filtered row has a non-empty icon. It is later
            // copied to adapter.loadImages.
            boolean hasIcons = false;
            for (int i = 0; i < levelsFiltered.size(); i++)
                if (!levelsFiltered.get(i).getLdIcon().isEmpty())
                    hasIcons = true;

            // Module ids "4" and "24" get the gallery row layout; every other id, for example "7",
            // gets the plain list layout.
            int layoutID = (modId.equals("4") || modId.equals("24")) ? R.layout.layout_gallery_list : R.layout.layout_list;
            adapter = new BizListAdapter(hostActivity, levelsFiltered, layoutID, new BizListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(final PTBizLevelData i) {
                    // Records this list's module, level and parent as the current position before
                    // any navigation starts.
                    DataManager.accountInfo.setCurrentModule(modId, levelNo, parentId);
                    // The child count is compared as text, so only rows whose count prints as "0"
                    // ignore the tap. A count of 3 becomes "3" and proceeds.
                    if (!String.format("%s", i.getLdChildCount()).trim().equals("0")) {
                        try {
                            // A next view type of exactly "YouTube" is routed by its link. Links
                            // containing "youtube" in any letter case go to YouTubeLauncher, and
                            // any other link opens through an ACTION_VIEW intent.
                            if (i.getLdNextViewType().equals("YouTube")) {
                                if (i.getMdLink().toLowerCase().contains("youtube") == true) {
                                    YouTubeLauncher mVideoPlayer = new YouTubeLauncher();
                                    mVideoPlayer.bizId = DataManager.bizSession.getBizid();
                                    mVideoPlayer.modId = String.format("%s", i.getLdModId());
                                    // The launcher gets the level one deeper than the tapped row.
                                    // A row at level 1 gives "2".
                                    mVideoPlayer.levelNo = String.valueOf(i.getLdLevelNo() + 1);
                                    mVideoPlayer.rowId = String.format("%s", i.getLdRowId());
                                    mVideoPlayer.launch(hostActivity);
                                } else {
                                    final Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(i.getMdLink()));
                                    startActivity(browse);
                                }
                            } else {
                                // Builds the arguments for the next level screen. The tapped row's
                                // id becomes md_parent, its level plus one becomes ms_level_no,
                                // and the whole row is sent as Gson JSON under parentData.
                                Bundle bundle = new Bundle();
                                bundle.putString("biz_id", bizId);
                                bundle.putString("biz_num_mod", bizNumMod);
                                bundle.putString("modID", String.format("%s", i.getLdModId()));
                                // The regexes turn a backslash followed by a quote into the bare
                                // quote, so a header stored as it\'s is passed on as it's.
                                bundle.putString("biz_mod_mod_name", i.getLdHeader().trim().replaceAll("\\\\'", "'")
                                        .replaceAll("\\\\\"", "\""));
                                bundle.putString("ms_level_no", String.valueOf(i.getLdLevelNo() + 1));

                                bundle.putString("md_parent", String.format("%s", i.getLdRowId()));
                                bundle.putString("ms_view_type", i.getLdNextViewType());
                                bundle.putString("fromMenu", "0");
                                bundle.putString("parentData", new Gson().toJson(i, new TypeToken<PTBizLevelData>() {
                                }.getType()));
                                ((BizBaseActivity) getActivity()).openScreen(bundle, true, true);
                            }
                        } catch (Exception e) {
                            // Any exception while launching or navigating is only printed, so the
                            // tap has no visible effect.
                            e.printStackTrace();
                        }
                    }
                }
            }, new BizListAdapter.ItemLongClickListener() {
                @Override
                public void onItemLongClick(PTBizLevelData pt) {

                }
            });
            // showReviews is set only when account info knows this module; otherwise the adapter
            // keeps its own default.
            PTBizModData data = DataManager.accountInfo.getModule(modId);
            if (data != null)
                adapter.showReviews = data.isHasReviews();
            adapter.loadImages = hasIcons;

            adapter.listType = modId;
            // Stable ids are enabled and the item animator is removed on the next lines, so
            // rebinding rows does not animate.
            adapter.setHasStableIds(true);

            levelList.setLayoutManager(new LinearLayoutManager(getContext()));
            levelList.setAdapter(adapter);
            levelList.setItemAnimator(null);

        }
        ((BizBaseActivity) getActivity()).dismissProgress();
    }

    //----------------------------LIFECYCLE------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // Clears the loading state each time the fragment returns to the foreground.
        setLoading(false);
    }

    @Override
    public void onPause() {
        // mapView and webView come from BaseFragment and are paused only when this screen created
        // them.
        if (mapView != null)
            mapView.onPause();
        if (webView != null)
            webView.onPause();
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Clearing the list reference makes showLevels skip drawing for any reply that arrives
        // after detach.
        levelList = null;
        super.onDetach();
    }

    //----------------------------INTERFACE------------------------------


    @Override
    public void getJSON(int requestCode, String response) {
        // Only request code 301 is handled; other codes are ignored. A JSON error is printed and
        // the list stays undrawn.
        if (requestCode == 301) {
            try {
                levels = BizDataLoader.parseLevelRows(new JSONObject(response).getJSONObject("responseData"), false, modId, levelNo, parentId);
                showLevels();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServerRequest(JSONObject servers) {
        try {
            // Only messages of type "serverRequest" are handled. A responseCode of 1 is dispatched
            // on the UI thread; any other code shows the communication error toast.
            if (servers.getString("type").equals("serverRequest")) {
                if (servers.getJSONObject("server_data").getInt("responseCode") == 1) {
                    // runOnUiThread makes the view changes in showLevels happen on the UI thread
                    // whatever thread delivered the reply.
                    hostActivity.runOnUiThread(() -> dispatchResponse(servers));
                } else
                    AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatchResponse(JSONObject servers) {
        try {
            // Passes the caller's requestCode and the server_data object, as a string, to getJSON,
            // which then reads its responseData.
            getJSON(servers.getJSONObject("caller").getInt("requestCode"), servers.getString("server_data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
