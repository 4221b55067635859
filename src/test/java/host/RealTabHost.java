package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's TabHost is Android's own: Robolectric's built-in shadow keeps tabs in a list without
 * building their indicators and content, and finds the tab strip only in an attached activity.
 * Registered in robolectric.properties, these shadows replace it and let every TabHost method run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab's own spec, with its indicator and content (the built-in shadow only keeps them). */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
