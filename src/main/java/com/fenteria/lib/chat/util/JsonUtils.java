package com.fenteria.lib.chat.util;

/**
 * JSON 读取辅助
 */
public class JsonUtils {

    /**
     * optString gives "" for a missing key and "null" for a JSON null; both mean no value.
     */
    public static String ConvertNull(String value) {
        if (value == null || value.length() == 0 || "null".equals(value)) {
            return null;
        }
        return value;
    }
}
