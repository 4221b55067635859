/*
 * Builds a drag shadow the size of the dragged view. The touch point is centered horizontally and
 * placed either at the view's vertical middle or near its bottom, depending on the anchor passed
 * in.
 */
package com.global;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DragShadow extends View.DragShadowBuilder {
    static public short SHADOW_CENTER = 1;
    static public short SHADOW_BOTTOM = 2;
    private Drawable background;
    private int anchor;

    public DragShadow(View view, int anchor) {
        super(view);
        this.anchor = anchor;
        background = new ColorDrawable(Color.LTGRAY);
    }

    @Override
    public void onProvideShadowMetrics (Point size, Point touch) {
        int width = getView().getWidth();
        int height = getView().getHeight();
        background.setBounds(0, 0, width, height);
        size.set(width, height);
        // Any anchor other than SHADOW_CENTER puts the touch point 35 pixels above the bottom
        // edge; for a view 100 pixels tall, y = 65.
        int y = anchor == SHADOW_CENTER ? height / 2 : height - 35;
        touch.set(width / 2, y);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        super.onDrawShadow(canvas);
    }
}
