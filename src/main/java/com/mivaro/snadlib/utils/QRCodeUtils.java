/*
 * Renders text as a QR code bitmap with ZXing, turning each set module of the BitMatrix into a
 * black pixel and every other pixel into a white one in an RGB_565 bitmap. One createCode variant
 * uses error-correction level H and copies a shrunken logo into the middle of the grid; the other
 * uses level L with no margin and returns null for empty text.
 */
package com.mivaro.snadlib.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeUtils {

    /**
     * Half-width of the centre window that receives logo pixels; because the comparisons below are
     * strict, the window is 9 pixels wide, not 10.
     */
    private static final int IMAGE_HALF_WIDTH = 5;

    /**
     * Draws logo, made small, in the centre of a size by size QR code.
     */
    public static Bitmap createCode(String text, int size, Bitmap logo) throws WriterException {
        Matrix matrix = new Matrix();
        // Scales the logo to about 10 by 10 pixels whatever its size: a 200 by 100 logo gets sx
        // 0.05 and sy 0.1.
        float sx = (float) 10 / logo.getWidth();
        float sy = (float) 10 / logo.getHeight();
        matrix.setScale(sx, sy);// 设置缩放信息
        // 将logo图片按martix设置的信息缩放
        Bitmap bitmap = Bitmap.createBitmap(logo, 0, 0,
                logo.getWidth(), logo.getHeight(), matrix, false);

        MultiFormatWriter writer = new MultiFormatWriter();

        Hashtable hst = new Hashtable();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H is ZXing's highest error-correction level, so more of the code can be covered by
        // the logo.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

        BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, size,
                size, hst);
        int _width = bitMatrix.getWidth();
        int _height = bitMatrix.getHeight();
        int _halfW = _width / 2;
        int _halfH = _height / 2;

        int[] pixels = new int[_width * _height];
        for (int y = 0; y < _height; y++) {
            for (int x = 0; x < _width; x++) {
                // When the matrix comes back 300 wide, _halfW is 150 and x from 146 to 154 falls
                // in the window; the logo column x - 150 + 5 then runs from 1 to 9, so logo row 0
                // and column 0 are never drawn.
                if (x > _halfW - IMAGE_HALF_WIDTH && x < _halfW + IMAGE_HALF_WIDTH
                        && y > _halfH - IMAGE_HALF_WIDTH
                        && y < _halfH + IMAGE_HALF_WIDTH) {
                    pixels[y * _width + x] = bitmap.getPixel(
                            x - _halfW + IMAGE_HALF_WIDTH, y - _halfH
                                    + IMAGE_HALF_WIDTH);
                } else {
                    // getPixels writes the black or white value into the shared array and returns
                    // that same array, so the reassignment leaves the reference unchanged.
                    pixels = getPixels(pixels, _width, bitMatrix, y, x);
                }
            }
        }

        Bitmap pic = Bitmap.createBitmap(_width, _height, Bitmap.Config.RGB_565);
        pic.setPixels(pixels, 0, _width, 0, 0, _width, _height);
        return pic;
    }

    private static int[] getPixels(int[] pixels, int _width, BitMatrix bitMatrix, int y, int x) {

        if (bitMatrix.get(x, y)) {
            pixels[y * _width + x] = 0xff000000;
        } else {
            pixels[y * _width + x] = 0xffffffff;
        }
        return pixels;
    }

    public static Bitmap createCode(String text, int size) throws WriterException {

        // Returns null when StringUtil.isEmpty(text) holds, so callers must handle a null bitmap.
        if (StringUtil.isEmpty(text)) {
            return null;
        }

        Hashtable<EncodeHintType, Comparable> hints = new Hashtable<EncodeHintType, Comparable>();
        hints.put(EncodeHintType.ERROR_CORRECTION,
                ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // MARGIN 0 drops the quiet zone that ZXing otherwise adds around the code, so modules
        // reach the edge of the bitmap.
        hints.put(EncodeHintType.MARGIN, 0);

        MultiFormatWriter writer = new MultiFormatWriter();

        BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 创建像素数组
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        Bitmap pic = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        pic.setPixels(pixels, 0, width, 0, 0, width, height);
        return pic;
    }

}
