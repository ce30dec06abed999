/*
 * Presents one recorder that joins a camera video recorder and an audio-only recorder. Most calls
 * go to one of the two depending on recordType: MTV goes to the video recorder and any other type
 * goes to the audio recorder. The background music calls act only in SONG. beginSection destroys
 * the recorder that is not in use. Listeners, the music file, the duration and the music start
 * position are kept in fields, so a destroyed recorder can be rebuilt with the same settings when
 * curRecordType switches back to it.
 */
package cn.cyvinex.sing.video_util_impl.qiniu

import android.content.Context
import android.opengl.GLSurfaceView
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

class QiNiuCombineRecorder(
    val context: Context,
    val  glSurfaceView: GLSurfaceView,
    val videoPath:String,
    val audioPath:String,
    duration:Long)
    :ZmCombineRecorderInterface{
    /**
     * Starts as the constructor duration and is changed by setDuration. Rebuilds use it, so a
     * rebuilt recorder gets the latest duration instead of the constructor value.
     */
    private var mDuration = duration
    private val TAG = "QiNiuCombineRecorder"
    /**
     * Read by nearly every method to pick a recorder. The background music methods require SONG,
     * while the other methods send every non-MTV type to the audio recorder.
     */
    var recordType = RecordType.MTV
    /**
     * Both recorders are built when the object is constructed, using the constructor duration.
     * They are not usable until prepare() runs.
     */
    var mVideoRecorder : ZmVideoRecorderInterface = QiNiuVideoRecorderImpl(context,videoPath,duration)
    var mAudioRecorder : ZmAudioRecorderInterface = QiNiuAudioRecorderImpl(context,audioPath,duration)
    var mRecordStateListener:ZmRecordStateListener?= null
    /**
     * Set by beginSection after the other mode's recorder is destroyed. The curRecordType setter
     * reads these flags to decide whether to rebuild a recorder, and to avoid pausing one that is
     * already destroyed.
     */
    private var mVideoDestroyed = false
    private var mAudioDestroyed = false
    /**
     * The settings from here down are cached only so the rebuild methods can apply them again to a
     * new instance.
     */
    private var mSaveListener: ZmSaveListenerInterface? = null
    private var mBgMusicFile: String? = null
    private var mBgMusicListener: ZmBgMusicListener? = null
    private var mBgMusicStart = 0L

    /**
     * Creates a new video recorder, prepares it on the same glSurfaceView, and then attaches the
     * cached state listener, save listener and music file.
     */
    private fun rebuildVideoRecorder() {
        mVideoRecorder = QiNiuVideoRecorderImpl(context,videoPath,mDuration)
        mVideoRecorder.prepare(glSurfaceView)
        mRecordStateListener?.let { mVideoRecorder.setStateListener(it) }
        mSaveListener?.let { mVideoRecorder.setOnVideoSaveListener(it) }
        mBgMusicFile?.let { mVideoRecorder.setBackgroundMusicFile(it) }
        mVideoDestroyed = false
    }

    /**
     * Creates a new audio recorder and applies every cached setting to it. prepare() is called
     * last, after the settings are in place.
     */
    private fun rebuildAudioRecorder() {
        mAudioRecorder = QiNiuAudioRecorderImpl(context,audioPath,mDuration)
        mRecordStateListener?.let { mAudioRecorder.setStateListener(it) }
        mSaveListener?.let { mAudioRecorder.setOnAudioSaveListener(it) }
        mBgMusicFile?.let { mAudioRecorder.setBackgroundMusicFile(it) }
        mBgMusicListener?.let { mAudioRecorder.setBackgroundMusicStateListener(it) }
        // Restores the music position saved by seekTo or seekBackgroundMusicTo. For example, after
        // seekTo(15000) the rebuilt recorder starts its music at 15000.
        mAudioRecorder.seekBackgroundMusicTo(mBgMusicStart)
        mAudioRecorder.setDuration(mDuration)
        mAudioRecorder.prepare()
        mAudioDestroyed = false
    }

    /**
     * In any mode other than MTV, the filter name is ignored.
     */
    override fun applyFilter(name: String) {
        if (recordType ==RecordType.MTV)
            mVideoRecorder.applyFilters(name)
    }

    override fun setBackgroundMusicVolume(vol: Int) {

    }

    override fun setBackgroundMusicPitch(pitch: Float) {
    }

    /**
     * The listener is stored so that a rebuilt recorder gets it too. Both recorders share the same
     * listener.
     */
    override fun onStateListener(listener: ZmRecordStateListener) {
        mRecordStateListener = listener
        mVideoRecorder.setStateListener(listener)
        mAudioRecorder.setStateListener(listener)
    }

    override fun resume() {
        if (recordType ==RecordType.MTV)
            mVideoRecorder.resume()
        else
            mAudioRecorder.resume()
    }

    override fun save() {
        if (recordType ==RecordType.MTV)
            mVideoRecorder.save()
        else
            mAudioRecorder.save()
    }

    override fun stopSave() {
        if (recordType ==RecordType.MTV)
            mVideoRecorder.stopSave()
        else
            mAudioRecorder.stopSave()
    }

    /**
     * Works in every mode. It moves the video and the music on both recorders and saves the
     * position for any later rebuild.
     */
    override fun seekTo(duration: Long) {
        mBgMusicStart = duration
        mVideoRecorder.seekTo(duration)
        mAudioRecorder.seekBackgroundMusicTo(duration)
    }

    /**
     * Switching to MTV rebuilds the video recorder if it was destroyed, resumes it, and pauses the
     * audio recorder only if that one still exists. Switching to another type does the mirror of
     * this. For example, beginSection in MTV destroys audio; setting SONG then rebuilds audio,
     * resumes it and pauses video. Setting the same type again still calls resume.
     */
    override var curRecordType: RecordType
        get() = recordType
        set(type) {
        this.recordType = type
        if (recordType ==RecordType.MTV){
            if (mVideoDestroyed) rebuildVideoRecorder()
            mVideoRecorder.resume()
            if (!mAudioDestroyed) mAudioRecorder.pause()
        }
        else{
            if (mAudioDestroyed) rebuildAudioRecorder()
            mAudioRecorder.resume()
            if (!mVideoDestroyed) mVideoRecorder.pause()
        }
    }

    /**
     * Outside MTV, no camera is used, so only an error is logged.
     */
    override fun switchCamera() {
        if (recordType ==RecordType.MTV){
            mVideoRecorder.switchCamera()
        } else{
            LogUtil.e(TAG,"switchCamera falied in song record")
        }
    }

    /**
     * Prepares the video recorder on glSurfaceView and prepares the audio recorder.
     */
    override fun prepare(){
        mVideoRecorder.prepare(glSurfaceView)
        mAudioRecorder.prepare()
    }

    /**
     * Starting a section destroys the recorder of the other mode. Switching type afterwards
     * rebuilds it.
     */
    override fun beginSection() {
        if (recordType ==RecordType.MTV){
            LogUtil.e(TAG,"beginSection mtv")
            mVideoRecorder.beginSection()
            mAudioRecorder.destroy()
            mAudioDestroyed = true
        }
        else{
            LogUtil.e(TAG,"beginSection song")
            mAudioRecorder.beginSection()
            // In song mode, the background music starts right after the section begins.
            mAudioRecorder.startBackgroundMusic()
            mVideoRecorder.destroy()
            mVideoDestroyed = true
        }
    }

    override fun endSection() {
        if (recordType ==RecordType.MTV)
            mVideoRecorder.endSection()
        else
            mAudioRecorder.endSection()
    }

    override fun pause() {
        if (recordType ==RecordType.MTV)
            mVideoRecorder.pause()
        else
            mAudioRecorder.pause()
    }

    /**
     * Deletes the last section of whichever recorder is active.
     */
    override fun deleteLastRecord() {
        if (recordType ==RecordType.MTV)
            mVideoRecorder.deleteLastSection()
        else
            mAudioRecorder.deleteLastSection()
    }

    /**
     * Destroys both recorders. The destroyed flags are left as they are.
     */
    override fun release() {
        mVideoRecorder.destroy()
        mAudioRecorder.destroy()
    }

    /**
     * Outside MTV, the listener is called at once with a default-constructed ZmVideoFrameModel.
     */
    override fun captureFrame(listener: ZmCaptureFrameListener) {
        if (recordType ==RecordType.MTV){
            mVideoRecorder.captureFrame(listener)
        } else{
            listener.onFrameCaptured(ZmVideoFrameModel())
        }

    }

    /**
     * Muting applies only to the video recorder in MTV. In other modes the call does nothing.
     */
    override fun mute(param: Boolean) {
        if (recordType ==RecordType.MTV){
            mVideoRecorder.mute(param)
        }
    }

    /**
     * Stored and passed to both recorders, the same way as the state listener.
     */
    override fun onSaveListener(listener: ZmSaveListenerInterface) {
        mSaveListener = listener
        mVideoRecorder.setOnVideoSaveListener(listener)
        mAudioRecorder.setOnAudioSaveListener(listener)
    }

    /**
     * Stored for getDuration and for rebuilds, and passed to both current recorders.
     */
    override fun setDuration(duration: Long) {
        this.mDuration = duration
        mVideoRecorder.setDuration(duration)
        mAudioRecorder.setDuration(duration)
    }

    override fun getDuration(): Long {
        return mDuration
    }

    /**
     * Both recorders get the path, and it is cached for rebuilds.
     */
    override fun setBackgroundMusicFile(path: String) {
        mBgMusicFile = path
        mAudioRecorder.setBackgroundMusicFile(path)
        mVideoRecorder.setBackgroundMusicFile(path)
    }

    /**
     * Only in SONG does this save the start position for rebuilds and seek the audio recorder's
     * music.
     */
    override fun seekBackgroundMusicTo(duration: Long) {
        if(recordType == RecordType.SONG){
            mBgMusicStart = duration
            mAudioRecorder.seekBackgroundMusicTo(duration)
        }
    }

    /**
     * Music playback control exists only on the audio recorder, and only in SONG mode.
     */
    override fun startBackgroundMusic() {
        if(recordType == RecordType.SONG){
            mAudioRecorder.startBackgroundMusic()
        }
    }

    override fun stopBackgroundMusic() {
        if(recordType == RecordType.SONG){
            mAudioRecorder.stopBackgroundMusic()
        }
    }

    override fun pauseBackgroundMusic() {
        if(recordType == RecordType.SONG){
            mAudioRecorder.pauseBackgroundMusic()
        }
    }

    /**
     * Only the audio recorder receives this listener, and it is reapplied when the audio recorder
     * is rebuilt.
     */
    override fun setBackgroundMusicStateListener(listener: ZmBgMusicListener) {
        mBgMusicListener = listener
        mAudioRecorder.setBackgroundMusicStateListener(listener)
    }

    override fun setMicEffect(type: Int) {

    }

    override fun setMicVolume(vol: Int) {

    }

}
