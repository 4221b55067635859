/*
 * Builds a QR code bitmap through chained setters. The content, error correction level and margin
 * go to ZXing as encoding hints, with UTF-8 text, and the resulting module matrix becomes a fixed
 * 400 by 400 black-and-white image. When the logo field is non-null, the logo is drawn scaled down
 * at the center of the code. A WriterException from the encoder is printed and null is returned.
 */
package com.global;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {
    private int margin;
    private ErrorCorrectionLevel errorCorrectionLevel;
    private int width = 400;
    private int height = 400;
    private String content;
    private Bitmap logo;

    public QrCodeGenerator() {
    }

    public QrCodeGenerator setErrorCorrectionLevel(ErrorCorrectionLevel errorCorrectionLevel) {
        this.errorCorrectionLevel = errorCorrectionLevel;
        return this;
    }

    public QrCodeGenerator setContent(String content) {
        this.content = content;
        return this;
    }

    public QrCodeGenerator setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public Bitmap build() {
        Map<EncodeHintType, Object> hst = new HashMap();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hst.put(EncodeHintType.ERROR_CORRECTION, this.errorCorrectionLevel);
        hst.put(EncodeHintType.MARGIN, this.margin);

        try {
            BitMatrix bitMatrix = (new QRCodeWriter()).encode(this.content, BarcodeFormat.QR_CODE, this.width, this.height, hst);
            // Row-major buffer: pixel (x, y) sits at y * width + x, so with width 400 the point
            // (3, 2) is index 803.
            int[] pixels = new int[this.width * this.height];

            for(int y = 0; y < this.height; ++y) {
                for(int x = 0; x < this.width; ++x) {
                    if (bitMatrix.get(x, y)) {
                        // 0 is transparent black and -1 opaque white as ARGB ints; RGB_565 drops
                        // alpha, so set modules come out black.
                        pixels[y * this.width + x] = 0;
                    } else {
                        pixels[y * this.width + x] = -1;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, this.width, this.width, this.height, Bitmap.Config.RGB_565);
            if (this.logo != null) {
                bitmap = this.overlayLogo(bitmap, this.logo);
            }

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap overlayLogo(Bitmap bmp1, Bitmap bmp2) {
        int bmp1Width = bmp1.getWidth();
        int bmp1Height = bmp1.getHeight();
        int bmp2Width = bmp2.getWidth();
        int bmp2Height = bmp2.getHeight();
        // An ARGB_8888 copy lets the logo keep its own colors and transparency over the code.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1Width, bmp1Height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0.0F, 0.0F, (Paint)null);
        canvas.save();
        float factor = 1.0F;

        // Halve the logo until it fits into a fifth of the code's size
        while(true) {
            float scaleFactor;
            // factor doubles until the logo divided by it fits within a fifth of each side, using
            // integer division. A 300-pixel logo on a 400-pixel code must fit into 80, so factor
            // becomes 4 and the logo is drawn at 75.
            while((float)bmp2Width / factor <= (float)(bmp1Width / 5) && (float)bmp2Height / factor <= (float)(bmp1Height / 5)) {
                scaleFactor = 1.0F / factor;
                // Scaling about the center and then drawing the full-size logo centered in
                // unscaled coordinates shrinks it while keeping it centered.
                canvas.scale(scaleFactor, scaleFactor, (float)(bmp1Width / 2), (float)(bmp1Height / 2));
                int left = (bmp1Width - bmp2Width) / 2;
                int top = (bmp1Height - bmp2Height) / 2;
                canvas.drawBitmap(bmp2, (float)left, (float)top, (Paint)null);
                // Pairs with the save above and undoes the scale.
                canvas.restore();
                return bmOverlay;
            }

            scaleFactor = 2.0F;
            factor *= scaleFactor;
        }
    }
}
