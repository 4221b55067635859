/*
 * Stand-in for InfiniteCycleViewPager's common part (shared by the horizontal and vertical
 * stand-ins): a support ViewPager that scales the pages beside the current one down to the
 * minimum scale and moves them by the minimum-scale offset. It does not cycle past the ends.
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

abstract class CycleViewPager extends ViewPager {
    private float minPageScale = 0.55f;
    private float maxPageScale = 0.8f;
    private float minPageScaleOffset;

    CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, this::transformPage);
    }

    public void setMinPageScale(float scale) {
        minPageScale = scale;
    }

    public void setMaxPageScale(float scale) {
        maxPageScale = scale;
    }

    public void setMinPageScaleOffset(float offset) {
        minPageScaleOffset = offset;
    }

    /** The adapter position of the page in front. */
    public int getRealItem() {
        return getCurrentItem();
    }

    void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = maxPageScale - (maxPageScale - minPageScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(Math.signum(position) * minPageScaleOffset * distance);
    }
}
