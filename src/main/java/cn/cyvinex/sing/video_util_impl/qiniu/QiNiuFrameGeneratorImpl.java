/*
 * Adapts the Qiniu short-video SDK's frame extraction to the app's FrameGeneratorInterface. The
 * constructor opens the video once as a PLMediaFile, and every later frame request goes through
 * that same media file. For each request the SDK's PLVideoFrame is copied field by field into a
 * ZmVideoFrameModel, so callers never see SDK types.
 */
package cn.cyvinex.sing.video_util_impl.qiniu;

import cn.cyvinex.sing.video_util_interface.FrameGeneratorInterface;
import cn.cyvinex.sing.video_util_interface.model.ZmVideoFrameModel;

import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;

public class QiNiuFrameGeneratorImpl implements FrameGeneratorInterface {
    private String mVideoPath;
    private PLMediaFile mPLMediaFile;

    public QiNiuFrameGeneratorImpl(String videoPath) {
        this.mVideoPath = videoPath;
        mPLMediaFile = new PLMediaFile(videoPath);
    }

    @Override
    public ZmVideoFrameModel getVideoFrameByTime(long timeMs, boolean isKeyFrame, int width, int height) {
        // The requested time, key-frame flag and size go straight to the SDK, and the frame's
        // width and height are read back from the returned frame rather than assumed to match the
        // request.
        PLVideoFrame nativeModel = mPLMediaFile.getVideoFrameByTime(timeMs, isKeyFrame, width, height);
        ZmVideoFrameModel ret = new ZmVideoFrameModel();
        ret.setData(nativeModel.getData());
        ret.setHeight(nativeModel.getHeight());
        ret.setWidth(nativeModel.getWidth());
        ret.setIsKeyFrame(nativeModel.isKeyFrame());
        ret.setTimestampMs(nativeModel.getTimestampMs());
        ret.setRotation(nativeModel.getRotation());
        return ret;
    }

    @Override
    public ZmVideoFrameModel getFirstFrame() {
        ZmVideoFrameModel ret = new ZmVideoFrameModel();

        return ret;
    }
}
