/*
 * Holds one video frame's raw pixel bytes along with its timestamp, size, rotation, key-frame flag
 * and a UI selection state, and converts between that form and Android Bitmaps. Three factories
 * fill it, from a Qiniu PLVideoFrame, from an image file, or from an existing Bitmap. Each factory
 * records whether the bytes are 4-byte ARGB_8888 (big) or 2-byte (small). toBitmap reads that flag
 * to choose the config when it rebuilds a bitmap. The format has no setter, so a frame built
 * through the constructor and setters keeps it null, and toBitmap then rebuilds it as RGB_565.
 */
package cn.cyvinex.sing.video_util_interface.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qiniu.pili.droid.shortvideo.PLVideoFrame;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ZmVideoFrameModel {
    private long mTimestampMs; //时间戳
    private byte[] mData; //图像数据
    private boolean mIsKeyFrame; //是否是关键帧
    private int mWidth; //图像宽度
    private int mHeight; //图像高度
    private int mRotation; //图像旋转
    private boolean mIsSelected = false; //是否被选中
    /**
     * Stays -1 until setInternalIndex assigns a number.
     */
    private int mInternalIndex = -1; //内部编号

    //数据格式
    public enum DataFormat {
        big,
        small
    }

    /**
     * Only the factory methods set this.
     */
    private DataFormat mDataFormat;

    public int getInternalIndex() {
        return mInternalIndex;
    }

    public void setInternalIndex(int idx) {
        mInternalIndex = idx;
    }

    public long getTimestampMs() {
        return mTimestampMs;
    }

    public void setTimestampMs(long timestampMs) {
        mTimestampMs = timestampMs;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public boolean isKeyFrame() {
        return mIsKeyFrame;
    }

    public void setIsKeyFrame(boolean isKeyFrame) {
        mIsKeyFrame = isKeyFrame;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getRotation() {
        return mRotation;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public Bitmap toBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(
                mWidth, mHeight,
                mDataFormat == DataFormat.big ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
        );
        // mData must hold at least width × height × bytes-per-pixel. For example, a 100×50 frame
        // needs 20000 bytes when big and 10000 when small.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(mData));
        return bitmap;
    }

    public static ZmVideoFrameModel fromQiNiuVideoFrame(PLVideoFrame frame) {
        ZmVideoFrameModel videoFrame = new ZmVideoFrameModel();
        videoFrame.mTimestampMs = frame.getTimestampMs();
        // Copies the bytes so the model owns an array that doesn't depend on the SDK frame's
        // buffer.
        videoFrame.mData = java.util.Arrays.copyOf(frame.getData(), frame.getData().length);
        videoFrame.mIsKeyFrame = frame.isKeyFrame();
        videoFrame.mWidth = frame.getWidth();
        videoFrame.mHeight = frame.getHeight();
        videoFrame.mRotation = frame.getRotation();
        // Only ARGB_8888 maps to big; any other format the SDK reports is marked small.
        if (frame.getDataFormat() == PLVideoFrame.a.ARGB_8888)
            videoFrame.mDataFormat = DataFormat.big;
        else
            videoFrame.mDataFormat = DataFormat.small;
        return videoFrame;
    }

    public static ZmVideoFrameModel fromLocalPath(String path, boolean highQuality) {
        ZmVideoFrameModel videoFrame = new ZmVideoFrameModel();

        BitmapFactory.Options opt = new BitmapFactory.Options();
        if (highQuality) {
            videoFrame.mDataFormat = DataFormat.big;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        } else {
            videoFrame.mDataFormat = DataFormat.small;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        // A path that can't be decoded gives null here, and the method then returns null.
        Bitmap bmp = BitmapFactory.decodeFile(path, opt);
        if (bmp == null) {
            return null;
        }
        // getByteCount is rowBytes × height, so the buffer exactly fits what copyPixelsToBuffer
        // writes. For example, a 640×480 ARGB_8888 image gives 1,228,800 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(buffer);
        // array() hands over the heap buffer's backing array, so no second copy is made.
        videoFrame.mData = buffer.array();
        videoFrame.mWidth = bmp.getWidth();
        videoFrame.mHeight = bmp.getHeight();

        // The pixels now live in mData, so the decoded bitmap's native memory is released at once.
        bmp.recycle();

        // Timestamp, rotation and the key-frame flag keep their defaults of 0, 0 and false.
        return videoFrame;
    }

    public static ZmVideoFrameModel fromBitmap(Bitmap bmp) {
        ZmVideoFrameModel videoFrame = new ZmVideoFrameModel();
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(buffer);
        videoFrame.mData = buffer.array();
        videoFrame.mWidth = bmp.getWidth();
        videoFrame.mHeight = bmp.getHeight();
        // 2-byte-per-pixel configs are marked small, so toBitmap rebuilds them as RGB_565; all
        // others are marked big and rebuilt as ARGB_8888, reading 4 bytes per pixel from mData.
        Bitmap.Config config = bmp.getConfig();
        videoFrame.mDataFormat = (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444)
                ? DataFormat.small : DataFormat.big;

        //注意，传入的bmp在这里会被回收
        bmp.recycle();
        // As with fromLocalPath, timestamp, rotation and the key-frame flag are left at their
        // defaults.
        return videoFrame;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * Selection is UI state only and doesn't touch the pixel data.
     */
    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @Override
    public String toString() {
        // mData is printed in full, one number per byte, so the output grows with the frame size;
        // mDataFormat is not included.
        return "ZmVideoFrame{" +
                "mTimestampMs=" + mTimestampMs +
                ", mData=" + Arrays.toString(mData) +
                ", mIsKeyFrame=" + mIsKeyFrame +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mRotation=" + mRotation +
                ", mIsSelected=" + mIsSelected +
                ", mInternalIndex=" + mInternalIndex +
                '}';
    }
}
