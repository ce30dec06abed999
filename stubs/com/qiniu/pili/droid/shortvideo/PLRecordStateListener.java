/*
 * Stand-in for the Qiniu short-video SDK's PLRecordStateListener (the SDK is not served).
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLRecordStateListener {
    void onReady();

    void onError(int code);

    void onDurationTooShort();

    void onRecordStarted();

    void onSectionRecording(long sectionDurationMs, long totalDurationMs, int sectionCount);

    void onRecordStopped();

    void onSectionIncreased(long sectionDurationMs, long totalDurationMs, int sectionCount);

    void onSectionDecreased(long sectionDurationMs, long totalDurationMs, int sectionCount);

    void onRecordCompleted();
}
