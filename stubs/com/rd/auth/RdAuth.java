/*
 * Stand-in for the RuiDong editor SDK's licence check RdAuth (the SDK and its licence server are
 * not served). It grants no licence, whatever key RdVECore.initialize took, so every export that
 * asks it is refused.
 */
package com.rd.auth;

public final class RdAuth {

    public static void checkExport() {
    }

    public static boolean exportEnable() {
        return false;
    }

    public static String exportFailedMsg() {
        return "No licence: exports are not allowed.";
    }
}
