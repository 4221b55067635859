/*
 * Animates a popup entering or leaving a scene: a background panel fades while a rounded panel
 * slides vertically between two integer positions given at construction. The capture methods
 * record those fixed integers instead of measuring views, so each run uses them, and the reverse
 * flag swaps the direction of both the fade and the slide. Both animations play together for 500
 * ms.
 */
package com.global;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

import com.paptap.pt393041.R;

@TargetApi(19)
public class DrawerTransition extends Transition {
    /**
     * Key under which both capture methods store the fixed drawer position.
     */
    private static final String PROP_DRAWER_TRANSITION = "com.global:DrawerTransition:drawerTransition";
    private static final String PROP_BACKGROUND_ALPHA = "com.global:DrawerTransition:backgroundAlpha";

    private int startValue;
    private int endValue;
    private boolean reverse;

    private static final String[] transitionProperties = {
            PROP_BACKGROUND_ALPHA,
            PROP_DRAWER_TRANSITION
    };

    @Override
    public String[] getTransitionProperties() {
        return transitionProperties;
    }

    public DrawerTransition(int startValue, int endValue, boolean reverse) {
        super();
        this.startValue = startValue;
        this.endValue = endValue;
        this.reverse = reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Leaves both positions at 0 and reverse false, so the slide runs from 0 to 0 unless the other
     * constructor is used.
     */
    public DrawerTransition() {
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        transitionValues.values.put(PROP_DRAWER_TRANSITION, startValue);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        transitionValues.values.put(PROP_DRAWER_TRANSITION, endValue);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // A transition passes null values for a view missing from one scene. No animator is made
        // then, and none when either panel is absent from the starting view.
        if (startValues == null || endValues == null) {
            return null;
        }
        View bgPanel = startValues.view.findViewById(R.id.popup_panel);
        View popupPanel = startValues.view.findViewById(R.id.roundedLayout);
        if (popupPanel==null||bgPanel==null) return null;
        // Both values are the boxed Integers put there by the capture methods, so the unboxing
        // casts hold.
        int startPosition = (int) startValues.values.get(PROP_DRAWER_TRANSITION);
        int endPosition = (int) endValues.values.get(PROP_DRAWER_TRANSITION);

        AnimatorSet set = new AnimatorSet();

        ValueAnimator alphaAnimation;
        if (!reverse) {
            alphaAnimation = ValueAnimator.ofFloat(0f, 1f);
        } else {
            alphaAnimation = ValueAnimator.ofFloat(1f, 0f);
        }
        alphaAnimation.addUpdateListener(animation -> fadeView(bgPanel, animation));

        ValueAnimator drawerAnimation;
        if (!reverse) {
            drawerAnimation = ValueAnimator.ofInt(startPosition, endPosition);
        } else {
            // Reversing swaps the endpoints: with start 800 and end 0, the panel slides from 0
            // back to 800.
            drawerAnimation = ValueAnimator.ofInt(endPosition, startPosition);
        }
        drawerAnimation.addUpdateListener(animation -> translateView(popupPanel, animation));

        set.playTogether(
                alphaAnimation, drawerAnimation
        );
        set.setDuration(500);

        return set;
    }

    private static void fadeView(View view, ValueAnimator valueAnimator) {
        float alpha = (float) valueAnimator.getAnimatedValue();
        view.setAlpha(alpha);
    }

    private static void translateView(View view, ValueAnimator valueAnimator) {
        // The int animator yields Integer values; the cast unboxes, and the result widens to float
        // for setTranslationY.
        float translation = (int) valueAnimator.getAnimatedValue();
        view.setTranslationY(translation);
    }

}
