/*
 * Stand-in for the RuiDong editor SDK's PlayerControl (the SDK is not served): what VirtualAudio
 * offers as a player. Times are in seconds.
 */
package com.rd.vecore;

public interface PlayerControl {
    void build();

    void start();

    void pause();

    void stop();

    void reset();

    void seekTo(float seconds);

    float getDuration();

    float getCurrentPosition();

    boolean isPlaying();

    void setOnPlaybackListener(VirtualVideoView.VideoViewListener listener);

    void setOnInfoListener(VirtualVideo.OnInfoListener listener);
}
