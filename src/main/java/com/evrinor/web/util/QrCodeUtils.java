/*
 * Encodes text as a square QR code bitmap and can draw a logo over its centre. The encoder yields
 * a bit matrix, and each pixel is then taken from the logo inside a central window or from the
 * matrix outside it. The pixel array is then copied into an ARGB_8888 bitmap. The static logoSize
 * is reset to size / 8 on every call and read later in that same call.
 */
package com.evrinor.web.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtils {

    private static int logoSize = 50;

    public static Bitmap createQrCode(String content,Bitmap logo) {
        // The default edge length is 500 pixels.
        return createQrCode(content, 500,logo);
    }

    public static Bitmap createQrCode(String content, int size, Bitmap logo) {
        try {
            logoSize = size / 8;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            if (logo != null) {
                // High error correction is asked for only when a logo will cover the centre
                // modules.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            }
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                    hints);
            int bitWidth = bitMatrix.getWidth();
            int bitHeight = bitMatrix.getHeight();
            int logoBitWidth = bitWidth / 2;
            int logoBitHeight = bitHeight / 2;
            if (logo != null) {
                Matrix matrix = new Matrix();
                // The logo is scaled to a square of 2*logoSize; for size 500, logoSize is 62 and
                // the logo becomes 124x124.
                matrix.setScale(logoSize * 2f / logo.getWidth(), logoSize * 2f / logo.getHeight());
                logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, false);
            }
            int[] qrCode = new int[size * size];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (logo != null) {
                        // 该位置用于存放图片信息
                        // 记录图片每个像素信息
                        if (x > logoBitWidth - logoSize && x < logoBitWidth + logoSize && y > logoBitHeight - logoSize && y < logoBitHeight + logoSize) {
                            qrCode[y * size + x] = logo.getPixel(x - logoBitWidth + logoSize,
                                    y - logoBitHeight + logoSize);
                        } else {
                            if (bitMatrix.get(x, y)) {
                                // Set modules are opaque black, and unset ones are fully
                                // transparent rather than white.
                                qrCode[y * size + x] = 0xff000000;
                            } else {
                                qrCode[y * size + x] = 0x00ffffff;
                            }
                        }
                    } else {
                        if (bitMatrix.get(x, y)) {
                            qrCode[y * size + x] = 0xff000000;
                        } else {
                            qrCode[y * size + x] = 0x00ffffff;
                        }
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(qrCode, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // An encoding failure is logged and null is returned.
        return null;
    }

}
