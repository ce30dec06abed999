/*
 * Captures microphone PCM audio on a background thread and hands each chunk read to a listener.
 * startCapture sizes the buffer with AudioRecord.getMinBufferSize, builds and starts an
 * AudioRecord, then launches AudioCaptureRunnable, which loops until the volatile stop flag is
 * set. stopCapture sets that flag, stops the recorder, joins the thread and releases the recorder.
 * It also clears the listener, so the listener must be set again before each new start. The
 * defaults are stereo 16-bit PCM at 44100 Hz from the microphone.
 */
package com.alnemex.library.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecorder {
    public static final String TAG = "AudioRecorder";
    public static final int DEFAULT_SOURCE = MediaRecorder.AudioSource.MIC;
    public static final int DEFAULT_SAMPLE_RATE = 44100;
    public static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private OnAudioFrameCapturedListener mAudioFrameCapturedListener;
    private boolean mIsCaptureStarted;
    private Thread mCapturedThread;
    /**
     * Volatile because the capture thread polls it while stopCapture writes it from the caller's
     * thread.
     */
    private volatile boolean mIsCaptureStoped;
    private int mMinBufferSize;
    private AudioRecord mAudioRecord;

    public AudioRecorder() {
    }

    public void setOnAudioFrameCapturedListener(OnAudioFrameCapturedListener listener) {
        mAudioFrameCapturedListener = listener;
    }

    public boolean startCapture() {
        return startCapture(DEFAULT_SOURCE, DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT);
    }

    /**
     * Returns false with no other effect when capture is already started or the parameters are
     * rejected; for example, a sample rate the device can't record makes getMinBufferSize return
     * an error code.
     */
    public boolean startCapture(int audioSource, int sampleRate, final int channelConfig, int audioFormat) {
        if (mIsCaptureStarted) {
            Log.d(TAG, "capture already started");
            return false;
        }

        mMinBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (mMinBufferSize == AudioRecord.ERROR || mMinBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.d(TAG, "invalid parameter");
            return false;
        }

        // The recorder buffer is exactly the minimum size, and the capture loop reads chunks of
        // that same size.
        mAudioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, mMinBufferSize);
        if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            Log.d(TAG, "audio record init failed");
            // A recorder that failed to initialize is released here and the started flag stays
            // false, so a later call may retry.
            mAudioRecord.release();
            return false;
        }

        mAudioRecord.startRecording();

        // Cleared before the thread starts so its loop runs; a previous stopCapture left it true.
        mIsCaptureStoped = false;

        mCapturedThread = new Thread(new AudioCaptureRunnable());
        mCapturedThread.start();

        mIsCaptureStarted = true;

        Log.d(TAG, "start audio capture success");
        return true;
    }

    /**
     * Returns false if capture was never started or is already stopped. The thread is joined
     * before release so the loop has finished reading before the recorder is freed.
     */
    public boolean stopCapture() {
        if (mIsCaptureStoped) {
            return false;
        }

        if (!mIsCaptureStarted) {
            return false;
        }

        mIsCaptureStoped = true;

        if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
        }
        try {
            mCapturedThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status and still goes on to release the recorder below.
            Thread.currentThread().interrupt();
        }
        mAudioRecord.release();
        mAudioFrameCapturedListener = null;

        mIsCaptureStarted = false;

        Log.d(TAG, "stop audio capture success");
        return true;
    }

    private class AudioCaptureRunnable implements Runnable {

        @Override
        public void run() {
            while (!mIsCaptureStoped) {
                // A fresh array per read lets the listener keep the previous one. The listener
                // gets the whole array even when readSize is smaller.
                byte[] bytes = new byte[mMinBufferSize];
                int readSize = mAudioRecord.read(bytes, 0, mMinBufferSize);

                // Error codes are only logged, and the loop keeps reading until stopped.
                if (readSize == AudioRecord.ERROR_INVALID_OPERATION) {
                    Log.e(TAG, "Error ERROR_INVALID_OPERATION");
                } else if (readSize == AudioRecord.ERROR_BAD_VALUE) {
                    Log.e(TAG, "Error ERROR_BAD_VALUE");
                } else {
                    if (mAudioFrameCapturedListener != null) {
                        mAudioFrameCapturedListener.onAudioFrameCaptured(bytes);
                    }
                    Log.d(TAG, "OK, Captured " + readSize + " bytes !");
                }
            }
        }
    }

    public interface OnAudioFrameCapturedListener {
        void onAudioFrameCaptured(byte[] audioData);
    }
}
