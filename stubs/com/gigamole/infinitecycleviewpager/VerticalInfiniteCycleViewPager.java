/*
 * Stand-in for InfiniteCycleViewPager's VerticalInfiniteCycleViewPager: the scaling support
 * ViewPager of CycleViewPager turned on its side (vertical drags page it, pages stack top to
 * bottom).
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Paging stops at the first and last pages, unlike the library's view, which wraps around past
 * either end.
 */
public class VerticalInfiniteCycleViewPager extends CycleViewPager {
    public VerticalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public VerticalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    void transformPage(View page, float position) {
        super.transformPage(page, position);
        float offset = page.getTranslationX();
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight() + offset);
    }

    private MotionEvent swapXY(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        event.setLocation(y / getHeight() * getWidth(), x / getWidth() * getHeight());
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
