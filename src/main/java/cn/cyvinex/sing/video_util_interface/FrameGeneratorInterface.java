/*
 * Contract for fetching video frames as ZmVideoFrameModel, either at a given time within size
 * limits or the first frame.
 */
package cn.cyvinex.sing.video_util_interface;

import cn.cyvinex.sing.video_util_interface.model.ZmVideoFrameModel;

public interface FrameGeneratorInterface {
    ZmVideoFrameModel getVideoFrameByTime(long time, boolean keyFrame, int widthLimit, int heightLimit);

    ZmVideoFrameModel getFirstFrame();
}
