package devTools;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A rounded outline (and so the shadow) for cards: radius in dp, the shadow's alpha, and insets
 * in pixels from the left, top and right edges (negative values reach beyond the card).
 */
public class RoundOutlineProvider extends ViewOutlineProvider {

    private final int radiusDp;
    private final float alpha;
    private final int left;
    private final int top;
    private final int right;

    public RoundOutlineProvider(int radiusDp, float alpha, int left, int top, int right) {
        this.radiusDp = radiusDp;
        this.alpha = alpha;
        this.left = left;
        this.top = top;
        this.right = right;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(left, top, view.getWidth() - right, view.getHeight(), AppUtils.dpToPx(radiusDp));
        outline.setAlpha(alpha);
    }
}
