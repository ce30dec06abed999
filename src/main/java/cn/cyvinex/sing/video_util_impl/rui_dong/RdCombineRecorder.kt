/*
 * Presents one recorder to callers but holds two inside it: a video recorder and an audio
 * recorder. Most calls are routed by recordType. MTV sends them to the video recorder, and any
 * other type sends them to the audio recorder. Setup calls reach both recorders: listeners,
 * prepare, duration, background music file, seekTo and release. Setting curRecordType resumes the
 * chosen recorder and pauses the other. beginSection destroys the recorder that is not in use, so
 * the mode should be chosen before the first section. prepare is expected before recording, and
 * release destroys both recorders.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong

import android.content.Context
import android.view.View
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.video_util_interface.ZmAudioRecorderInterface
import cn.cyvinex.sing.video_util_interface.ZmBgMusicListener
import cn.cyvinex.sing.video_util_interface.ZmCaptureFrameListener
import cn.cyvinex.sing.video_util_interface.ZmCombineRecorderInterface
import cn.cyvinex.sing.video_util_interface.ZmRecordStateListener
import cn.cyvinex.sing.video_util_interface.ZmSaveListenerInterface
import cn.cyvinex.sing.video_util_interface.ZmVideoRecorderInterface
import cn.cyvinex.sing.video_util_interface.model.RecordType
import cn.cyvinex.sing.video_util_interface.model.ZmVideoFrameModel

class RdCombineRecorder(
    val context: Context,
    val glSurfaceView: View,
    val videoPath: String,
    val audioPath: String,
    duration: Long
) : ZmCombineRecorderInterface {
    var mRecordStateListener: ZmRecordStateListener? = null
    /**
     * Defaults to MTV, so every mode-routed call goes to the video recorder until curRecordType is
     * set.
     */
    var recordType: RecordType = RecordType.MTV
    /**
     * Both recorders are built when this object is constructed, so prepare, duration and listener
     * calls always have two targets, even though only one mode records.
     */
    var mVideoRecorder: ZmVideoRecorderInterface = RdVideoRecorderImpl(context, "null", 0)
    var mAudioRecorder: ZmAudioRecorderInterface = RdAudioRecorderImpl(context, audioPath, duration)

    private val TAG = "QiNiuCombineRecorder"

    override fun applyFilter(name: String) {
        if (recordType == RecordType.MTV) {
            mVideoRecorder.applyFilters(name)
        }
    }

    /**
     * The listener is kept here and also handed to both recorders, so state events from either
     * mode reach the same callback.
     */
    override fun onStateListener(listener: ZmRecordStateListener) {
        mRecordStateListener = listener
        mVideoRecorder.setStateListener(listener)
        mAudioRecorder.setStateListener(listener)
    }

    override fun resume() {
        if (recordType == RecordType.MTV) {
            mVideoRecorder.resume()
        } else {
            mAudioRecorder.resume()
        }
    }

    override fun save() {
        if (recordType == RecordType.MTV) {
            mVideoRecorder.save()
        } else {
            mAudioRecorder.save()
        }
    }

    override fun stopSave() {
        if (recordType == RecordType.MTV) {
            mVideoRecorder.stopSave()
        } else {
            mAudioRecorder.stopSave()
        }
    }

    /**
     * Unlike seekBackgroundMusicTo, this ignores the mode and moves the background music of both
     * recorders.
     */
    override fun seekTo(duration: Long) {
        mVideoRecorder.seekBackgroundMusicTo(duration)
        mAudioRecorder.seekBackgroundMusicTo(duration)
    }

    /**
     * The setter flips which recorder is live: the selected one is resumed and the other is
     * paused, so only one records at a time.
     */
    override var curRecordType: RecordType
        get() = recordType
        set(type) {
        recordType = type
        if (recordType == RecordType.MTV) {
            mVideoRecorder.resume()
            mAudioRecorder.pause()
        } else {
            mAudioRecorder.resume()
            mVideoRecorder.pause()
        }
    }

    override fun switchCamera() {
        if (recordType == RecordType.MTV) {
            mVideoRecorder.switchCamera()
        } else {
            LogUtil.e(TAG, "switchCamera falied in song record")
        }
    }

    override fun prepare() {
        mVideoRecorder.prepare(glSurfaceView)
        mAudioRecorder.prepare()
    }

    /**
     * Beginning a section destroys the recorder of the other mode. In song mode, the audio
     * recorder's background music is started right after its section begins.
     */
    override fun beginSection() {
        if (recordType == RecordType.MTV) {
            LogUtil.e(TAG, "beginSection mtv")
            mVideoRecorder.beginSection()
            mAudioRecorder.destroy()
        } else {
            LogUtil.e(TAG, "beginSection song")
            mAudioRecorder.beginSection()
            mAudioRecorder.startBackgroundMusic()
            mVideoRecorder.destroy()
        }
    }

    override fun endSection() {
        if (recordType == RecordType.MTV) {
            mVideoRecorder.endSection()
        } else {
            mAudioRecorder.endSection()
        }
    }

    override fun pause() {
        if (recordType == RecordType.MTV) {
            mVideoRecorder.pause()
        } else {
            mAudioRecorder.pause()
        }
    }

    override fun deleteLastRecord() {
        if (recordType == RecordType.MTV) {
            mVideoRecorder.deleteLastSection()
        } else {
            mAudioRecorder.deleteLastSection()
        }
    }

    override fun release() {
        mVideoRecorder.destroy()
        mAudioRecorder.destroy()
    }

    /**
     * Song mode has no camera frames, so the listener is called at once with an empty frame model
     * and callers always get a callback.
     */
    override fun captureFrame(listener: ZmCaptureFrameListener) {
        if (recordType == RecordType.MTV) {
            mVideoRecorder.captureFrame(listener)
        } else {
            listener.onFrameCaptured(ZmVideoFrameModel())
        }
    }

    /**
     * Muting applies only to the video recorder in MTV mode. In any other mode the call does
     * nothing.
     */
    override fun mute(param: Boolean) {
        if (recordType == RecordType.MTV) {
            mVideoRecorder.mute(param)
        }
    }

    override fun onSaveListener(listener: ZmSaveListenerInterface) {
        mVideoRecorder.setOnVideoSaveListener(listener)
        mAudioRecorder.setOnAudioSaveListener(listener)
    }

    /**
     * The duration is kept here, so getDuration returns the last value set or the constructor
     * value without asking either recorder.
     */
    private var mDuration: Long = duration

    override fun setDuration(duration: Long) {
        this.mDuration = duration
        mVideoRecorder.setDuration(duration)
        mAudioRecorder.setDuration(duration)
    }

    override fun getDuration(): Long {
        return this.mDuration
    }

    override fun setBackgroundMusicFile(path: String) {
        mAudioRecorder.setBackgroundMusicFile(path)
        mVideoRecorder.setBackgroundMusicFile(path)
    }

    /**
     * These background-music calls test for SONG instead of MTV, so any type other than SONG goes
     * to the video recorder.
     */
    override fun seekBackgroundMusicTo(duration: Long) {
        if (recordType == RecordType.SONG) {
            mAudioRecorder.seekBackgroundMusicTo(duration)
        } else {
            mVideoRecorder.seekBackgroundMusicTo(duration)
        }
    }

    override fun startBackgroundMusic() {
        if (recordType == RecordType.SONG) {
            mAudioRecorder.startBackgroundMusic()
        } else {
            mVideoRecorder.startBackgroundMusic()
        }
    }

    override fun stopBackgroundMusic() {
        if (recordType == RecordType.SONG) {
            mAudioRecorder.stopBackgroundMusic()
        } else {
            mVideoRecorder.stopBackgroundMusic()
        }
    }

    override fun pauseBackgroundMusic() {
        if (recordType == RecordType.SONG) {
            mAudioRecorder.pauseBackgroundMusic()
        } else {
            mVideoRecorder.pauseBackgroundMusic()
        }
    }

    override fun setBackgroundMusicStateListener(listener: ZmBgMusicListener) {
        if (recordType == RecordType.SONG) {
            mAudioRecorder.setBackgroundMusicStateListener(listener)
        } else {
            mVideoRecorder.setBackgroundMusicStateListener(listener)
        }
    }

    /**
     * Mic and background-music tuning exist only on the video recorder. In SONG mode these calls
     * are ignored without any error or log.
     */
    override fun setMicVolume(vol: Int) {
        if (recordType != RecordType.SONG) {
            mVideoRecorder.setMicVolume(vol)
        }
    }

    override fun setMicEffect(type: Int) {
        if (recordType != RecordType.SONG) {
            mVideoRecorder.setMicEffect(type)
        }
    }

    override fun setBackgroundMusicPitch(pitch: Float) {
        if (recordType != RecordType.SONG) {
            mVideoRecorder.setBgMusicPitch(pitch)
        }
    }

    override fun setBackgroundMusicVolume(vol: Int) {
        if (recordType != RecordType.SONG) {
            mVideoRecorder.setBgMusicVolume(vol)
        }
    }
}
