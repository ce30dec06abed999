package cn.cyvinex.sing.video_util_interface

/**
 * Set through ZmVideoRecorderInterface.setFocusListener. Only the manual focus callbacks carry a
 * Boolean.
 */
interface ZmFocusListener {

    /**
     * 聚焦开始时调用
     */
    fun onAutoFocusStart()

    /**
     * 聚焦结束时调用
     */
    fun onAutoFocusStop()

    /**
     * 焦点框取消时调用
     */
    fun onManualFocusCancel()

    /**
     * 定点对焦开始时调用
     * @param start
     */
    fun onManualFocusStart(start:Boolean)

    /**
     * 定点对焦结束时调用
     * @param stop
     */
    fun onManualFocusStop(stop:Boolean)
}
