/*
 * Builds share pictures and remembers them. saveShareImage copies the icon and draws a QR code of
 * the share url into its lower right corner. For platform 1 it also writes the picture to a PNG in
 * the cache folder. The result is kept in a static map that lives for the process, and
 * loadShareImage reads it back. createQrCode turns the ZXing bit matrix into pixels.
 */
package com.ellelor.douwan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the share picture: the server's icon with a QR code of the share url in its lower right
 * corner. Platform 1 (QQ) gets the path of a PNG file, every other platform the Bitmap itself.
 */
public class QrCodeUtil {
    /**
     * Each value is a Bitmap or a file path String, depending on the platform in its key.
     */
    private static final Map<String, Object> cache = new HashMap<>();

    /**
     * The picture made earlier for this icon and platform, or null.
     */
    public static Object loadShareImage(String iconUrl, int platform) {
        // A key is the platform, a bar and the icon url, as in 1|<icon url>.
        return cache.get(platform + "|" + iconUrl);
    }

    /**
     * Draws the QR code onto a copy of the icon and keeps the result for loadShareImage. Returns
     * null when the QQ file cannot be written.
     */
    public static Object saveShareImage(Context context, Bitmap icon, String iconUrl, String shareUrl, int platform) {
        // A mutable ARGB_8888 copy, because a Canvas draws only into a mutable bitmap; the
        // caller's icon is left as it was.
        Bitmap image = icon.copy(Bitmap.Config.ARGB_8888, true);
        // The code's side is a third of the icon's shorter side but never under 64 px; a 600 x 900
        // icon gives 200 and a 120 x 120 icon gives 64.
        int size = Math.max(64, Math.min(image.getWidth(), image.getHeight()) / 3);
        Bitmap qrCode = createQrCode(shareUrl, size);
        // Without a code, as for an empty share url, the picture is the plain icon copy.
        if (qrCode != null) {
            // The margin is an eighth of the side: a 200 px code sits 25 px in from the right and
            // bottom edges.
            int margin = size / 8;
            new Canvas(image).drawBitmap(qrCode, image.getWidth() - size - margin,
                    image.getHeight() - size - margin, null);
        }
        Object result = image;
        if (platform == 1) {
            // The file name comes from the hash of the icon and share urls, so the same pair
            // writes over the same file.
            File file = new File(context.getCacheDir(), "share_" + Math.abs((iconUrl + shareUrl).hashCode()) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write returns null and stores nothing in the cache.
                return null;
            }
            result = file.getAbsolutePath();
        }
        cache.put(platform + "|" + iconUrl, result);
        return result;
    }

    /**
     * A black-on-white QR code of the given side, or null for an empty or unencodable text.
     */
    public static Bitmap createQrCode(String text, int size) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            // Each matrix bit becomes one black or white pixel, stored row by row at pixels[y *
            // size + x].
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
