/*
 * Callbacks a recorder reports to: readiness, errors by integer code, start, stop and completion,
 * and section changes that carry the changed duration, the running total and the section count.
 */
package cn.cyvinex.sing.video_util_interface;

public interface ZmRecordStateListener {
    void onReady();

    void onError(int code);

    void onDurationTooShort();

    void onRecordStarted();

    void onRecordStopped();

    void onRecordCompleted();

    void onSectionIncreased(long incDuration, long totalDuration, int sectionCount);

    void onSectionDecreased(long decDuration, long totalDuration, int sectionCount);

    void onSectionRecording(long incDuration, long totalDuration, int sectionCount);

}
