/*
 * Stand-in for SVGAPlayer's SVGAParser (SVGAPlayer is not served). It reads the stream and
 * reports an entity for any non-empty one, or an error when nothing can be read; the callback
 * comes on the main thread.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey,
                                      final ParseCompletion callback, boolean closeInputStream) {
        byte[] data = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
            if (closeInputStream) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        final byte[] read = data;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (read != null && read.length > 0) {
                    callback.onComplete(new SVGAVideoEntity(read));
                } else {
                    callback.onError();
                }
            }
        });
    }
}
