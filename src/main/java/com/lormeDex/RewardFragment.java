package com.lormeDex;

import com.paptap.pt393041.R;

/**
 * The admin screen that ActionMenuHandler.createFragment opens for "RewardFragment": the loyalty
 * card form (loyaltyDetails), for the card RewardsFragment opens it with.
 */
public class RewardFragment extends FormScreenFragment {

    public RewardFragment() {
        super("loyaltyDetails", "loyaltyDetails", true, R.string.loyalty_rewards, "reward_data");
    }
}
