package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's web views get their laid-out size: WebView hands its measuring and its frame to the
 * web engine, whose stand-in in Robolectric's built-in shadow keeps neither, so a web view stayed
 * 0x0. Registered in robolectric.properties, this shadow (the built-in one otherwise) measures and
 * frames it as a plain View does: it takes the room its layout gives it, as a page that fills it.
 */
@Implements(WebView.class)
public class SizedWebView extends ShadowWebView {
    @RealObject
    private WebView web;

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        reflector(PlainView.class, web).onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(PlainView.class, web).setFrame(left, top, right, bottom);
    }

    /** View's own members, called on the web view past WebView's overrides. */
    @ForType(View.class)
    interface PlainView {
        @Direct
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
