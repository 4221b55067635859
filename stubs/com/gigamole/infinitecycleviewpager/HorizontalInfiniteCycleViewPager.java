/*
 * Stand-in for InfiniteCycleViewPager's HorizontalInfiniteCycleViewPager: a scaling support
 * ViewPager (see CycleViewPager).
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalInfiniteCycleViewPager extends CycleViewPager {
    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
