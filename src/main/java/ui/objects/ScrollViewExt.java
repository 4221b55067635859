/*
 * Passes each scroll position change of the ScrollView to a single ScrollChangeListener, with the
 * view itself and the new and old offsets.
 */
package ui.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.global.ScrollChangeListener;

/**
 * A ScrollView that reports each scroll change to one listener.
 */
public class ScrollViewExt extends ScrollView {

    /**
     * This stays null until setScrollViewListener is called, and scrolls are not reported while it
     * is null. A second call replaces the listener.
     */
    private ScrollChangeListener scrollViewListener;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollChangeListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The ScrollView's own handling runs first, and only then does the listener get the
        // change.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null)
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
    }
}
