/*
 * Renders text as a QR code bitmap, optionally with a logo drawn over its centre. The Context
 * overload loads the launcher icon and hands it to the Bitmap overload. That overload shrinks the
 * logo to fit a fifth of each side and encodes the content with high error correction and no
 * margin. It then fills an ARGB pixel array row by row: logo pixels inside the centred logo
 * rectangle, black or white modules everywhere else. It returns null when the content is empty or
 * encoding fails.
 */
package com.synedex.assistantnew.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.synedex.assistantnew.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 描述：二维码生成工具类
 */
public class CodeUtils {

    public static Bitmap createImage(Context context, String content, int widthPix, int heightPix) {
        // If the launcher icon cannot be decoded, the logo is null and the image is rendered
        // without a logo.
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        return createImage(content, widthPix, heightPix, logo);
    }

    public static Bitmap createImage(String content, int widthPix, int heightPix, Bitmap logo) {

        // Null or empty content returns null before any scaling or encoding work is done.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Bitmap scaleBitmap = null;
            if (logo != null) {

                scaleBitmap = getScaleLogo(logo, widthPix, heightPix);

            }

            int halfW = widthPix / 2;
            int halfH = heightPix / 2;
            // 无LOGO时宽高为0，不占用二维码区域
            int logoW = 0;
            int logoH = 0;

            if (scaleBitmap != null) {
                logoW = scaleBitmap.getWidth();
                logoH = scaleBitmap.getHeight();
                // The logo is centred by offsetting half the leftover space; for a 500x500 image
                // and a 100x100 logo, halfW = halfH = 200, so the logo covers pixels 200 to 299 on
                // both axes.
                halfW = (widthPix - logoW) / 2;
                halfH = (heightPix - logoH) / 2;
            }

            Hashtable<EncodeHintType, Object> hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H keeps enough redundancy for the code to stay readable with its centre
            // covered by the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A zero margin drops the quiet zone, so the modules fill the full requested width and
            // height.
            hints.put(EncodeHintType.MARGIN, 0);

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            int[] pixels = new int[widthPix * heightPix];

            for (int y = 0; y < heightPix; y++) {
                int offset = y * widthPix;
                for (int x = 0; x < widthPix; x++) {

                    // The logo rectangle is tested first; with no logo, logoW and logoH are 0, so
                    // this test never matches.
                    if (x >= halfW && x < halfW + logoW && y >= halfH && y < halfH + logoH) {
                        if (scaleBitmap != null) {

                            int pixel = scaleBitmap.getPixel(x - halfW, y - halfH);

                            // Only fully transparent logo pixels fall back to the QR module
                            // underneath, so the code shows through the logo's empty areas; partly
                            // transparent pixels are copied unchanged.
                            if(pixel == Color.TRANSPARENT) {
                                if (bitMatrix.get(x, y)) {
                                    pixel = Color.BLACK;
                                } else {
                                    pixel = Color.WHITE;
                                }
                            }

                            pixels[y * widthPix + x] = pixel;
                        }

                    } else {
                        if (bitMatrix.get(x, y)) {
                            pixels[offset + x] = Color.BLACK;
                        } else {
                            pixels[offset + x] = Color.WHITE;
                        }
                    }
                }
            }


            // ARGB_8888 keeps the alpha of any logo pixels copied into the array.
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap getScaleLogo(Bitmap logo, int widthPix, int heightPix) {
        if (logo == null) return null;
        Matrix matrix = new Matrix();

        // Each ratio targets a fifth of the image side; a 500 px image and a 200 px logo give 500
        // / 5 / 200 = 0.5, so the logo becomes 100 px.
        float sx = (float) 1.0 * widthPix / 5 / logo.getWidth();
        float sy = (float) 1.0 * heightPix / 5 / logo.getHeight();
        //按照最小的比例去缩放，防止变胖瘦
        float scale = Math.min(sx, sy);
        matrix.postScale(scale, scale);

        // Filtering is on, so the downscaled logo is smoothed rather than sampled pixel by pixel.
        return Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
    }
}
