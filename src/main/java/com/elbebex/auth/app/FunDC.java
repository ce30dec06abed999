/*
 * Names the events of the login and payment flows and writes each one to the debug log under the
 * tag FunDC, with an optional map of extra values. Nothing else is done with them.
 */
package com.elbebex.auth.app;

import com.zennora.openapi.common.log.WkLog;

import java.util.HashMap;

/** 授权、支付流程的打点事件；只写入日志 */
final class FunDC {
    /**
     * Each event id's value is its own name, so the log shows the constant as written.
     */
    static final String AUTH_START = "AUTH_START";
    static final String AUTH_START_NO = "AUTH_START_NO";
    static final String AUTH_START_I = "AUTH_START_I";
    static final String AUTH_START_L = "AUTH_START_L";
    static final String PAY_START = "PAY_START";
    static final String PAY_NOINSTALL = "PAY_NOINSTALL";
    static final String PAY_UNSUPPORT = "PAY_UNSUPPORT";
    static final String PAY_NORMAL = "PAY_NORMAL";
    static final String PAY_DOWN_OK = "PAY_DOWN_OK";
    static final String PAY_DOWN_PDI = "PAY_DOWN_PDI";
    static final String PAY_DOWN_ERR = "PAY_DOWN_ERR";
    static final String PAY_DOWN_DIA_SHOW = "PAY_DOWN_DIA_SHOW";
    static final String PAY_DOWN_EXC = "PAY_DOWN_EXC";
    static final String PAY_DOWN_FI = "PAY_DOWN_FI";
    static final String PAY_INST_EXC = "PAY_INST_EXC";
    static final String PAY_DOWN_FIN = "PAY_DOWN_FIN";
    static final String PAY_DOWN_C_I = "PAY_DOWN_C_I";
    static final String PAY_DOWN_C_NI = "PAY_DOWN_C_NI";

    static void onEvent(String funId) {
        onEvent(funId, null);
    }

    static void onEvent(String funId, HashMap<String, String> ext) {
        // Example: onEvent(PAY_START, genExt("k", "v")) logs "PAY_START {k=v}"; with no map, only
        // "PAY_START" is logged.
        WkLog.d("FunDC", funId + (ext == null ? "" : " " + ext));
    }

    /**
     * Builds a one-entry map to pass to onEvent.
     */
    static HashMap<String, String> genExt(String key, String value) {
        HashMap<String, String> ext = new HashMap<>();
        ext.put(key, value);
        return ext;
    }
}
