package com.meldeto;

import android.view.LayoutInflater;

import com.biz.dataManagement.BBMultiUseObject;
import com.biz.dataManagement.BBPZPunchPassObject;
import com.biz.dataManagement.BBPZSubscriptionObejct;

import java.util.ArrayList;

/**
 * The customer's own subscriptions or punch passes (personal zone), drawn like the
 * SubscriptionAdapter rows. A tap goes to the listener method of the item's kind.
 */
public class PassAdapter extends SubscriptionAdapter {

    private final PassClickListener passListener;

    public PassAdapter(ArrayList<? extends BBMultiUseObject> items, LayoutInflater inflater, PassClickListener listener) {
        super(items, null, inflater);
        this.passListener = listener;
    }

    @Override
    void onItemClicked(BBMultiUseObject item) {
        if (item instanceof BBPZSubscriptionObejct) {
            passListener.onSubscriptionClick((BBPZSubscriptionObejct) item);
        }
        if (item instanceof BBPZPunchPassObject) {
            passListener.onPunchPassClick((BBPZPunchPassObject) item);
        }
    }

    public interface PassClickListener {
        void onSubscriptionClick(BBPZSubscriptionObejct subscription);

        void onPunchPassClick(BBPZPunchPassObject punchPass);
    }
}
