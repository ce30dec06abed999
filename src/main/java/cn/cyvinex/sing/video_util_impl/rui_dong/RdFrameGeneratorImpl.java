/*
 * Implements FrameGeneratorInterface with RdVECore. The constructor wraps the video file in a
 * single-scene VirtualVideo and records the source width and height. Each frame request renders a
 * snapshot of that virtual video into a new ARGB bitmap and converts it to a ZmVideoFrameModel,
 * and getFirstFrame goes through the same path at a fixed early time.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong;

import android.content.Context;
import android.graphics.Bitmap;

import cn.cyvinex.sing.video_util_interface.FrameGeneratorInterface;
import cn.cyvinex.sing.video_util_interface.model.ZmVideoFrameModel;

import com.rd.vecore.VirtualVideo;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;

public class RdFrameGeneratorImpl implements FrameGeneratorInterface {

    private VirtualVideo mVirtualVideo;
    private int mVideoWidth;
    private int mVideoHeight;
    private String mVideoPath;
    private Context mContext;

    public RdFrameGeneratorImpl(Context context, String videoPath) {
        this.mContext = context;
        this.mVideoPath = videoPath;
        this.mVirtualVideo = new VirtualVideo();
        Scene recordScene = VirtualVideo.createScene();
        // If addMedia rejects the path, the exception is printed, the scene is never added, and
        // the stored width and height stay 0.
        try {
            MediaObject mediaObject = recordScene.addMedia(videoPath);
            mVideoWidth = mediaObject.getWidth();
            mVideoHeight = mediaObject.getHeight();
            mVirtualVideo.addScene(recordScene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ZmVideoFrameModel getVideoFrameByTime(long timeMs, boolean isKeyFrame, int width, int height) {
        // A non-positive width or height falls back to the source size; for example, requesting 0
        // by 0 from a 544 by 960 video yields a 544 by 960 bitmap.
        if (width <= 0 || height <= 0) {
            width = mVideoWidth;
            height = mVideoHeight;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The snapshot time is in seconds, so a timeMs of 1500 becomes 1.5.
        mVirtualVideo.getSnapshot(mContext, (float) timeMs / 1000F, bitmap);

        return ZmVideoFrameModel.fromBitmap(bitmap);
    }

    @Override
    public ZmVideoFrameModel getFirstFrame() {
        // Requests the frame at 1 ms, which becomes 0.001 s, at the source size.
        return getVideoFrameByTime(1, false, mVideoWidth, mVideoHeight);
    }

}
