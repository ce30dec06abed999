/*
 * Stand-in for the Qiniu short-video SDK's PLAudioEncodeSetting (the SDK is not served); the
 * recorder stand-ins hand it to android.media.MediaRecorder.
 */
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
    int channels = 1;
    int bitrate = 44100;
    int sampleRate = 44100;

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setHWCodecEnabled(boolean enabled) {
    }
}
