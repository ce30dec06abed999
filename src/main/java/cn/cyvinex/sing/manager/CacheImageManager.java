/*
 * Keeps bitmaps for the whole process in an LRU cache keyed by string, reached through the static
 * put and getBitmap calls.
 */
package cn.cyvinex.sing.manager;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

public class CacheImageManager {

    public static LruCache<String, Bitmap> mBlurBitmapCache;

    static {

        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // 使用最大内存的1/8作为缓存的大小。
        int cacheSize = maxMemory >> 3;
        mBlurBitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                Log.d("entryRemoved", key + "");
            }
        };

    }

    public static void put(String key, Bitmap bitmap) {
        mBlurBitmapCache.put(key, bitmap);
    }

    public static Bitmap getBitmap(String key) {
        return mBlurBitmapCache.get(key);
    }
}
