/*
 * Stand-in for AndroidSideMenu's SlideHolder: a container whose first child is a side menu and
 * whose second child is the content; opening shows the menu and slides the content aside. There
 * are no swipe gestures, only toggle/close calls.
 */
package com.agimind.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlideHolder extends FrameLayout {
    public interface OnSlideListener {
        void onSlideCompleted(boolean opened);
    }

    private static final long SLIDE_MILLIS = 300;

    private boolean opened;
    private float speed = 1f;
    private OnSlideListener listener;

    public SlideHolder(Context context) {
        super(context);
    }

    public SlideHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            getChildAt(0).setVisibility(INVISIBLE);
        }
    }

    /** Swipes are not supported here, so there are no touches to intercept. */
    public void setAllowInterceptTouch(boolean allow) {
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void toggle() {
        slide(!opened);
    }

    public void close() {
        slide(false);
    }

    private void slide(final boolean open) {
        if (opened == open || getChildCount() < 2) {
            return;
        }
        opened = open;
        View menu = getChildAt(0);
        if (open) {
            menu.setVisibility(VISIBLE);
        }
        getChildAt(1).animate().translationX(open ? menu.getWidth() : 0)
                .setDuration((long) (SLIDE_MILLIS / Math.max(speed, 0.1f)))
                .withEndAction(() -> {
                    if (!open) {
                        menu.setVisibility(INVISIBLE);
                    }
                    if (listener != null) {
                        listener.onSlideCompleted(open);
                    }
                });
    }
}
