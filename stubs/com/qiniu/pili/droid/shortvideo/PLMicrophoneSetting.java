/*
 * Stand-in for the Qiniu short-video SDK's PLMicrophoneSetting (the SDK is not served); the
 * recorder stand-ins hand it to android.media.MediaRecorder.
 */
package com.qiniu.pili.droid.shortvideo;

import android.media.MediaRecorder;

public class PLMicrophoneSetting {
    int audioSource = MediaRecorder.AudioSource.MIC;

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public void setAudioFormat(int audioFormat) {
    }

    public void setSampleRate(int sampleRate) {
    }
}
