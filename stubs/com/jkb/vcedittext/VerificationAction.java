// Replacement for the VerificationCodeEditText library's action interface: its listener of the
// code being typed.
package com.jkb.vcedittext;

public interface VerificationAction {

    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    interface OnVerificationCodeChangedListener {
        void onVerCodeChanged(CharSequence text, int start, int before, int count);

        void onInputCompleted(CharSequence text);
    }
}
