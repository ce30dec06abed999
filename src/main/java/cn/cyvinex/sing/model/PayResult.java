/*
 * Keeps only the resultStatus field of the payment result text and ignores the other parts; it
 * stays null for null text or when no such part exists.
 */
package cn.cyvinex.sing.model;

/**
 * 支付宝的支付结果, read from its text "resultStatus={9000};memo={...};result={...}"
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part);
            }
        }
    }

    private static String valueOf(String part) {
        int start = part.indexOf('{');
        int end = part.lastIndexOf('}');
        // Takes the text between the first '{' and the last '}': "resultStatus={9000}" gives
        // "9000", and a part without braces gives "".
        return start >= 0 && end > start ? part.substring(start + 1, end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
