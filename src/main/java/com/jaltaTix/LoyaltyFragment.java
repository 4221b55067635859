/*
 * Lists the business's loyalty cards and opens a card's detail screen when it is tapped.
 * onCreateView reads the arguments and calls loadLoyalty. loadLoyalty sets the title and calls
 * requestLoyalty, which shows a progress dialog on the host activity and asks LoyaltyParser for
 * the cards, with this fragment as the callback. The reply reaches getJSON, where the rows are
 * parsed into loyalties and setupList binds them and closes the dialog. If parsing fails, an error
 * toast is shown, the dialog is closed and the screen goes back.
 */
package com.jaltaTix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldeto.LoyaltyAdapter;
import com.biz.dataManagement.PTLoyaltyObject;
import com.biz.dataManagement.DataManager;
import com.galvotec.LoyaltyParser;
import com.paptap.pt393041.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import devTools.AppUtils;
import devTools.DatabaseHelper;
import devTools.ApiTask.ApiCallback;

public class LoyaltyFragment extends BaseFragment implements ApiCallback {
    RecyclerView loyaltyList;

    /**
     * Replaced by getJSON with the parsed rows before setupList hands it to a new adapter.
     */
    ArrayList<PTLoyaltyObject> loyalties = new ArrayList<>();
    LoyaltyAdapter adapter = null;

    public LoyaltyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frame_loyalty, container, false);
        hostActivity = (Activity) rootView.getContext();
        layoutInflater = inflater;

        databaseHelper = new DatabaseHelper(hostActivity);
        setLoading(false);
        // The RecyclerView must be found before the reply arrives, because setupList uses it
        // directly.
        loyaltyList = (RecyclerView) rootView.findViewById(R.id.listLoyalty);

        readArguments();
        loadLoyalty();

        return rootView;
    }

    private void loadLoyalty() {
        setScreenTitle(label);
        requestLoyalty();
    }

    private void requestLoyalty() {
        // A new progress dialog is shown when the activity holds none or holds one that isn't
        // showing.
        if (((BizBaseActivity) getActivity()).progressDialog == null || !((BizBaseActivity) getActivity()).progressDialog.isShowing()) {
            ((BizBaseActivity) getActivity()).progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.menu_label_26), true, false);
        }
        // Uses the business id from the session, not the bizId argument. The reply comes back
        // through getJSON.
        LoyaltyParser.loadLoyaltyLevels(this, DataManager.bizSession.getBizid());
    }

    private void setupList() {
        // A new adapter is built on every successful reply, over the list just parsed.
        adapter = new LoyaltyAdapter(hostActivity, loyalties, new LoyaltyAdapter.CardClickListener() {
            @Override
            public void onCardClick(PTLoyaltyObject i) {
                // Builds the arguments for a coupon-style Info screen at level "2". The card id
                // becomes md_parent and the card object itself is passed as Serializable under
                // card_data.
                Bundle bundle = new Bundle();
                bundle.putString("Label", i.getHeader().trim());
                bundle.putString("Layout", "coupon");
                bundle.putString("ms_view_type", "Info");
                bundle.putInt("workingOnLocal", workingOnLocal);
                bundle.putString("modID", modId);
                bundle.putString("biz_id", bizId);
                bundle.putString("biz_num_mod", bizNumMod);
                // Backslash-quote pairs are turned into bare quotes, so Gold \"VIP\" becomes Gold
                // "VIP".
                bundle.putString("biz_mod_mod_name", i.getHeader().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
                bundle.putString("ms_level_no", "2");
                bundle.putString("md_parent", "" + i.getCardId());

                bundle.putSerializable("card_data", i);
                ((BizBaseActivity) getActivity()).openScreen(bundle);
            }
        }, new LoyaltyAdapter.CardLongClickListener() {
            @Override
            public void onCardLongClick(PTLoyaltyObject i) {

            }
        });
        loyaltyList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Progress is dismissed only after the adapter is attached, which closes the dialog opened
        // by requestLoyalty.
        loyaltyList.setAdapter(adapter);
        ((BizBaseActivity) getActivity()).dismissProgress();
    }


    @Override
    public void getJSON(int requestCode, String response) {
        // Only request code 653 is handled; replies with any other code are ignored and leave the
        // dialog as it is.
        if (requestCode == 653) {
            try {
                // Expects the card rows as a JSON array at responseData.rows.
                loyalties = LoyaltyParser.parseLoyaltyObjects(new JSONObject(response).getJSONObject("responseData").getJSONArray("rows"));
                setupList();
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the user gets an error toast, the progress dialog is closed
                // and the screen is left through handleBack(true).
                AppUtils.showToast(hostActivity, (ViewGroup) hostActivity.findViewById(R.id.custom_toast_layout_id), getString(R.string.comunication_error), "error");
                ((BizBaseActivity) getActivity()).dismissProgress();
                ((BizBaseActivity) getActivity()).handleBack(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
