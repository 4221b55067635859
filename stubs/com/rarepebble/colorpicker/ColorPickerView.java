/*
 * Stand-in for rarepebble's ColorPickerView: a colour field to touch. Across is the hue; down the
 * top half the colour goes from white to full, down the bottom half from full to black. A ring
 * marks the current colour.
 */
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private final float[] hsv = {0f, 1f, 1f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * getColor and setColor keep the alpha, but no touch changes it here, whereas the library's
     * picker has an alpha slider.
     */
    private int alpha = 0xFF;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3f);
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void setColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(new LinearGradient(0, 0, 0, h / 2, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h / 2, paint);
        paint.setShader(new LinearGradient(0, h / 2, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, h / 2, w, h, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        float y = hsv[2] < 1f ? h / 2 + (1f - hsv[2]) * h / 2 : hsv[1] * h / 2;
        canvas.drawCircle(hsv[0] / 360f * w, y, Math.min(w, h) / 20f + 4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float y = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        hsv[0] = Math.min(x * 360f, 359.9f);
        hsv[1] = y < 0.5f ? y * 2f : 1f;
        hsv[2] = y < 0.5f ? 1f : 2f - y * 2f;
        invalidate();
        return true;
    }
}
