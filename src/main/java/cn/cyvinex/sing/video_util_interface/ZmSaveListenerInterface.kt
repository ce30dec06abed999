/*
 * Callbacks for a save job: progress as a fraction, then a result path, error code or
 * cancellation.
 */
package cn.cyvinex.sing.video_util_interface

interface ZmSaveListenerInterface {
    /**
     * @param progress 0~1之间的值
     */
    fun onProgressUpdate(progress: Float)

    fun onSaveVideoSuccess(path: String)

    fun onSaveVideoFailed(errorCode: Int)

    fun onSaveVideoCanceled()
}
