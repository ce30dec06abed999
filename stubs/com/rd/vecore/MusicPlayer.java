/*
 * Stand-in for the RuiDong editor SDK's MusicPlayer (the SDK is not served). It plays the file
 * through android.media.MediaPlayer at its own speed; volume and auto repeat reach the player,
 * while speed, mix factor and sound filter are only kept. Times are in seconds.
 */
package com.rd.vecore;

import android.content.Context;
import android.media.MediaPlayer;

import com.rd.vecore.models.MusicFilterType;

import java.io.IOException;

public class MusicPlayer {
    private MediaPlayer player;
    private String dataSource;
    private float speed = 1f;
    private float volume = 1f;
    private boolean autoRepeat;
    private int factor = 100;

    public MusicPlayer(Context context) {
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    /**
     * The duration is read from the file itself.
     */
    public void setDataSource(String path, float duration) {
        setDataSource(path);
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepare() {
        release();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.setLooping(autoRepeat);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepare();
            player = mediaPlayer;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Stops and goes back to the start, so that start() plays again.
     */
    public void stop() {
        pause();
        seekTo(0);
    }

    public void reset() {
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        MediaPlayer mediaPlayer = player;
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void seekTo(float seconds) {
        if (player != null) {
            player.seekTo((int) (seconds * 1000));
        }
    }

    /**
     * Read from other threads too, so a player released meanwhile reads as position 0.
     */
    public float getCurrentPostion() {
        MediaPlayer mediaPlayer = player;
        try {
            return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition() / 1000f;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
        if (player != null) {
            player.setLooping(autoRepeat);
        }
    }

    public boolean isAutoRepeat() {
        return autoRepeat;
    }

    public void setFactor(int factor) {
        this.factor = factor;
    }

    public int getFactor() {
        return factor;
    }

    public void setMusicFilter(MusicFilterType musicFilter, float value) {
    }
}
