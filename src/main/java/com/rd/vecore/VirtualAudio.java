/*
 * Collects audio tracks as Music models paired with engine AudioObject sources, then either plays
 * them through a preview EnhanceVideoEditor or mixes them into a file through a second, separate
 * editor. Each add validates the track's timeline, converts its seconds through MiscUtils.s2ms,
 * and files the AudioObject as original or added music, while the Music itself is kept for later
 * bulk filter and volume updates. build() must run before start, pause, stop or seekTo do
 * anything; it feeds originals, then added music, into a fresh player. While playing, a
 * main-thread handler pushes the position to the listener, and reset() recycles the sources and
 * releases both editors.
 */
package com.rd.vecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rd.auth.RdAuth;
import com.rd.lib.utils.LogUtil;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.AudioConfig;
import com.rd.vecore.models.MusicFilterType;
import com.rd.vecore.utils.Log;
import com.rd.vecore.utils.MiscUtils;
import com.rd.vecore.utils.audio.VolumeUtils;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.MediaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 纯音频导出
 */
public final class VirtualAudio implements PlayerControl {

    /**
     * Bound to the main looper, so the position reporter and its reposts run on the UI thread
     * whichever thread calls start().
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay between position reports in milliseconds, the unit postDelayed uses; 16 ms gives about
     * 62 reports per second.
     */
    private long positionIntervalMs = 16;
    /**
     * Remembered so build() can apply it to a new player; setAutoRepeat also forwards it to a
     * player that already exists.
     */
    private boolean autoRepeat;
    /**
     * Self-reposting poller: it reports the current position in seconds, then reschedules itself
     * only while the player is still playing, so it stops by itself after pause or completion;
     * start() posts it, and pause, stop and reset remove it.
     */
    private Runnable positionReporter = new Runnable() {
        @Override
        public void run() {
            // With no listener set, the loop ends here and is not restarted until the next
            // start().
            if (playbackListener != null) {
                playbackListener.onGetCurrentPosition(getCurrentPosition());
                if (isPlaying()) {
                    handler.postDelayed(this, positionIntervalMs);
                }
            }
        }
    };
    private Context context;
    /**
     * Noise suppression level, 0 to 3 as checked in setAudioNsLevel; it is pushed to the preview
     * player and to each export editor.
     */
    private int audioNsLevel;
    /**
     * Every accepted Music, whichever list its AudioObject went to; its original flag tells which,
     * and reset() detaches each one's AudioObject before clearing.
     */
    private List<Music> musics;
    /**
     * 原声背景音乐
     */
    private List<AudioObject> originalAudios;
    /**
     * 添加的背景音乐
     */
    private List<AudioObject> musicAudios;
    /**
     * Global filter set by setMusicFilter(MusicFilterType, float); it starts as normal and reset()
     * sets it to null.
     */
    private MusicFilterType musicFilter;
    /**
     * Custom filter volume clamped to [0,1]; only updated when the global filter is set to custom.
     */
    private float customFilterValue;
    private VirtualVideoView.VideoViewListener playbackListener;
    private VirtualVideo.OnInfoListener infoListener;
    /**
     * Preview engine, created by build() and released by reset() or by the next build().
     */
    private EnhanceVideoEditor player;
    /**
     * Export engine, non-null only while an export is in progress; export() uses its presence to
     * refuse a second concurrent export.
     */
    private EnhanceVideoEditor exportEditor;

    public VirtualAudio(Context context) {
        // Construction goes ahead even when the core is not initialized and only logs an error,
        // whereas export() refuses to run in that state.
        if (!RdVECore.isInitialized()) {
            LogUtil.e("VirtualAudio", "RdVECore  not be initialized....");
        }
        this.context = context;
        musics = new ArrayList<>();
        originalAudios = new ArrayList<>();
        musicAudios = new ArrayList<>();
        musicFilter = MusicFilterType.MUSIC_FILTER_NORMAL;
    }

    /**
     * 释放资源
     */
    public void cleanUp() {
        // reset() frees the engine resources; clearing the listeners afterwards stops any later
        // callback from reaching them.
        reset();
        playbackListener = null;
        infoListener = null;
    }

    @Override
    public void reset() {
        // Holds the instance lock for the whole teardown; no other method here takes this lock, so
        // it only serializes reset calls with each other.
        synchronized (this) {
            for (AudioObject audioObject : originalAudios) {
                audioObject.recycle();
            }
            originalAudios.clear();
            for (AudioObject audioObject : musicAudios) {
                audioObject.recycle();
            }
            musicAudios.clear();
            // Detach the recycled AudioObject so the Music no longer refers to it.
            for (Music music : musics) {
                music.setAudioObject(null);
            }
            musics.clear();
            // A running export editor is released as well, which also clears the guard that
            // export() checks.
            if (exportEditor != null) {
                exportEditor.release();
                exportEditor = null;
            }
            // Leaves the global filter null rather than normal until setMusicFilter is called
            // again.
            musicFilter = null;
            customFilterValue = 0;
            if (player != null) {
                // Stop the poller before the player goes away; otherwise one pending run could
                // still fire and report -1 from the null player.
                handler.removeCallbacks(positionReporter);
                player.release();
                player = null;
            }
            System.gc();
        }
    }

    /**
     * 添加音频
     *
     * @param musicPath 音频地址
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath)
            throws InvalidArgumentException {
        // No trim and no timeline range, mix factor 100, the normal filter, treated as added
        // music.
        return addMusic(musicPath, 0, 0, 100);
    }

    /**
     * 添加音频
     *
     * @param musicPath 音频地址
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, boolean isOriginal)
            throws InvalidArgumentException {
        // Speed 1, no trim, a (0,0) timeline and the normal filter; only the original or added
        // choice comes from the caller.
        return addMusic(musicPath, 0, 0, 100, 1, MusicFilterType.MUSIC_FILTER_NORMAL, isOriginal);
    }

    /**
     * 添加音频
     *
     * @param musicPath       音频地址
     * @param musicTrimStart  音频的截取始位置
     * @param musicTrimEnd    音频的截取终点位置
     * @param musicMixFactort 音乐混音音量
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, float musicTrimStart, float musicTrimEnd,
                          int musicMixFactort)
            throws InvalidArgumentException {
        return addMusic(musicPath, musicTrimStart, musicTrimEnd, musicMixFactort,
                MusicFilterType.MUSIC_FILTER_NORMAL);
    }

    /**
     * 添加音频
     *
     * @param musicPath       音频地址
     * @param musicTrimStart  音频的截取始位置
     * @param musicTrimEnd    音频的截取终点位置
     * @param musicMixFactort 音乐混音音量
     * @param musicFilterType 音乐混音效果
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, float musicTrimStart, float musicTrimEnd,
                          int musicMixFactort, MusicFilterType musicFilterType)
            throws InvalidArgumentException {
        // Timeline is left at (0,0), which addMusic(Music, boolean) accepts as a special case;
        // speed 1 and custom volume 0.
        return createAndAddMusic(musicPath, musicTrimStart, musicTrimEnd, 0, 0,
                musicMixFactort, 1.0f, musicFilterType, 0, false);
    }

    /**
     * 添加音频
     *
     * @param musicPath       音频地址
     * @param musicTrimStart  音频的截取始位置
     * @param musicTrimEnd    音频的截取终点位置
     * @param musicMixFactort 音乐混音音量
     * @param musicFilterType 音乐混音效果
     * @param customVolume    自定义滤镜音量
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, float musicTrimStart, float musicTrimEnd,
                          int musicMixFactort, MusicFilterType musicFilterType, float customVolume)
            throws InvalidArgumentException {
        // Same as the previous overload except that customVolume is passed on to
        // Music.setMusicFilter.
        return createAndAddMusic(musicPath, musicTrimStart, musicTrimEnd, 0, 0,
                musicMixFactort, 1.0f, musicFilterType, customVolume, false);
    }

    /**
     * 添加音频
     *
     * @param musicPath              音频地址
     * @param musicTimelineRangeFrom 音频的时间线，起始位置
     * @param musicTimelineRangeTo   音频的时间线，终点位置
     * @param musicMixFactort        音乐混音音量
     * @param musicSpeed             音乐播放速度，原速：1.0f
     * @param isOriginal             此音乐是否是原音音乐
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, float musicTimelineRangeFrom, float musicTimelineRangeTo,
                          int musicMixFactort, float musicSpeed, boolean isOriginal)
            throws InvalidArgumentException {
        return addMusic(musicPath, musicTimelineRangeFrom, musicTimelineRangeTo,
                musicMixFactort, musicSpeed, MusicFilterType.MUSIC_FILTER_NORMAL,
                isOriginal);
    }

    /**
     * 添加音频
     *
     * @param musicPath              音频地址
     * @param musicTimelineRangeFrom 音频的时间线，起始位置
     * @param musicTimelineRangeTo   音频的时间线，终点位置
     * @param musicMixFactort        音乐混音音量
     * @param musicSpeed             音乐播放速度，原速：1.0f
     * @param musicFilterType        音乐混音效果
     * @param isOriginal             此音乐是否是原音音乐
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, float musicTimelineRangeFrom, float musicTimelineRangeTo,
                          int musicMixFactort, float musicSpeed, MusicFilterType musicFilterType,
                          boolean isOriginal) throws InvalidArgumentException {
        // Trim is left at (0,0), so only the timeline placement, speed and filter come from the
        // caller.
        return createAndAddMusic(musicPath, 0, 0, musicTimelineRangeFrom,
                musicTimelineRangeTo, musicMixFactort, musicSpeed, musicFilterType, 0, isOriginal);
    }

    /**
     * 添加音频
     *
     * @param musicPath              音频地址
     * @param musicTrimStart         音频的截取始位置
     * @param musicTrimEnd           音频的截取终点位置
     * @param musicTimelineRangeFrom 音频的时间线，起始位置
     * @param musicTimelineRangeTo   音频的时间线，终点位置
     * @param musicMixFactort        音乐混音音量
     * @param musicSpeed             音乐播放速度，原速：1.0f
     * @param isOriginal             此音乐是否是原音音乐
     * @throws InvalidArgumentException
     */
    public Music addMusic(String musicPath, float musicTrimStart, float musicTrimEnd,
                          float musicTimelineRangeFrom, float musicTimelineRangeTo, int musicMixFactort,
                          float musicSpeed, boolean isOriginal) throws InvalidArgumentException {
        return createAndAddMusic(musicPath, musicTrimStart, musicTrimEnd,
                musicTimelineRangeFrom, musicTimelineRangeTo, musicMixFactort,
                musicSpeed, MusicFilterType.MUSIC_FILTER_NORMAL, 0, isOriginal);
    }

    /**
     * Builds a Music model from values in seconds and hands it to addMusic(Music, boolean) for
     * validation; the Music is returned in either case, but after a timeline rejection it is
     * neither in musics nor linked to an AudioObject.
     */
    private Music createAndAddMusic(String musicPath, float musicTrimStart, float musicTrimEnd,
                                    float musicTimelineRangeFrom, float musicTimelineRangeTo,
                                    int musicMixFactort, float musicSpeed,
                                    MusicFilterType musicFilterType, float customVolume,
                                    boolean isOriginal) throws InvalidArgumentException {
        Music music = VirtualVideo.createMusic(musicPath);
        music.setTimeRange(musicTrimStart, musicTrimEnd);
        music.setTimelineRange(musicTimelineRangeFrom, musicTimelineRangeTo);
        music.setMixFactor(musicMixFactort);
        music.setSpeed(musicSpeed);
        music.setMusicFilter(musicFilterType, customVolume);
        addMusic(music, isOriginal);
        return music;
    }

    /**
     * 添加音频
     *
     * @param music
     * @return
     * @throws InvalidArgumentException
     */
    public VirtualAudio addMusic(Music music) throws InvalidArgumentException {
        return addMusic(music, false);
    }

    /**
     * 添加音频
     *
     * @param music
     * @param isOriginal
     * @return
     * @throws InvalidArgumentException
     */
    public VirtualAudio addMusic(Music music, boolean isOriginal)
            throws InvalidArgumentException {
        if (music == null)
            throw new InvalidArgumentException("null music object.");
        // Adding the same Music twice changes nothing; contains uses equals, so an equal Music is
        // skipped too.
        if (musics.contains(music)) return this;
        // Creates the engine source from the path; a null result or anything that isn't an
        // AudioObject is rejected with InvalidArgumentException.
        MediaObject mo = EnhanceVideoEditor.createMediaObject(null, music.getMusicPath(),
                true);
        if (mo == null || !(mo instanceof AudioObject))
            throw new InvalidArgumentException("Add invalid music..");

        AudioObject ao = (AudioObject) mo;
        ao.setTimeRange(MiscUtils.s2ms(music.getTrimStart()),
                MiscUtils.s2ms(music.getTrimEnd()));
        ao.setTimelineRange(MiscUtils.s2ms(music.getTimelineStart()),
                MiscUtils.s2ms(music.getTimelineEnd()));
        // Accepts a forward range or the (0,0) pair, in milliseconds: 0..0 and 1000..3000 pass,
        // while 3000..1000 and 2000..2000 are logged and the source recycled.
        if (ao.getTimelineFrom() < ao.getTimelineTo() ||
                (ao.getTimelineTo() == ao.getTimelineFrom() && ao.getTimelineFrom() == 0)) {
            ao.setMixFactor(music.getMixFactor());
            ao.setSpeed(music.getSpeed());
            ao.setFadeInOut(MiscUtils.s2ms(music.getFadeInDuration()),
                    MiscUtils.s2ms(music.getFadeOutDuration()));
            // A null filter leaves the AudioObject's own default; the custom type also carries a
            // filter object built by VolumeUtils, other types pass null.
            if (music.getMusicFilter() != null) {
                // The engine receives the filter as its enum ordinal, so reordering
                // MusicFilterType changes what it gets.
                ao.setAudioFilterType(music.getMusicFilter().ordinal(),
                        music.getMusicFilter() == MusicFilterType.MUSIC_FILTER_CUSTOM ?
                                VolumeUtils.createCustomFilter(music.getCustomFilterValue()) : null);
            }
            // The link lets reset() detach it later.
            music.setAudioObject(ao);
            if (isOriginal) {
                originalAudios.add(ao);
            } else {
                musicAudios.add(ao);
            }
            // Recorded on the Music so the mix-factor setters can tell original and added tracks
            // apart.
            music.original = isOriginal;
            musics.add(music);
        } else {
            Log.e("VirtualAudio", "addMusic invalid timeline: " + ao.getTimelineFrom() + "," + ao.getTimelineTo());
            // The rejected source was never stored in a list, so it is recycled at once.
            ao.recycle();
        }
        return this;
    }

    /**
     * 设置降噪等级，0~3之间
     *
     * @param level
     * @return 等级超出范围时返回false
     */
    public boolean setAudioNsLevel(int level) {
        // Out-of-range levels such as -1 or 4 return false and leave the stored level unchanged.
        if (level < 0 || level > 3) {
            return false;
        }
        audioNsLevel = level;
        // Applied live once built; otherwise build() and export() read it from the field.
        if (player != null) {
            player.setAudioNsLevel(level);
        }
        return true;
    }

    /**
     * 获取降噪等级
     *
     * @return
     */
    public int getAudioNsLevel() {
        return audioNsLevel;
    }

    /**
     * 添加音频最后统一设置音频滤镜
     *
     * @param musicPath   音频地址
     * @param musicFilter 音乐滤镜
     * @return VirtualAudio
     */
    public VirtualAudio setMusicFilter(String musicPath, MusicFilterType musicFilter) {
        setMusicFilter(musicPath, musicFilter, 0);
        return this;
    }

    /**
     * 添加音频最后统一设置音频滤镜
     *
     * @param musicPath     音频地址
     * @param musicFilter   音乐滤镜
     * @param customVolume  自定义滤镜音量
     * @return VirtualAudio
     */
    public VirtualAudio setMusicFilter(final String musicPath,
                                       MusicFilterType musicFilter, final float customVolume) {
        // A null or empty path changes nothing.
        if (TextUtils.isEmpty(musicPath)) {
            return this;
        }
        final MusicFilterType filterType =
                musicFilter != null ? musicFilter : MusicFilterType.MUSIC_FILTER_NORMAL;
        // A custom filter object is made only for the custom type with a non-NaN volume; this
        // per-path overload passes the volume through without clamping.
        final boolean custom = filterType == MusicFilterType.MUSIC_FILTER_CUSTOM
                && !Float.isNaN(customVolume);
        // Matches on the exact path string, so every track added from the same file gets the
        // filter, in both lists.
        for (int i = 0; i < musicAudios.size(); i++) {
            AudioObject audioObject = musicAudios.get(i);
            if (musicPath.equals(audioObject.getMediaFilePath())) {
                audioObject.setAudioFilterType(filterType.ordinal(),
                        custom ? VolumeUtils.createCustomFilter(customVolume) : null);
            }
        }
        for (int i = 0; i < originalAudios.size(); i++) {
            AudioObject audioObject = originalAudios.get(i);
            if (musicPath.equals(audioObject.getMediaFilePath())) {
                audioObject.setAudioFilterType(filterType.ordinal(),
                        custom ? VolumeUtils.createCustomFilter(customVolume) : null);
            }
        }
        // The Music models are updated to match their AudioObjects; the global musicFilter field
        // is not touched.
        for (int i = 0; i < musics.size(); i++) {
            Music music = musics.get(i);
            if (musicPath.equals(music.getMusicPath())) {
                music.setMusicFilter(filterType, customVolume);
            }
        }
        return this;
    }

    /**
     * 添加音频最后统一设置音频滤镜
     *
     * @param musicFilter 音乐滤镜
     * @return VirtualAudio
     */
    public VirtualAudio setMusicFilter(MusicFilterType musicFilter) {
        // Uses custom volume 0 when only the type is given.
        return setMusicFilter(musicFilter, 0);
    }

    /**
     * 添加音频最后统一设置音频滤镜
     *
     * @param musicFilter   音乐滤镜
     * @param customVolume  自定义滤镜音量[0,1]
     * @return VirtualAudio
     */
    public VirtualAudio setMusicFilter(MusicFilterType musicFilter, float customVolume) {
        // A null filter falls back to normal.
        this.musicFilter = musicFilter != null ? musicFilter : MusicFilterType.MUSIC_FILTER_NORMAL;
        boolean custom = this.musicFilter == MusicFilterType.MUSIC_FILTER_CUSTOM;
        // For example 1.4 is stored as 1 and -0.2 as 0; for other types the previous custom value
        // is kept and still copied to each Music below.
        if (custom) {
            customFilterValue = Math.min(1, Math.max(0, customVolume));
        }
        // Applies to every source in both lists regardless of path, overwriting any earlier
        // per-path filter.
        for (int i = 0; i < originalAudios.size(); i++) {
            AudioObject audioObject = originalAudios.get(i);
            audioObject.setAudioFilterType(this.musicFilter.ordinal(),
                    custom ? VolumeUtils.createCustomFilter(customFilterValue) : null);
        }
        for (int i = 0; i < musicAudios.size(); i++) {
            AudioObject audioObject = musicAudios.get(i);
            audioObject.setAudioFilterType(this.musicFilter.ordinal(),
                    custom ? VolumeUtils.createCustomFilter(customFilterValue) : null);
        }
        for (int i = 0; i < musics.size(); i++) {
            musics.get(i).setMusicFilter(this.musicFilter, customFilterValue);
        }
        return this;
    }

    /**
     * 设置原声背景音乐音量
     *
     * @param mixFactory
     */
    public void setOriginalMixFactor(int mixFactory) {
        // Sets the volume on every original source and mirrors it into the original Music models;
        // added music keeps its own.
        for (int i = 0; i < originalAudios.size(); i++) {
            AudioObject audioObject = originalAudios.get(i);
            audioObject.setMixFactor(mixFactory);
        }
        for (int i = 0; i < musics.size(); i++) {
            Music music = musics.get(i);
            if (music.original) {
                music.setMixFactor(mixFactory);
            }
        }
    }

    /**
     * 设置原声背景音乐音量
     *
     * @param musicPath
     * @param mixFactory
     */
    public void setOriginalMixFactor(String musicPath, int mixFactory) {
        if (TextUtils.isEmpty(musicPath)) {
            return;
        }
        // Only original tracks from this exact path change.
        for (int i = 0; i < originalAudios.size(); i++) {
            AudioObject audioObject = originalAudios.get(i);
            if (musicPath.equals(audioObject.getMediaFilePath())) {
                audioObject.setMixFactor(mixFactory);
            }
        }
        for (int i = 0; i < musics.size(); i++) {
            Music music = musics.get(i);
            if (music.original && musicPath.equals(music.getMusicPath())) {
                music.setMixFactor(mixFactory);
            }
        }
    }

    /**
     * 设置添加的背景音乐音量
     *
     * @param mixFactory
     */
    public void setMusicMixFactor(int mixFactory) {
        // Counterpart of setOriginalMixFactor, touching only added music and its non-original
        // Music models.
        for (int i = 0; i < musicAudios.size(); i++) {
            AudioObject audioObject = musicAudios.get(i);
            audioObject.setMixFactor(mixFactory);
        }
        for (int i = 0; i < musics.size(); i++) {
            Music music = musics.get(i);
            if (!music.original) {
                music.setMixFactor(mixFactory);
            }
        }
    }

    /**
     * 调用 {@link #build()} 后有效，未构建时返回-1
     *
     * @see #build()
     */
    @Override
    public float getDuration() {
        // The engine reports milliseconds; dividing by 1000f gives seconds, so 12500 becomes 12.5.
        if (player != null) {
            return player.getDuration() / 1000f;
        }
        return -1;
    }

    /**
     * 调用 {@link #build()} 后有效，未构建时返回-1
     *
     * @see #build()
     */
    @Override
    public float getCurrentPosition() {
        if (player != null) {
            // Also converted from milliseconds to seconds.
            return player.getCurrentPostion() / 1000f;
        }
        return -1;
    }

    /**
     * 调用 {@link #build()} 后有效
     *
     * @see #build()
     */
    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * 音频播放是否自动重播，未构建时在 {@link #build()} 中生效。
     */
    public void setAutoRepeat(boolean autoRepeat) {
        // The field always keeps the new value, which a later build() applies; once built, the
        // player gets it too.
        this.autoRepeat = autoRepeat;
        if (player != null) {
            player.setAutoRepeat(autoRepeat);
        }
    }

    /**
     * 设置播放监听器
     *
     * @param listener
     */
    @Override
    public void setOnPlaybackListener(VirtualVideoView.VideoViewListener listener) {
        playbackListener = listener;
    }

    /**
     * 设置信息监听器
     *
     * @param listener
     */
    @Override
    public void setOnInfoListener(VirtualVideo.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void build() {
        // Rebuilding drops the previous player; the same AudioObjects are then added to the new
        // one.
        if (player != null) {
            player.release();
        }
        player = new EnhanceVideoEditor(context);
        // Each callback reads the listener field when it fires, so listeners set after build()
        // still receive events.
        player.setOnPreparedListener(new EnhanceVideoEditor.OnPreparedListener() {
            @Override
            public void onPrepared(EnhanceVideoEditor mp) {
                if (playbackListener != null) {
                    playbackListener.onPlayerPrepared();
                }
            }
        });
        player.setOnErrorListener(new EnhanceVideoEditor.OnErrorListener() {
            @Override
            public boolean onError(EnhanceVideoEditor mp, int what, int extra) {
                if (playbackListener != null) {
                    // Whether an error counts as handled is up to the listener; with none, false
                    // is returned.
                    return playbackListener.onPlayerError(what, extra);
                }
                return false;
            }
        });
        player.setOnCompletionListener(new EnhanceVideoEditor.OnCompletionListener() {

            @Override
            public void onCompletion(EnhanceVideoEditor mp) {
                if (playbackListener != null) {
                    playbackListener.onPlayerCompletion();
                }
            }
        });
        player.setOnInfoListener(new EnhanceVideoEditor.OnInfoListener() {

            @Override
            public boolean onInfo(EnhanceVideoEditor mp, int what, int extra, Object obj) {
                if (infoListener != null) {
                    infoListener.onInfo(what, extra, obj);
                }
                // Returns false after forwarding, whether or not a listener is set.
                return false;
            }
        });
        // Originals are added before added music, so the engine receives them in that order.
        for (AudioObject audioObject : originalAudios) {
            player.addDataSource(audioObject);
        }
        for (AudioObject audioObject : musicAudios) {
            player.addDataSource(audioObject);
        }
        // Stored noise level and repeat setting are applied before prepare().
        player.setAudioNsLevel(audioNsLevel);
        player.setAutoRepeat(autoRepeat);
        player.prepare();
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
            // Starts the position reports on the main thread.
            handler.post(positionReporter);
        } else {
            Log.e("VirtualAudio", "Please build first.");
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
            // Stops the reports; the position is not pushed again until start().
            handler.removeCallbacks(positionReporter);
        } else {
            Log.e("VirtualAudio", "Please build first.");
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
            handler.removeCallbacks(positionReporter);
        } else {
            Log.e("VirtualAudio", "Please build first.");
        }
    }

    /**
     * 设置播放跳到指定位置（秒）
     *
     * @param msec
     */
    @Override
    public void seekTo(float msec) {
        if (player != null) {
            // Seconds to milliseconds, truncated toward zero: 1.5 becomes 1500 and 0.0009 becomes
            // 0.
            player.seekTo((int) (msec * 1000));
        } else {
            Log.e("VirtualAudio", "Please build first.");
        }
    }

    /**
     * 导出音频
     *
     * @param targetFile     本地路径
     * @param mConfiguration 音频导出配置信息
     * @param exportListener 导出监听
     */
    public VirtualAudio export(Context context, final String targetFile,
                               AudioConfig mConfiguration, final ExportListener exportListener) {
        if (!RdVECore.isInitialized()) {
            LogUtil.e("RdVECore not be initialized.................");
            // Without an initialized core the listener gets -10 and no export is set up.
            if (exportListener != null)
                exportListener.onExportEnd(-10);
            return this;
        }
        // An empty or null path throws instead of reporting through the listener.
        if (TextUtils.isEmpty(targetFile)) {
            throw new IllegalArgumentException("Export file path is null.");
        }
        // Creates missing parent directories; a bare file name has no parent and skips this.
        File file = new File(targetFile).getParentFile();
        if (null != file && !file.exists()) {
            file.mkdirs();
        }
        // Only one export may run at a time; a second request is refused, and a listener gets -2.
        if (exportEditor != null) {
            Log.e("VirtualAudio", "Exporting.");
            if (null != exportListener) {
                exportListener.onExportEnd(-2);
            }
            return this;
        }

        // Assigned before save() starts, so a second export() now hits the guard above.
        exportEditor = new EnhanceVideoEditor(context);
        RdAuth.checkExport();
        for (AudioObject audioObject : originalAudios) {
            // Clones are queued, not the AudioObjects the preview player uses.
            exportEditor.addDataSource(audioObject.clone());
        }
        for (AudioObject audioObject : musicAudios) {
            exportEditor.addDataSource(audioObject.clone());
        }
        // Only the noise level carries over; auto repeat is not set on this editor.
        exportEditor.setAudioNsLevel(audioNsLevel);
        // The listener below reports progress and the result; a return below RESULT_SUCCESS is
        // handled after the call.
        int ret = exportEditor.save(targetFile, null, null,
                mConfiguration.getAudioConfiguration(), false,
                new EnhanceVideoEditor.OnSaveListener() {
                    // Latches the first cancel so later progress calls neither reach the listener
                    // nor cancel again.
                    private boolean cancelled;

                    @Override
                    public void onSaveStart(EnhanceVideoEditor ave) {
                        if (null != exportListener) {
                            exportListener.onExportStart();
                        }
                    }

                    @Override
                    public void onSaving(EnhanceVideoEditor ave, int position,
                                         final int max) {
                        if (cancelled)
                            return;
                        // A listener returning false from onExporting asks for the save to be
                        // cancelled.
                        if (null != exportListener && !exportListener.onExporting(position, max)) {
                            cancelled = true;
                            exportEditor.cancelSave();
                        }
                        // The save is also cancelled as soon as RdAuth.exportEnable() returns
                        // false.
                        if (!RdAuth.exportEnable()) {
                            cancelled = true;
                            exportEditor.cancelSave();
                        }
                    }

                    @Override
                    public void onSavePost(EnhanceVideoEditor ave, int result) {
                        // The editor is released before the listener hears the result, so
                        // onExportEnd can start a new export.
                        releaseExportEditor();
                        if (null != exportListener) {
                            // When RdAuth.exportEnable() is false at the end, the listener gets
                            // -2002 instead of the engine result.
                            if (RdAuth.exportEnable()) {
                                exportListener.onExportEnd(result);
                            } else {
                                Log.e("VirtualAudio", "onSavePost: " + RdAuth.exportFailedMsg());
                                exportListener.onExportEnd(-2002);
                            }
                        }
                    }
                });
        // save() failed to start: free the editor and pass its code to the listener.
        if (ret < VirtualVideo.RESULT_SUCCESS) {
            releaseExportEditor();
            if (null != exportListener) {
                exportListener.onExportEnd(ret);
            }
        }

        return this;
    }

    private void releaseExportEditor() {
        if (exportEditor != null) {
            // Resets and releases the editor, then nulls the field so export() accepts a new
            // request.
            exportEditor.reset();
            exportEditor.release();
            exportEditor = null;
        }
    }

    /**
     * 取消导出
     */
    public VirtualAudio cancelExport() {
        // Does nothing when no export is running; the editor is freed in releaseExportEditor, not
        // here.
        if (exportEditor != null) {
            exportEditor.cancelSave();
        }
        return this;
    }
}
