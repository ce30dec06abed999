/*
 * Stand-in for the RuiDong editor SDK's AudioConfig (the SDK is not served): the sound encoding of
 * an export, handed to the engine as an android.media.MediaFormat.
 */
package com.rd.vecore.models;

import android.media.MediaFormat;

public class AudioConfig {
    private int channels = 2;
    private int sampleRate = 44100;
    private int bitrate = 128000;

    public void setAudioEncodingParameters(int channels, int sampleRate, int bitrate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
    }

    public MediaFormat getAudioConfiguration() {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        return format;
    }
}
