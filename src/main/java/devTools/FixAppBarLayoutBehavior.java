/*
 * Wraps the app bar's default nested-scroll handling. After each pre-scroll and scroll callback, a
 * fling (non-touch scroll) is stopped on the scrolling view once it pushes toward an end the bar
 * has already reached. Touch scrolling goes through unchanged.
 */
package devTools;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app bar's scroll behaviour, with a fling of the content stopped once the bar is fully
 * open or closed, so that the bar does not jitter after a fling.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // dyUnconsumed is the part of the scroll the content could not use. A non-zero value at an
        // end stops the fling.
        stopFlingAtEnd(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopFlingAtEnd(dy, child, target, type);
    }

    private void stopFlingAtEnd(int dy, AppBarLayout child, View target, int type) {
        // Only flings are stopped. A finger drag is left to the default behaviour.
        if (type != ViewCompat.TYPE_NON_TOUCH) return;
        int offset = getTopAndBottomOffset();
        // Offset 0 means fully expanded, and minus the total scroll range means fully collapsed.
        // Example: with a range of 300, the offset is -300 and dy > 0 stops the fling. At offset 0
        // with dy < 0 it stops too.
        if ((dy < 0 && offset == 0) || (dy > 0 && offset == -child.getTotalScrollRange())) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }
}
