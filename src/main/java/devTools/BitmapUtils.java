package devTools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Bitmap composition. */
public class BitmapUtils {

    /** A copy of bottom with top drawn over it (at the top-left corner) using paint, which may be null. */
    public static Bitmap overlay(Bitmap bottom, Bitmap top, Paint paint) {
        Bitmap result = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bottom, 0, 0, null);
        canvas.drawBitmap(top, 0, 0, paint);
        return result;
    }
}
