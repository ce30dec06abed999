package cn.cyvinex.sing.utils;

import android.graphics.Bitmap;

/**
 * 模糊图片
 */
public class BlurUtils {

    /**
     * Blurs a copy of the bitmap: scaled down by scale, then box-blurred with the given radius,
     * once across and once down.
     *
     * @return the blurred, smaller bitmap, or null without a bitmap
     */
    public static Bitmap doBlur(Bitmap bitmap, int scale, int radius) {
        if (bitmap == null) {
            return null;
        }
        scale = Math.max(scale, 1);
        int width = Math.max(bitmap.getWidth() / scale, 1);
        int height = Math.max(bitmap.getHeight() / scale, 1);
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] temp = new int[pixels.length];
            boxBlur(pixels, temp, width, height, radius, 1, width);
            boxBlur(temp, pixels, height, width, radius, width, 1);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its neighbours up to radius away along lines of length pixels;
     * step is the distance between pixels of a line, lineStep that between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int color = in[base + k * step];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
