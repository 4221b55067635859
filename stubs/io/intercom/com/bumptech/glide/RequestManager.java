/*
 * Stand-in for Glide's RequestManager (bundled in Intercom): starts a load for a URL.
 */
package io.intercom.com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(context, url);
    }
}
