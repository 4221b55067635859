/*
 * Asks the customer for a star rating of one business in an AlertDialog and sends it as a review.
 * show builds a RatingBar as the dialog's view, and only the OK button calls sendRating.
 * sendRating packs the business id and the whole-star rating into JSON for CustomerApi.setReview.
 */
package com.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RatingBar;

import com.galvotec.CustomerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-app rating of a business: five stars under the business name. OK sends the rating as
 * the customer's review of the business.
 */
public class RateDialog {

    /**
     * Serves as the context for both the RatingBar and the dialog builder.
     */
    private final Activity activity;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * dismissListener may be null.
     */
    public void show(final String bizId, String bizName, DialogInterface.OnDismissListener dismissListener) {
        final RatingBar ratingBar = new RatingBar(activity);
        // Five stars with a step of 1 keep the rating a whole number, so the int cast later loses
        // nothing; for example, 4.0 is sent as 4.
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(bizName)
                .setView(ratingBar)
                .setPositiveButton(android.R.string.ok, (d, which) -> sendRating(bizId, ratingBar.getRating()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The listener runs on every close, whether by OK, cancel or dismissing the dialog.
        if (dismissListener != null)
            dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    private void sendRating(String bizId, float rating) {
        try {
            JSONObject review = new JSONObject();
            review.put("bizid", bizId);
            // If OK is pressed without touching the stars, the bar's default of 0 is sent.
            review.put("cr_rating", (int) rating);
            // The class's simple name, RateDialog, is passed as the last argument.
            CustomerApi.setReview(null, review, false, getClass().getSimpleName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
