/*
 * Gives the Gallery's children a per-child 3D transform. Each child's horizontal distance from the
 * gallery's centre becomes an offset from -1 to 1. A shared Camera pushes the child back and turns
 * it about the vertical axis in proportion to that offset.
 */
package devTools;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A horizontal menu of cards (a Gallery) in which the cards away from the centre turn away and
 * shrink, so that the centred card stands out.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

    /**
     * Degrees of turn for a child whose offset reaches -1 or 1.
     */
    private static final int MAX_ROTATION = 50;
    private final Camera camera = new Camera();

    public CoverFlow(Context context) {
        super(context);
        // Without this the Gallery never calls getChildStaticTransformation, so every constructor
        // enables it.
        setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // Example: width 1000 gives center 500. A child centred at 750 gives 0.5, so it is pushed
        // back 75 and turned -25 degrees. A child centred at 1200 gives 1.4, clamped to 1. Before
        // layout the width is 0, and the offset stays 0 instead of dividing by zero.
        float offset = center == 0 ? 0 : Math.max(-1f, Math.min(1f, (float) (childCenter - center) / center));
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        camera.save();
        Matrix matrix = t.getMatrix();
        camera.translate(0f, 0f, Math.abs(offset) * 150f);
        camera.rotateY(-offset * MAX_ROTATION);
        camera.getMatrix(matrix);
        // These two translations move the pivot to the child's centre, so the turn is about its
        // middle rather than its left edge.
        matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        // The camera is shared by all children, so each child starts from the state saved above.
        camera.restore();
        return true;
    }
}
