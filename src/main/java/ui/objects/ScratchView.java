package ui.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView under a cover bitmap that the finger scratches away. The cover is stretched over
 * the whole view. After each stroke the listener gets the share of the cover that is gone.
 */
public class ScratchView extends ImageView {

    public interface RevealListener {
        void onRevealed(ScratchView scratchView);

        /**
         * percent runs from 0 (untouched) to 1 (all scratched).
         */
        void onProgress(ScratchView scratchView, float percent);
    }

    private Bitmap cover;
    private Canvas coverCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path stroke = new Path();
    private final Rect viewBounds = new Rect();
    private RevealListener revealListener;

    public ScratchView(Context context, Bitmap coverBitmap) {
        super(context);
        cover = coverBitmap.copy(Bitmap.Config.ARGB_8888, true);
        coverCanvas = new Canvas(cover);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(30 * context.getResources().getDisplayMetrics().density);
    }

    public void setRevealListener(RevealListener revealListener) {
        this.revealListener = revealListener;
    }

    /**
     * Removes what is left of the cover, so the whole image shows.
     */
    public void finish() {
        if (cover == null)
            return;
        cover = null;
        coverCanvas = null;
        invalidate();
        if (revealListener != null)
            revealListener.onRevealed(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            viewBounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(cover, null, viewBounds, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cover == null || getWidth() == 0 || getHeight() == 0)
            return super.onTouchEvent(event);
        // Touch points are mapped from view to cover coordinates.
        float x = event.getX() * cover.getWidth() / getWidth();
        float y = event.getY() * cover.getHeight() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                stroke.reset();
                stroke.moveTo(x, y);
                stroke.lineTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stroke.lineTo(x, y);
                coverCanvas.drawPath(stroke, erasePaint);
                stroke.reset();
                invalidate();
                if (revealListener != null)
                    revealListener.onProgress(this, getScratchedPercent());
                return true;
        }
        coverCanvas.drawPath(stroke, erasePaint);
        invalidate();
        return true;
    }

    /**
     * Share of clear cover pixels, counted on every 4th pixel of every 4th row.
     */
    private float getScratchedPercent() {
        if (cover == null)
            return 1f;
        int total = 0;
        int clear = 0;
        for (int y = 0; y < cover.getHeight(); y += 4) {
            for (int x = 0; x < cover.getWidth(); x += 4) {
                total++;
                if ((cover.getPixel(x, y) >>> 24) == 0)
                    clear++;
            }
        }
        return total == 0 ? 1f : (float) clear / total;
    }
}
