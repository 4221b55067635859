package com.pack;

import android.app.Activity;

/**
 * The list of apps in a pack, opened by SplashScreen with the extras "layout" ("applist") and
 * "packid". The first commit holds no content for this screen, so it shows none.
 */
public class PackList extends Activity {
}
