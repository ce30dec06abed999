/*
 * Records the screen on API 19 by pointing a public virtual display at a hardware AVC encoder's
 * input surface, so the encoder receives whatever is rendered to that display. ScreenRecorder.run
 * calls initVideoMediaCodec inside its lock. On failure mediaCodec_video is left null, which run
 * reports as no encoder. stopRecord first resets the shared recording state through the base
 * class, which ends the drain loops, then releases the virtual display on a pool thread.
 */
package com.alnemex.library.recorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.alnemex.library.manager.ThreadPoolManager;

import java.io.IOException;

final class ScreenRecordV19 extends ScreenRecorder {

    private VirtualDisplay virtualDisplay;

    protected ScreenRecordV19(Context context) {
        super(context);
    }

    @TargetApi(19)
    @Override
    protected void initVideoMediaCodec() {
        // Resets the muxer bookkeeping so drainVideo and drainAudio add fresh tracks for this
        // recording.
        audioTrackIndex = -1;
        videoTrackIndex = -1;
        isMuxerStart = false;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Encodes at the full screen size in pixels, so a 1080x1920 screen gives a 1080x1920
        // stream. The bit rate, frame rate and key frame interval come from the base class.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, displayMetrics.widthPixels, displayMetrics.heightPixels);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bit_rate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frame_rate);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, i_frame_interval);

        try {
            mediaCodec_video = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
            mediaCodec_video = null;
            return;
        }

        // MediaCodec requires configure before createInputSurface, and the input surface must
        // exist before start.
        mediaCodec_video.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        bufferInfo_video = new MediaCodec.BufferInfo();

        Surface surface = mediaCodec_video.createInputSurface();

        DisplayManager mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // The display has density 1 and the same size as the encoder format; frames drawn to it
        // arrive on the encoder's input surface.
        virtualDisplay = mDisplayManager.createVirtualDisplay("myDisplay", displayMetrics.widthPixels, displayMetrics.heightPixels, 1,
                surface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC);
        mediaCodec_video.start();
    }

    @Override
    public void stopRecord() {
        super.stopRecord();

        isRunning = false;
        ThreadPoolManager.cacheExecute(new Runnable() {
            @TargetApi(19)
            @Override
            public void run() {
                // Release failures are only logged, and the field is nulled either way so a later
                // stop skips it.
                synchronized (this) {
                    if (virtualDisplay != null) {
                        try {
                            virtualDisplay.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        virtualDisplay = null;
                    }
                    isInitting = false;
                }
            }
        });
    }
}
