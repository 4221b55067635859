/*
 * Stand-in for the Glide image loader bundled in Intercom (io.intercom.com.bumptech.glide): loads
 * through Picasso, which the app also uses.
 */
package io.intercom.com.bumptech.glide;

import android.content.Context;
import android.support.v4.app.Fragment;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Fragment fragment) {
        return new RequestManager(fragment.getActivity());
    }
}
