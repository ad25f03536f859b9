package com.renbevo.vapp.view;

import android.content.Context;
import android.graphics.Bitmap;

/** Blur for the avatar backdrops. */
public class BitmapUtils {

    /** A blurred copy of source: a box blur of the given radius, run along rows then columns. */
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRows(pixels, turned, w, h, radius);
        blurRows(turned, pixels, h, w, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Box-blurs each row of src (w x h) and writes the result transposed into dst (h x w). */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, src[row + Math.min(Math.max(i, 0), w - 1)], 1);
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, src[row + Math.min(x + r + 1, w - 1)], 1);
                add(sum, src[row + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * ((pixel >> 16) & 0xff);
        sum[2] += sign * ((pixel >> 8) & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }
}
