/*
 * Turns text into a QR code bitmap. ZXing's QRCodeWriter encodes the content into a BitMatrix of
 * width by height, using the charset, error-correction and margin hints. Each set module becomes
 * colorBlack and each clear one colorWhite in an ARGB_8888 bitmap. A logo, when given, is then
 * scaled and painted over the centre of that bitmap.
 */
package com.telbenix.emoji.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtils {

    /**
     * A width x height QR code of content; errorCorrection "L"/"M"/"Q"/"H", margin in modules.
     * A logo, when given, is drawn in the middle at logoPercent percent of the width. Null when
     * the content cannot be encoded.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack, int colorWhite,
                                            Bitmap logoBitmap, float logoPercent) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major order: index y * width + x matches the stride of width passed to setPixels
        // below.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logoBitmap != null) {
            // The scale makes the drawn logo logoPercent of the code width and keeps its aspect
            // ratio. For example, width 400, logoPercent 20 and a 100-pixel-wide logo give scale
            // 0.8, so the logo is drawn 80 wide.
            float scale = width * logoPercent / 100f / logoBitmap.getWidth();
            float w = logoBitmap.getWidth() * scale, h = logoBitmap.getHeight() * scale;
            // Centred on both axes: with width 400 and w 80, the rect runs from x 160 to 240.
            RectF dst = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            new Canvas(bitmap).drawBitmap(logoBitmap, null, dst, null);
        }
        return bitmap;
    }
}
