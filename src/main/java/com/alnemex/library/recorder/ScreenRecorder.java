/*
 * Records video and optional microphone audio into an MP4 file using MediaCodec encoders and a
 * MediaMuxer. startRecord marks initialization and hands run to a pool thread. run builds both
 * encoders and the muxer under the object lock, starts a video drain thread, and, if audio is on,
 * reads, encodes and drains audio on its own thread until isRunning drops. The muxer starts only
 * when the drain loop that adds the second track starts it, and both loops touch the muxer under
 * the same lock. pause, resume and stopRecord only flip flags and timing fields that the drain
 * loops read; subclasses supply the video encoder and its input.
 */
package com.alnemex.library.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.alnemex.library.manager.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Des:录屏类
 */
public abstract class ScreenRecorder implements Runnable {

    protected Context context;
    protected boolean isInitting;//正在初始化录制
    protected volatile boolean isRunning;//是否正在录制
    protected boolean isPause;//暂停标志
    /**
     * True once both tracks are added and the muxer is started. The video thread clears it before
     * stopping the muxer, which ends audio writes.
     */
    protected boolean isMuxerStart;
    protected int bit_rate = 1024 * 1024;//比特率
    protected int frame_rate = 15;//帧率
    protected int i_frame_interval = 2;//i帧间隔
    protected boolean isRecordAudio = true;//默认录制音频
    protected boolean resumeCalled;//是否调用了继续录制
    protected File recordFile;//录制文件
    protected int videoTrackIndex;
    protected int audioTrackIndex;
    /**
     * Raw encoder time of the last written video sample, before the offset is taken off; a pause
     * gap is measured from it.
     */
    protected long lastVideoPresentationTimeUs;
    /**
     * Last written audio timestamp after the offset; no audio sample is written with a time below
     * it.
     */
    protected long lastAudioPresentationTimeUs;
    /**
     * Total paused time in microseconds. It is subtracted from each written timestamp so the file
     * has no gaps.
     */
    protected long offsetTime;

    protected MediaCodec.BufferInfo bufferInfo_video;
    protected MediaCodec mediaCodec_video;
    protected MediaMuxer mediaMuxer;
    protected MediaCodec mediaCodec_audio;
    protected MediaCodec.BufferInfo bufferInfo_audio;
    protected byte[] buf_audio;
    protected AudioRecord audio_recorder;


    /**
     * Audio is captured and encoded at 44100 Hz mono.
     */
    protected static final int SAMPLE_RATE = 44100;
    protected static final int CHANNEL_COUNT = 1;


    protected ScreenRecorder(Context context) {
        this.context = context;
    }

    /**
     * Throws below KitKat; at API 19 and up it returns a ScreenRecordV19.
     */
    public static ScreenRecorder createRecorder(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) throw new RuntimeException("API level " + Build.VERSION.SDK_INT + " does not support");
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? new ScreenRecordV19(context) : new ScreenRecordV19(context);
    }

    /**
     * Takes effect only at the next initVideoMediaCodec call, which happens on the next
     * startRecord.
     */
    public void setVideoParam(int bit_rate, int frame_rate) {
        this.bit_rate = bit_rate;
        this.frame_rate = frame_rate;
    }

    protected void initAudioMediaCodec() {
        if (isRecordAudio) {
            int min_buffer_size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // Reads use half the recorder's minimum buffer; for example, a 4096-byte minimum gives
            // 2048-byte reads, each fed to the encoder as one input buffer.
            int buffer_size = min_buffer_size >> 1;
            buf_audio = new byte[buffer_size];
            audio_recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, min_buffer_size);

            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNEL_COUNT);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64 * 1024);//比特率
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // On failure mediaCodec_audio stays null, which run treats as no encoder.
            try {
                mediaCodec_audio = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            } catch (IOException e) {
                e.printStackTrace();
                mediaCodec_audio = null;
                return;
            }
            mediaCodec_audio.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            bufferInfo_audio = new MediaCodec.BufferInfo();
            mediaCodec_audio.start();
        }
    }

    //开始录制
    public void startRecord() {
        // Set before the pool thread starts so isRecordIniting is true at once. recordFile must be
        // set first, since run reads its path.
        isInitting = true;
        ThreadPoolManager.cacheExecute(this);
    }

    //录制线程
    public void run() {
        // Setup runs under the same lock the drain loops take for muxer work.
        synchronized (this) {
            videoTrackIndex = -1;
            audioTrackIndex = -1;
            initAudioMediaCodec();
            initVideoMediaCodec();

            String filePath = recordFile.getPath();
            try {
                // Setup aborts if the video encoder is missing, if the audio encoder is missing
                // while audio is on, or if the muxer can't open the file.
                if (mediaCodec_video == null || isRecordAudio && mediaCodec_audio == null) {
                    throw new IOException("no encoder");
                }
                mediaMuxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (Exception e) {
                e.printStackTrace();
                isInitting = false;
                // Releases whatever was created and returns with isRunning still false, so no
                // drain loop starts.
                try {
                    if (mediaCodec_video != null) {
                        mediaCodec_video.release();
                    }
                    if (isRecordAudio) {
                        if (mediaCodec_audio != null) {
                            mediaCodec_audio.release();
                        }
                        audio_recorder.release();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
        }
        isInitting = false;
        // Set before the video thread starts so its loop runs at once.
        isRunning = true;
        startDrainVideoThread();
        if (isRecordAudio) {
            audio_recorder.startRecording();
            Log.i("mao", "drainAudio start");
            // With audio off, run returns right after this point and only the video thread keeps
            // working.
            while (isRunning) {
                int read_size = audio_recorder.read(buf_audio, 0, buf_audio.length);
                // The timestamp is taken when the chunk is read, and drainAudio stamps the encoded
                // output with it.
                if (read_size > 0) {
                    long presentationTimeUs = System.nanoTime() / 1000;//微秒
                    ByteBuffer[] inputBuffers = mediaCodec_audio.getInputBuffers();
                    // A timeout of -1 blocks until an input buffer is free.
                    int inIndex = mediaCodec_audio.dequeueInputBuffer(-1);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = inputBuffers[inIndex];
                        buffer.clear();
                        buffer.put(buf_audio);
                        // The input timestamp is 0; output timestamps are set in drainAudio from
                        // the read time instead.
                        mediaCodec_audio.queueInputBuffer(inIndex, 0, buf_audio.length, 0, 0);
                    }
                    drainAudio(presentationTimeUs);
                }
            }
            // Reached after stopRecord clears isRunning. This thread tears down the audio encoder
            // and recorder, and the drain thread tears down the video side.
            try {
                mediaCodec_audio.stop();
                mediaCodec_audio.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                audio_recorder.stop();
                audio_recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("mao", "drainAudio stop");
        }
    }

    //开启视频输出线程
    protected void startDrainVideoThread() {
        // The loop ends when isRunning is cleared; each drainVideo call waits up to 10 ms for
        // output.
        ThreadPoolManager.cacheExecute(new Runnable() {
            @Override
            public void run() {
                Log.i("mao", "drainVideo start");
                while (isRunning) {
                    drainVideo();
                }
                try {
                    mediaCodec_video.stop();
                    mediaCodec_video.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared under the lock before the muxer stops, so drainAudio's locked write
                // check sees it and skips writing.
                synchronized (ScreenRecorder.this) {
                    isMuxerStart = false;
                }
                try {
                    mediaMuxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mediaMuxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("mao", "drainVideo stop");
            }
        });
    }

    //将视频帧传递给硬编码
    protected void onFrame(final byte[] buf) {
        // Copies a raw frame into a codec input buffer, blocking until one is free, and stamps it
        // with the current time in microseconds. buf must fit in the input buffer, or put throws.
        ByteBuffer[] inputBuffers = mediaCodec_video.getInputBuffers();
        int inIndex = mediaCodec_video.dequeueInputBuffer(-1);
        if (inIndex >= 0) {
            ByteBuffer buffer = inputBuffers[inIndex];
            buffer.clear();
            buffer.put(buf);
            mediaCodec_video.queueInputBuffer(inIndex, 0, buf.length, System.nanoTime() / 1000, 0);
        }
    }

    //初始化视频编码器
    protected abstract void initVideoMediaCodec();

    //每次最多写入一帧视频数据
    protected void drainVideo() {
        // Handles status codes until one encoded frame has been processed or 10 ms pass with no
        // output.
        ByteBuffer[] encoderOutputBuffers = mediaCodec_video.getOutputBuffers();
        while (true) {
            int outIndex = mediaCodec_video.dequeueOutputBuffer(bufferInfo_video, 10000);
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {// no output available yet
                break;
            } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mediaCodec_video.getOutputBuffers();
                continue;
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                synchronized (this) {
                    // The drain loop that adds the second track starts the muxer. If audio is on
                    // and its track isn't added yet, drainAudio starts the muxer instead.
                    videoTrackIndex = mediaMuxer.addTrack(mediaCodec_video.getOutputFormat());
                    Log.i("mao", "videoTrackIndex:" + videoTrackIndex);
                    if (isRecordAudio && audioTrackIndex < 0) {
                        continue;
                    }
                    mediaMuxer.start();
                    isMuxerStart = true;
                }
            } else if (outIndex < 0) {
                // let's ignore it
            } else {
                ByteBuffer encoderOutputBuffer = encoderOutputBuffers[outIndex];
                if (encoderOutputBuffer == null) {
                    throw new RuntimeException("encoderOutputBuffer " + outIndex + " was null");
                }
                if (isMuxerStart) {
                    // A resume takes effect only at a key frame. Example: last written frame at
                    // 5,000,000 µs and a key frame at 8,000,000 µs give offsetTime += 3,000,000,
                    // so with a zero prior offset the key frame is written at 5,000,000.
                    if ((bufferInfo_video.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        Log.e("mao", "BUFFER_FLAG_KEY_FRAME");
                        if (resumeCalled) {
                            isPause = false;
                            resumeCalled = false;
                            offsetTime += (bufferInfo_video.presentationTimeUs - lastVideoPresentationTimeUs);
                            Log.e("mao", "offsetTime : " + offsetTime);
                            lastVideoPresentationTimeUs = 0;
                        }
                    }
                    if (!isPause) {
                        // Codec config data is not written as a sample; its size is zeroed so the
                        // write below is skipped.
                        if ((bufferInfo_video.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            bufferInfo_video.size = 0;
                        }
                        if (bufferInfo_video.size != 0) {
                            encoderOutputBuffer.position(bufferInfo_video.offset);
                            encoderOutputBuffer.limit(bufferInfo_video.offset + bufferInfo_video.size);
                            lastVideoPresentationTimeUs = bufferInfo_video.presentationTimeUs;
                            // The raw time is saved before the offset is subtracted, so the next
                            // pause gap is measured in encoder time.
                            bufferInfo_video.presentationTimeUs -= offsetTime;
                            mediaMuxer.writeSampleData(videoTrackIndex, encoderOutputBuffer, bufferInfo_video);
                            Log.i("mao", "write video sample data");
                        }
                    }
                }
                // Each output buffer goes back to the codec whether written or not, and the loop
                // then exits after this one frame.
                mediaCodec_video.releaseOutputBuffer(outIndex, false);
                if ((bufferInfo_video.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.d("mao", "reached end of stream" );
                }
                break;      // out of while
            }
        }
    }

    /**
     * Same status handling as drainVideo, but it keeps draining until no output is ready or end of
     * stream. It stamps output with the caller's read time rather than the encoder's.
     */
    protected void drainAudio(long presentationTimeUs) {
        ByteBuffer[] encoderOutputBuffers = mediaCodec_audio.getOutputBuffers();
        while (true) {
            int encoderStatus = mediaCodec_audio.dequeueOutputBuffer(bufferInfo_audio, 10000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {// no output available yet
                break;// out of while
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mediaCodec_audio.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                synchronized (this) {
                    audioTrackIndex = mediaMuxer.addTrack(mediaCodec_audio.getOutputFormat());
                    Log.i("mao", "audioTrackIndex:" + audioTrackIndex);
                    // If the video track isn't added yet, drainVideo starts the muxer when it adds
                    // its track.
                    if (videoTrackIndex < 0) {
                        continue;
                    }
                    mediaMuxer.start();
                    isMuxerStart = true;
                }
            } else if (encoderStatus < 0) {
                // let's ignore it
            } else {
                // Output produced while paused or before the muxer starts is dropped, not kept.
                if (isPause || !isMuxerStart) {
                    mediaCodec_audio.releaseOutputBuffer(encoderStatus, false);
                    if ((bufferInfo_audio.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;// out of while
                    }
                    continue;
                }
                ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderStatus];
                if (encoderOutputBuffer == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                if ((bufferInfo_audio.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    bufferInfo_audio.size = 0;
                }
                if (bufferInfo_audio.size != 0) {
                    encoderOutputBuffer.position(bufferInfo_audio.offset);
                    encoderOutputBuffer.limit(bufferInfo_audio.offset + bufferInfo_audio.size);
                    synchronized (this) {
                        // Rechecked under the lock because the video thread clears isMuxerStart
                        // under this lock before stopping the muxer.
                        if (!isPause && isMuxerStart) {
                            bufferInfo_audio.presentationTimeUs = presentationTimeUs - offsetTime;
                            // Keeps timestamps from going backwards: with a last value of
                            // 10,000,000 µs and a new one of 9,500,000 µs after the offset grew,
                            // the sample is written at 10,000,000.
                            if (bufferInfo_audio.presentationTimeUs < lastAudioPresentationTimeUs) {
                                bufferInfo_audio.presentationTimeUs = lastAudioPresentationTimeUs;
                            } else {
                                lastAudioPresentationTimeUs = bufferInfo_audio.presentationTimeUs;
                            }
                            mediaMuxer.writeSampleData(audioTrackIndex, encoderOutputBuffer, bufferInfo_audio);
                            Log.i("mao", "write audio sample data");
                        }
                    }
                }
                mediaCodec_audio.releaseOutputBuffer(encoderStatus, false);
                if ((bufferInfo_audio.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;// out of while
                }
            }
        }
    }

    //判断是否正在初始化录制
    public boolean isRecordIniting() {
        return isInitting;
    }

    public void setRecordFile(String recordPath) {
        recordFile = new File(recordPath);
    }

    public void setRecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getRecordFile() {
        return recordFile;
    }

    //设置是否需要录取音频
    public void setIsRecordAudio(boolean isRecordAudio) {
        this.isRecordAudio = isRecordAudio;
    }

    //暂停录制
    public void pause() {
        // Only stops writing; the encoders keep running and their output is dropped.
        isPause = true;
        resumeCalled = false;
    }

    //继续录制
    public void resume() {
        // The pause ends at the next video key frame, where drainVideo clears isPause and adds the
        // gap to offsetTime.
        resumeCalled = true;
    }

    //停止录制
    public void stopRecord() {
        resumeCalled = false;
        isPause = false;
        // Ends the audio loop in run and the video drain loop, each of which then releases its
        // encoders. The timing fields are reset for the next recording.
        isRunning = false;
        lastAudioPresentationTimeUs = 0;
        lastVideoPresentationTimeUs = 0;
        offsetTime = 0;
    }
}
