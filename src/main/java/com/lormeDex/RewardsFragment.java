/*
 * Shows each loyalty card as a block of plain rows in one LinearLayout rather than a recycled
 * list. onCreateView asks loadRewards, and onResponse rebuilds every block when reply 1 arrives.
 * Replies 2 and 3 trigger a new load, and reply 4 shows a saved message. For each card, show adds
 * a header row that opens the card's form, then two editable numbers, a save row, a hide/show row
 * and a delete row, all calling the one shared LoyaltyRewards instance.
 */
package com.lormeDex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.biz.dataManagement.PTLoyaltyObject;
import com.galvotec.LoyaltyRewards;
import com.paptap.pt393041.R;

import devTools.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "RewardsFragment": the loyalty
 * cards through LoyaltyRewards, each with its number of stamps and its reward; a card opens its
 * form (RewardFragment), is hidden (or shown again) or deleted, and its stamps and reward numbers
 * are saved (saveStamps, saveRewards).
 */
public class RewardsFragment extends BaseFormFragment implements LoyaltyRewards.ResultListener {

    /**
     * Created once in onCreateView and used by the first load, the reloads and every row's click
     * handler.
     */
    private LoyaltyRewards loyaltyRewards;
    /**
     * Every card's rows are appended here, and the whole container is emptied before each rebuild.
     */
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_list_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        ((MyApp) getActivity()).configureHeader(false, true);
        ((MyApp) getActivity()).setScreenTitle(getResources().getString(R.string.loyalty_rewards));
        applyHeaderHeight();
        list = (LinearLayout) rootView.findViewById(R.id.dataLayout);
        loyaltyRewards = new LoyaltyRewards(getActivity(), this);
        ((MyApp) getActivity()).showLoading("");
        loyaltyRewards.loadRewards();
        return rootView;
    }

    @Override
    public void onResponse(int reqId, Object result) {
        // A reply can arrive after the screen has left; without an activity the cast and
        // getResources below would fail.
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).hideLoading();
        if (reqId == 1) {
            try {
                // Old rows are removed first so a reload does not add the cards twice. Because
                // this happens before parsing, a malformed reply leaves the list empty.
                list.removeAllViews();
                for (final PTLoyaltyObject card : LoyaltyRewards.parseRewards(new JSONArray(result.toString()))) {
                    show(card);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (reqId == 2 || reqId == 3) {
            // a card was hidden or deleted: the list is read again
            loyaltyRewards.loadRewards();
        } else if (reqId == 4) {
            AppUtils.showSnackbar(rootView, getResources().getString(R.string.forms_saved));
        }
    }

    private void show(final PTLoyaltyObject card) {
        // Tapping the header row opens RewardFragment with the card under "reward_data", the key
        // that screen's constructor reads.
        CustomersFragment.addRow(list, card.getHeader(), v -> {
            Bundle args = new Bundle();
            args.putSerializable("reward_data", card);
            args.putString("title", card.getHeader());
            ((MyApp) getActivity()).openFragment("RewardFragment", true, args);
        });
        // Both fields are created in this order right under the card's header, so every card block
        // keeps the same layout.
        final EditText stamps = field(R.id.stampNumber, getResources().getString(R.string.menu_label_386), card.getStampNumber());
        final EditText reward = field(R.id.rewardNumber, getResources().getString(R.string.reward_items), card.getRewardNumber());
        CustomersFragment.addRow(list, getResources().getString(R.string.menu_label_226), v -> {
            try {
                // The texts are read when the save row is tapped, not when the row is built, so
                // the admin's edits are what get sent. Two separate requests go out, both keyed by
                // the card's id.
                loyaltyRewards.saveStamps(new JSONObject().put("card_id", card.getCardId()).put("stamp_number", stamps.getText().toString()));
                loyaltyRewards.saveRewards(new JSONObject().put("card_id", card.getCardId()).put("reward_number", reward.getText().toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // The label and the value sent are both fixed when the row is built. A visible card shows
        // admin_hide and sends "0"; a hidden one shows admin_show and sends "1". The reload after
        // reply 2 rebuilds the row with the new state.
        CustomersFragment.addRow(list, getResources().getString(card.isVisible() ? R.string.admin_hide : R.string.admin_show),
                v -> loyaltyRewards.hideReward(card.getCardId(), card.isVisible() ? "0" : "1"));
        CustomersFragment.addRow(list, getResources().getString(R.string.delete_element), v -> loyaltyRewards.deleteReward(card.getCardId()));
    }

    /** A number of the card, under its label, to change. */
    private EditText field(int id, String label, String value) {
        // The label is added as a row with no click handler, and the EditText is appended directly
        // after it.
        CustomersFragment.addRow(list, label, null);
        EditText field = new EditText(getContext());
        field.setId(id);
        field.setText(value);
        list.addView(field);
        return field;
    }

    @Override
    public void onDetach() {
        // Pairs with configureHeader in onCreateView, so the header buttons are put back as this
        // screen leaves.
        super.onDetach();
        ((MyApp) getActivity()).restoreHeaderButtons();
    }
}
