/*
 * Stand-in for the RuiDong editor SDK's RdVECore (the SDK is not served). initialize takes the
 * licence key and secret as the SDK does, and the core counts as initialized afterwards; the
 * licence itself is checked by the RdAuth stand-in, which grants none.
 */
package com.rd.vecore;

import android.content.Context;

public class RdVECore {
    private static boolean initialized;

    public static void initialize(Context context, String appRoot, String appKey, String appSecret,
                                  boolean canUseLogin) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The stand-in decodes through android.media classes, which choose their own decoder.
     */
    public static boolean isForceSWDecoder() {
        return false;
    }
}
