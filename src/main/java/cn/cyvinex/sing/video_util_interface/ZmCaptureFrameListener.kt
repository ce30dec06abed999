/*
 * Callback that receives one captured video frame as a ZmVideoFrameModel.
 */
package cn.cyvinex.sing.video_util_interface

import cn.cyvinex.sing.video_util_interface.model.ZmVideoFrameModel

interface ZmCaptureFrameListener {
    fun onFrameCaptured(frame: ZmVideoFrameModel)
}
