/*
 * Stand-in for Glide's RequestBuilder (bundled in Intercom): puts the image into the view through
 * Picasso (a GIF shows its first frame).
 */
package io.intercom.com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class RequestBuilder {
    private final Context context;
    private final String url;

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void into(ImageView view) {
        Picasso.with(context).load(url).into(view);
    }
}
