/*
 * Wraps the Qiniu PLShortVideoRecorder behind the app's ZmVideoRecorderInterface so callers can
 * record video in sections and join them into one file. prepare must run first: it fills the
 * camera, microphone, encoding and record settings, creates the recorder, registers the state
 * forwarder and binds everything to a GLSurfaceView. Most later methods call checkPrepared and
 * throw IllegalStateException when prepare has not run, then delegate straight to the recorder.
 * Two fixed listener objects sit between the library and the app: they forward each callback to
 * whichever app listener is stored at that moment and drop it when none is set. Filter selection,
 * focus listening and background-music playback controls throw UnsupportedOperationException.
 */
package cn.cyvinex.sing.video_util_impl.qiniu

import android.content.Context
import android.media.AudioFormat
import android.media.MediaRecorder
import android.opengl.GLSurfaceView
import android.view.View

import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.models.ZmFilterModels
import cn.cyvinex.sing.video_util_interface.ZmBgMusicListener
import cn.cyvinex.sing.video_util_interface.ZmCaptureFrameListener
import cn.cyvinex.sing.video_util_interface.ZmFocusListener
import cn.cyvinex.sing.video_util_interface.ZmRecordStateListener
import cn.cyvinex.sing.video_util_interface.ZmSaveListenerInterface
import cn.cyvinex.sing.video_util_interface.ZmVideoRecorderInterface
import cn.cyvinex.sing.video_util_interface.model.ZmVideoFrameModel

import com.alnemex.library.utils.DipUtils
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLCameraSetting
import com.qiniu.pili.droid.shortvideo.PLCaptureFrameListener
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting
import com.qiniu.pili.droid.shortvideo.PLRecordSetting
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLVideoFrame
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener
import com.qiniu.pili.droid.shortvideo.PLWatermarkSetting

/**
 * mFilePath becomes the output path and mDuration the initial maximum record duration, but neither
 * takes effect until prepare copies them into mVideoRecordSetting.
 */
class QiNiuVideoRecorderImpl(val context: Context, val mFilePath: String, val mDuration: Long) : ZmVideoRecorderInterface {
    /**
     * Set at the start of prepare and never cleared in this class, not even by destroy;
     * checkPrepared is its only reader.
     */
    private var mPrepared: Boolean = false
    /**
     * Assigned only inside prepare, so checkPrepared is what keeps the other methods from reaching
     * it uninitialized.
     */
    private lateinit var mVideoRecorder: PLShortVideoRecorder
    /**
     * The setting objects below are built empty at construction, filled in prepare and then handed
     * by reference to the recorder's prepare call.
     */
    private val mVideoCameraSetting = PLCameraSetting()
    private val mVideoMicrophoneSetting = PLMicrophoneSetting()
    private val mVideoEncodeSetting = PLVideoEncodeSetting(context)
    private val mVideoAudioEncodeSetting = PLAudioEncodeSetting()
    /**
     * Starts with all three beauty levels at zero; updateFaceBeautySetting sends the recorder a
     * new object and leaves this one unchanged.
     */
    private val mFaceBeautySetting = PLFaceBeautySetting(0f, 0f, 0f)
    private val mVideoRecordSetting = PLRecordSetting()
    /**
     * Stays null until setStateListener, so recorder events raised before then reach no one.
     */
    private var mRecordStateListener: ZmRecordStateListener? = null
    /**
     * Registered on the recorder in prepare; every callback passes its arguments through unchanged
     * to the current mRecordStateListener.
     */
    val mPLStateListener: PLRecordStateListener = object : PLRecordStateListener {
        override fun onDurationTooShort() {
            mRecordStateListener?.onDurationTooShort()
        }

        override fun onSectionDecreased(totalDuration: Long, sectionDuration: Long, sectionCount: Int) {
            mRecordStateListener?.onSectionDecreased(totalDuration, sectionDuration, sectionCount)
        }

        override fun onReady() {
            mRecordStateListener?.onReady()
        }

        override fun onRecordStarted() {
            mRecordStateListener?.onRecordStarted()
        }

        override fun onRecordCompleted() {
            mRecordStateListener?.onRecordCompleted()
        }

        override fun onError(code: Int) {
            mRecordStateListener?.onError(code)
        }

        override fun onSectionRecording(totalDuration: Long, sectionDuration: Long, sectionCount: Int) {
            mRecordStateListener?.onSectionRecording(totalDuration, sectionDuration, sectionCount)
        }

        override fun onRecordStopped() {
            mRecordStateListener?.onRecordStopped()
        }

        override fun onSectionIncreased(totalDuration: Long, sectionDuration: Long, sectionCount: Int) {
            mRecordStateListener?.onSectionIncreased(totalDuration, sectionDuration, sectionCount)
        }
    }

    /**
     * Filled by setOnVideoSaveListener; a null value means save results are silently dropped.
     */
    private var mSaveListener: ZmSaveListenerInterface? = null
    /**
     * Passed to concatSections on every save, so the app listener can be swapped between saves
     * without re-registering anything.
     */
    val mVideoSaveListener: PLVideoSaveListener = object : PLVideoSaveListener {
        override fun onSaveVideoCanceled() {
            mSaveListener?.onSaveVideoCanceled()
        }

        override fun onProgressUpdate(progress: Float) {
            mSaveListener?.onProgressUpdate(progress)
        }

        override fun onSaveVideoSuccess(filePath: String) {
            mSaveListener?.onSaveVideoSuccess(filePath)
        }

        override fun onSaveVideoFailed(code: Int) {
            mSaveListener?.onSaveVideoFailed(code)
        }
    }

    /**
     * Shared guard for most public methods, turning use before prepare into an
     * IllegalStateException.
     */
    private fun checkPrepared() {
        if (!this@QiNiuVideoRecorderImpl.mPrepared) {
            throw IllegalStateException("${QiNiuAudioRecorderImpl::class.java.simpleName}is not prepared!!!")
        }
    }

    /**
     * All settings must be filled before the recorder's prepare call, because that call receives
     * the setting objects as they stand.
     */
    override fun prepare(glSurfaceView: View) {
        this@QiNiuVideoRecorderImpl.mPrepared = true
        this@QiNiuVideoRecorderImpl.mVideoCameraSetting.setCameraId(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)
        this@QiNiuVideoRecorderImpl.mVideoCameraSetting.setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3)
        this@QiNiuVideoRecorderImpl.mVideoCameraSetting.setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P)
        // The preferred encoding size is the screen size in pixels.
        this@QiNiuVideoRecorderImpl.mVideoEncodeSetting.setPreferredEncodingSize(DipUtils.getScreenWidth(), DipUtils.getScreenHeight())
        this@QiNiuVideoRecorderImpl.mVideoEncodeSetting.setEncodingFps(25)
        this@QiNiuVideoRecorderImpl.mVideoEncodeSetting.setHWCodecEnabled(true)
        // 3 * 1024 * 1024 gives an encoding bitrate of 3,145,728 bits per second.
        this@QiNiuVideoRecorderImpl.mVideoEncodeSetting.setEncodingBitrate(3 * 1024 * 1024)
        this@QiNiuVideoRecorderImpl.mVideoAudioEncodeSetting.setChannels(1)
        this@QiNiuVideoRecorderImpl.mVideoAudioEncodeSetting.setBitrate(44100)
        this@QiNiuVideoRecorderImpl.mVideoAudioEncodeSetting.setSampleRate(44100)
        this@QiNiuVideoRecorderImpl.mVideoAudioEncodeSetting.setHWCodecEnabled(false)
        this@QiNiuVideoRecorderImpl.mVideoMicrophoneSetting.setAudioSource(MediaRecorder.AudioSource.MIC)
        this@QiNiuVideoRecorderImpl.mVideoMicrophoneSetting.setAudioFormat(AudioFormat.ENCODING_PCM_16BIT)
        // Capture uses the same 44100 Hz rate set for the audio encoder above.
        this@QiNiuVideoRecorderImpl.mVideoMicrophoneSetting.setSampleRate(44100)
        this@QiNiuVideoRecorderImpl.mVideoRecordSetting.setMaxRecordDuration(mDuration)
        // The cache directory comes from the application singleton, not from the constructor's
        // context.
        this@QiNiuVideoRecorderImpl.mVideoRecordSetting.setVideoCacheDir(ZMApplication.getInstance().cacheDir)
        this@QiNiuVideoRecorderImpl.mVideoRecordSetting.setVideoFilepath(this@QiNiuVideoRecorderImpl.mFilePath)
        // A new recorder instance is created on every call to prepare.
        this@QiNiuVideoRecorderImpl.mVideoRecorder = PLShortVideoRecorder()
        // The forwarder is attached before prepare, so it is already in place when the recorder
        // begins reporting state.
        this@QiNiuVideoRecorderImpl.mVideoRecorder.setRecordStateListener(mPLStateListener)
        // The view must be a GLSurfaceView, or the cast throws ClassCastException; by then
        // mPrepared is already true.
        this@QiNiuVideoRecorderImpl.mVideoRecorder.prepare(glSurfaceView as GLSurfaceView, this@QiNiuVideoRecorderImpl.mVideoCameraSetting, this@QiNiuVideoRecorderImpl.mVideoMicrophoneSetting, this@QiNiuVideoRecorderImpl.mVideoEncodeSetting, this@QiNiuVideoRecorderImpl.mVideoAudioEncodeSetting, this@QiNiuVideoRecorderImpl.mFaceBeautySetting, this@QiNiuVideoRecorderImpl.mVideoRecordSetting)
    }

    override fun resume() {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.resume()
    }

    override fun pause() {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.pause()
    }

    override fun destroy() {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.destroy()
    }

    /**
     * clearSections is passed through unchanged to the recorder's destroy.
     */
    override fun destroy(clearSections: Boolean) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.destroy(clearSections)
    }

    /**
     * The three filter methods here throw without checking preparation; applyFilters further down
     * is the path that actually sets a built-in filter.
     */
    override fun getBuiltinFilterList(): Array<ZmFilterModels> {
        throw UnsupportedOperationException()
    }

    override fun setBuiltinFilter(filterName: String) {
        throw UnsupportedOperationException()
    }

    override fun setExternalFilter(filterPath: String) {
        throw UnsupportedOperationException()
    }

    /**
     * Applies a newly constructed PLWatermarkSetting with its default values.
     */
    override fun setWatermark(text: String) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        val watermarkSetting = PLWatermarkSetting()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.setWatermark(watermarkSetting)
    }

    /**
     * The recorder's Boolean result is returned unchanged, for both overloads.
     */
    override fun beginSection(): Boolean {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        return this@QiNiuVideoRecorderImpl.mVideoRecorder.beginSection()
    }

    override fun beginSection(sectionFileName: String): Boolean {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        return this@QiNiuVideoRecorderImpl.mVideoRecorder.beginSection(sectionFileName)
    }

    override fun endSection(): Boolean {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        return this@QiNiuVideoRecorderImpl.mVideoRecorder.endSection()
    }

    /**
     * Both deletion methods return the recorder's own success flag.
     */
    override fun deleteLastSection(): Boolean {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        return this@QiNiuVideoRecorderImpl.mVideoRecorder.deleteLastSection()
    }

    override fun deleteAllSections(): Boolean {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        return this@QiNiuVideoRecorderImpl.mVideoRecorder.deleteAllSections()
    }

    /**
     * Replaces any earlier listener; mVideoSaveListener reads this field each time a callback
     * arrives.
     */
    override fun setOnVideoSaveListener(listener: ZmSaveListenerInterface) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mSaveListener = listener
    }

    /**
     * Joins the recorded sections into one file; progress, success, failure and cancel events come
     * back through mVideoSaveListener.
     */
    override fun save() {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.concatSections(mVideoSaveListener)
    }

    /**
     * Cancels a join started by save.
     */
    override fun stopSave() {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.cancelConcat()
    }

    override fun setRecordSpeed(recordSpeed: Double) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.setRecordSpeed(recordSpeed)
    }

    override fun setTextureRotation(rotation: Int) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.setTextureRotation(rotation)
    }

    override fun mute(isMute: Boolean) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.mute(isMute)
    }

    override fun switchCamera() {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.switchCamera()
    }

    override fun switchCamera(facingId: Int) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        // 0 selects the back camera, anything else the front one
        if (facingId == 0) {
            this@QiNiuVideoRecorderImpl.mVideoRecorder.switchCamera(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK)
        } else {
            this@QiNiuVideoRecorderImpl.mVideoRecorder.switchCamera(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)
        }
    }

    override fun manualFocus(focusBlockWidth: Int, focusBlockHeight: Int, focusBlockCenterX: Int, focusBlockCenterY: Int) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.manualFocus(focusBlockWidth, focusBlockHeight, focusBlockCenterX, focusBlockCenterY)
    }

    /**
     * Delegates to the two-argument overload with hasFilter false, so preparation is checked twice
     * on this path.
     */
    override fun captureFrame(captureFrameListener: ZmCaptureFrameListener) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        captureFrame(captureFrameListener, false)
    }

    /**
     * Wraps the app listener so that each PLVideoFrame is converted by
     * ZmVideoFrameModel.fromQiNiuVideoFrame before delivery.
     */
    override fun captureFrame(captureFrameListener: ZmCaptureFrameListener, hasFilter: Boolean) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.captureFrame(object : PLCaptureFrameListener {
            override fun onFrameCaptured(frame: PLVideoFrame) {
                captureFrameListener.onFrameCaptured(ZmVideoFrameModel.fromQiNiuVideoFrame(frame))
            }
        }, hasFilter)
    }

    override fun setExposureCompensation(value: Int) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.setExposureCompensation(value)
    }

    /**
     * This value and getMinExposureCompensation give the bounds callers can pass to
     * setExposureCompensation.
     */
    override fun getMaxExposureCompensation(): Int {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        return this@QiNiuVideoRecorderImpl.mVideoRecorder.maxExposureCompensation
    }

    override fun getMinExposureCompensation(): Int {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        return this@QiNiuVideoRecorderImpl.mVideoRecorder.minExposureCompensation
    }

    override fun setZoom(zoom: Float) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.setZoom(zoom)
    }

    /**
     * Returns the recorder's zoom list as is, giving values that setZoom can use.
     */
    override fun getZooms(): List<Float> {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        return this@QiNiuVideoRecorderImpl.mVideoRecorder.zooms
    }

    /**
     * The preparation check runs first, so an unprepared caller gets IllegalStateException rather
     * than UnsupportedOperationException.
     */
    override fun setFocusListener(focusListener: ZmFocusListener) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        throw UnsupportedOperationException()
    }

    /**
     * Builds a new PLFaceBeautySetting for each call from the three given levels.
     */
    override fun updateFaceBeautySetting(beautyLevel: Float, whiten: Float, redde: Float) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.updateFaceBeautySetting(PLFaceBeautySetting(beautyLevel, whiten, redde))
    }

    override fun setFlashEnabled(enabled: Boolean): Boolean {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        return this@QiNiuVideoRecorderImpl.mVideoRecorder.setFlashEnabled(enabled)
    }

    override fun isFlashSupport(): Boolean {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        return this@QiNiuVideoRecorderImpl.mVideoRecorder.isFlashSupport
    }

    /**
     * Only changes the setting object handed to the recorder in prepare; the recorder itself is
     * not called here.
     */
    override fun setDuration(duration: Long) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecordSetting.setMaxRecordDuration(duration)
    }

    /**
     * Replaces any earlier listener; mPLStateListener picks up the new one on its next callback.
     */
    override fun setStateListener(listener: ZmRecordStateListener) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mRecordStateListener = listener
    }

    /**
     * The background-music volume and pitch setters throw, while the microphone volume and effect
     * setters do nothing.
     */
    override fun setBgMusicVolume(vol: Int) {
        throw UnsupportedOperationException()
    }

    override fun setMicVolume(vol: Int) {

    }

    override fun setBgMusicPitch(p: Float) {
        throw UnsupportedOperationException()
    }

    override fun setMicEffect(type: Int) {

    }

    override fun seekTo(position: Long) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
    }

    /**
     * Sets the recorder's built-in filter by name, even though setBuiltinFilter in this class
     * throws.
     */
    override fun applyFilters(name: String) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.setBuiltinFilter(name)
    }

    override fun setBackgroundMusicFile(path: String) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.setMusicFile(path)
    }

    /**
     * Long.toInt keeps the low 32 bits: 5000L becomes 5000, while values above Int.MAX_VALUE wrap
     * around.
     */
    override fun seekBackgroundMusicTo(duration: Long) {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        this@QiNiuVideoRecorderImpl.mVideoRecorder.setMusicPosition(duration.toInt())
    }

    /**
     * The recorder's Int position is widened to Long to fit the interface.
     */
    override fun getBgMusicPosition(): Long {
        this@QiNiuVideoRecorderImpl.checkPrepared()
        return this@QiNiuVideoRecorderImpl.mVideoRecorder.musicPosition.toLong()
    }

    /**
     * Background-music playback controls and the music state listener are unsupported and throw
     * without checking preparation.
     */
    override fun startBackgroundMusic() {
        throw UnsupportedOperationException()
    }

    override fun stopBackgroundMusic() {
        throw UnsupportedOperationException()
    }

    override fun pauseBackgroundMusic() {
        throw UnsupportedOperationException()
    }

    override fun resumeBackgroundMusic() {
        throw UnsupportedOperationException()
    }

    override fun setBackgroundMusicStateListener(listener: ZmBgMusicListener) {
        throw UnsupportedOperationException()
    }
}
