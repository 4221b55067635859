/*
 * Animates a view's ConstraintLayout margins from their current values toward targets. On each
 * frame it rewrites the shared LayoutParams and reapplies them to the view. The constructor gives
 * top and bottom one shared target, while update sets them separately; left and right both head
 * for a single side target. Progress is the raw time multiplied by the interpolated time, so the
 * margins reach their targets only when that product is 1.
 */
package com.global;

import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class LayoutMarginAnimation extends Animation {
    private int startTopMargin;
    private int startBottomMargin;
    private int startSideMargin;
    private int startRightMargin;

    private int targetTopMargin;
    private int targetBottomMargin;
    private int targetSideMargin;

    private View view;
    private ConstraintLayout.LayoutParams layoutParams;

    public LayoutMarginAnimation(View view, ConstraintLayout.LayoutParams layoutParams, int toTopMargin, int toSideMargin ) {
        this.view = view;
        this.layoutParams = layoutParams;
        this.targetTopMargin = toTopMargin;
        // The bottom target reuses toTopMargin, so both vertical margins converge on the same
        // value.
        this.targetBottomMargin = toTopMargin;
        this.targetSideMargin = toSideMargin;
        this.startTopMargin = layoutParams.topMargin;
        this.startBottomMargin = layoutParams.bottomMargin;
        // The left side starts from leftMargin and the right side from its own rightMargin.
        this.startSideMargin = layoutParams.leftMargin;
        this.startRightMargin = layoutParams.rightMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // The same params object is reapplied here and mutated below; setLayoutParams requests a
        // new layout of the view.
        view.setLayoutParams(layoutParams);

        float currentInterpolatedTime = getInterpolator().getInterpolation(interpolatedTime);

        // The branch is chosen from the current margin, but both branches give start + (target -
        // start) * p up to rounding. For start 100, target 40 and p 0.25, the top margin becomes
        // 85.
        if (layoutParams.topMargin > targetTopMargin) {
            // Moving Up
            layoutParams.topMargin = startTopMargin - Math.round((startTopMargin - targetTopMargin) * interpolatedTime * currentInterpolatedTime);
        } else if(layoutParams.topMargin <= targetTopMargin) {
            // Moving Down (or no change)
            layoutParams.topMargin = startTopMargin + Math.round((targetTopMargin - startTopMargin) * interpolatedTime  * currentInterpolatedTime);
        }

        if (layoutParams.bottomMargin > targetBottomMargin) {
            layoutParams.bottomMargin = startBottomMargin - Math.round((startBottomMargin - targetBottomMargin) * interpolatedTime  * currentInterpolatedTime);
        } else if(layoutParams.bottomMargin <= targetBottomMargin) {
            layoutParams.bottomMargin = startBottomMargin + Math.round((targetBottomMargin - startBottomMargin) * interpolatedTime  * currentInterpolatedTime);
        }

        // Left starts from startSideMargin and right from startRightMargin, and both head for
        // targetSideMargin; left 0 and right 20 toward 10 meet at 10.
        if (layoutParams.leftMargin <= targetSideMargin) {
            layoutParams.leftMargin = startSideMargin + Math.round((targetSideMargin - startSideMargin) * interpolatedTime  * currentInterpolatedTime);
        } else if(layoutParams.leftMargin > targetSideMargin) {
            layoutParams.leftMargin = startSideMargin - Math.round((startSideMargin - targetSideMargin) * interpolatedTime  * currentInterpolatedTime);
        }
        if (layoutParams.rightMargin <= targetSideMargin) {
            layoutParams.rightMargin = startRightMargin + Math.round((targetSideMargin - startRightMargin) * interpolatedTime  * currentInterpolatedTime);
        } else if(layoutParams.rightMargin > targetSideMargin) {
            layoutParams.rightMargin = startRightMargin - Math.round((startRightMargin - targetSideMargin) * interpolatedTime  * currentInterpolatedTime);
        }
        
        Log.e("applyTransformation", "applyTransformation: left" + layoutParams.leftMargin);
        Log.e("applyTransformation", "applyTransformation: right" + layoutParams.rightMargin);

    }

    /**
     * Unlike the constructor, this takes a separate bottom target. The starting margins are reread
     * from the given params, so the next run continues from where they stand now.
     */
    public void update(ConstraintLayout.LayoutParams layoutParams, int toTopMargin, int toBottomMargin, int toSideMargin ) {
        this.targetTopMargin = toTopMargin;
        this.targetBottomMargin = toBottomMargin;
        this.targetSideMargin = toSideMargin;
        this.layoutParams = layoutParams;
        this.startTopMargin = this.layoutParams.topMargin;
        this.startBottomMargin = this.layoutParams.bottomMargin;
        this.startSideMargin = this.layoutParams.leftMargin;
        this.startRightMargin = this.layoutParams.rightMargin;
    }
}
