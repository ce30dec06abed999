/*
 * Captures 16-bit PCM from the microphone on a worker thread, optionally writing the raw bytes to
 * a file and playing them back through an AudioTrack as a live echo processed by AudioEffect.
 * startRecording opens the AudioRecord, plus the AudioTrack when echo is on, and launches run().
 * run() loops reading, writing and echoing until stopRecording clears recorderRunning, then stops
 * and releases both devices itself. Callers and the worker share the flag fields, the output
 * stream and the static audioRecorder, so stopRecording only signals and the thread does the
 * teardown.
 */
package cn.cyvinex.sing.ui.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import cn.cyvinex.sing.utils.AudioEffect;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音类
 */

public class FlyAudioRecorder implements Runnable {
    private static final String TAG = "FlyAudioRecorder";

    private BufferedOutputStream outputStream;
    /**
     * Static, so it is shared by every instance; initRecorderInternally releases whatever is held
     * here before opening a new one.
     */
    private static AudioRecord audioRecorder = null;
    private boolean recorderRunning = false;
    /**
     * Stays true from the start of run() until teardown finishes, so isRunning also covers the
     * window after stopRecording while the devices are still being released.
     */
    private boolean threadRunning = false;
    private boolean recorderPaused = false;
    private AudioTrack audioTrack = null;
    private boolean enableAudioTrack = false;

    private int sampleRate = 44100;
    /**
     * Replaced by the AudioRecord minimum buffer size in initRecorderInternally; run() sizes its
     * buffers from it.
     */
    private int bufSize = 4096;
    private int playbackVolume = 100; // the echo background volume, [0..200]
    private int channelNumber = 1;
    private int micSrc = 0;
    private AudioEffect mAudioEffect = new AudioEffect();

    public boolean initRecorder() {
        return true;
    }

    public boolean initRecorder(int sampleRate) {
        this.sampleRate = sampleRate;
        return true;
    }

    public void destroy() {
    }

    public boolean initRecorderInternally() {
        if (audioRecorder != null) {
            // force release the old instance
            Log.w(TAG, "initRecorder: already initialized! force release.");
            audioRecorder.release();
            audioRecorder = null;
        }

        int recordChannel;

        if (channelNumber > 1)
            recordChannel = AudioFormat.CHANNEL_IN_STEREO;
        else
            recordChannel = AudioFormat.CHANNEL_IN_MONO;

        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, recordChannel,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns -2 (ERROR_BAD_VALUE) for unsupported parameters or -1 (ERROR)
        // when the hardware cannot be queried; either makes init fail.
        if (-2 == minBufferSize || -1 == minBufferSize) {
            return false;
        } else {
            // must large than or equal to minBuffer size
            bufSize = (minBufferSize);
        }

        // Mic has highest priority, camcorder has more flexible restrictions
        int micType = MediaRecorder.AudioSource.MIC;
        int camType = MediaRecorder.AudioSource.CAMCORDER;
        // A positive micSrc swaps the order, so the camcorder source is tried first and the
        // microphone second.
        if (micSrc > 0) {
            micType = MediaRecorder.AudioSource.CAMCORDER;
            camType = MediaRecorder.AudioSource.MIC;
        }

        // Try mic first
        try {
            audioRecorder = new AudioRecord(micType, sampleRate, recordChannel,
                    AudioFormat.ENCODING_PCM_16BIT, bufSize);

            // Construction can succeed yet leave the object uninitialized, so the state is checked
            // and a failed instance is released; a null audioRecorder then triggers the fallback
            // below.
            if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "create AudioRecord failed with mic: " + audioRecorder.getState());
                audioRecorder.release();
                audioRecorder = null;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "startRecording::Open MIC failed: " + e.getMessage());
            audioRecorder = null;
        }

        // If mic open failed, then using camcorder
        try {
            // Reached with audioRecorder null only when the first source failed; if the fallback
            // fails too, the method returns false with nothing held.
            if (null == audioRecorder) {
                audioRecorder = new AudioRecord(camType, sampleRate, recordChannel,
                        AudioFormat.ENCODING_PCM_16BIT, bufSize);

                if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    Log.e(TAG, "create AudioRecord failed with camorder: " + audioRecorder.getState());
                    audioRecorder.release();
                    audioRecorder = null;
                    return false;
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "startRecording::Open CamOrder failed: " + e.getMessage());
            return false;
        }

        return true;
    }

    private boolean initPlayerInternally() {
        // An existing track is kept as is, even if the sample rate or channel count has changed
        // since it was made.
        if (audioTrack != null) {
            Log.w(TAG, "initPlayer: already inited!");
            return true;
        }

        int outputChannel;
        if (channelNumber > 1)
            outputChannel = AudioFormat.CHANNEL_OUT_STEREO;
        else
            outputChannel = AudioFormat.CHANNEL_OUT_MONO;

        try {
            int minSize = AudioTrack.getMinBufferSize(sampleRate, outputChannel,
                    AudioFormat.ENCODING_PCM_16BIT);

            // AudioTrack buffer size need larger than the method return.
            // Also keep it the same as minBuffer to reduce latency.
            minSize = Math.max(bufSize, minSize);

            // The track gets the larger of the recorder buffer and its own minimum; for example, a
            // recorder size of 3528 bytes against a track minimum of 7056 gives 7056.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, outputChannel,
                    AudioFormat.ENCODING_PCM_16BIT, minSize,
                    AudioTrack.MODE_STREAM);

            Log.i(TAG, "initPlayer: " + String.format("minSize=%d", minSize));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "initPlayer failed: " + e.getMessage());
            return false;
        }

        return true;
    }

    public void setMicSrc(int mic) {
        micSrc = mic;
    }

    public boolean enableMicEcho(boolean enable) {
        if (enable) {
            // While recording, a missing track is created and started at once, so echo begins
            // mid-session; when idle only the flag is set, and startRecording creates the track.
            if (isRunning() && audioTrack == null) {
                if (!initPlayerInternally())
                    return false;

                audioTrack.play();
            }

            enableAudioTrack = true;
        } else {
            enableAudioTrack = false;
        }

        return true;
    }

    public boolean isMicEchoEnabled() {
        return enableAudioTrack;
    }

    public boolean isRunning() {
        // Returns true until the worker thread has fully exited, so a start right after a stop
        // returns true without opening a new recorder.
        return recorderRunning || threadRunning;
    }

    public boolean startRecording() {
        if (isRunning()) {
            return true;
        }

        if (!initRecorderInternally()) {
            // Failed to init recorder
            return false;
        }

        if (enableAudioTrack) {
            // If echo was requested but the player cannot be made, the recorder just opened is
            // released so no device stays held.
            if (!initPlayerInternally()) {
                // Init player failed
                if (audioRecorder != null) {
                    audioRecorder.release();
                    audioRecorder = null;
                }
                return false;
            }
        }

        recorderRunning = true;
        Thread t = new Thread(this);
        t.start();

        return true;
    }

    public boolean startRecording(String file) {
        // When already running, the file argument is ignored and no stream is opened.
        if (isRunning()) {
            return true;
        }

        if (null != file) {
            File newFile = new File(file);
            try {
                // A file that cannot be opened is only logged; recording still starts, without
                // writing to disk.
                outputStream = new BufferedOutputStream(new FileOutputStream(newFile));
                Log.i(TAG, "outputStream: " + file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return startRecording();
    }

    public void stopRecording() {
        // Only signals the worker, which sees the flag at its next loop check and releases the
        // devices itself.
        recorderRunning = false;
        recorderPaused = false; // whatever, just unpause it

        // The stream is flushed and closed on the caller's thread, possibly while run() is
        // mid-loop; a write racing with the close ends in a caught IOException.
        if (null != outputStream) {
            try {
                outputStream.flush();
                outputStream.close();
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return;
    }

    public boolean pause() {
        if (recorderPaused)
            return true;

        recorderPaused = true;
        return true;
    }

    public void resume() {
        recorderPaused = false;
    }

    public void setEchoVolume(int volume) {
        // Clamps to 0..200; at 100 the samples are left untouched, and changeAudioVolume returns
        // immediately.
        if (volume < 0)
            volume = 0;
        else if (volume > 200)
            volume = 200;

        playbackVolume = volume;
    }

    public int getAudioOutputBuffer() {
        return bufSize;
    }

    @Override
    public void run() {
        // Process recorder here.
        int bufSamples = bufSize / 2;   // short = 2 bytes
        // bufSamples is half of bufSize, and both arrays and every read use it as a byte count;
        // for example, a bufSize of 4096 gives 2048-byte reads.
        byte[] bSamples = new byte[bufSamples];
        byte[] bSendData = new byte[bufSamples]; //send buffer
        boolean doReadDelay = true;

        threadRunning = true;

        // Start recording
        try {
            // If starting fails, recorderRunning is cleared, so the loop is skipped and the
            // teardown below still releases the devices.
            audioRecorder.startRecording();

            if (enableAudioTrack && audioTrack != null) {
                audioTrack.play();
            }
        } catch (IllegalStateException e) {
            System.out.println("Start audio recorder exception: " + e.getMessage());
            recorderRunning = false;
        }

        // beginStep runs before the loop and endStep after teardown, bracketing every step call on
        // this thread.
        mAudioEffect.beginStep();
        //初始化effect
        mAudioEffect.setEffect(3, 3, false);
        while (recorderRunning) {
            //read pcm data into buffer
            int readBytes = audioRecorder.read(bSamples, 0, bufSamples);
            // A negative count is an error code from read; the loop waits 100 ms and retries
            // rather than exiting, so only stopRecording ends it.
            if (readBytes < 0) {
                Log.w(TAG, "Audio recorder read error: " + readBytes);

                if (doReadDelay) {
                    doReadDelay = false;
                }

                // Maybe underrun on the recording? We have to sleep for a while
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }

                continue;
            }

            // The read above still happens while paused, so the recorder keeps draining and the
            // captured audio is discarded rather than written or echoed.
            if (recorderPaused) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.w(TAG, e.getMessage());
                }

                continue;
            }

            //声音转码
            byte[] db = bSendData;

            //write to file; read once, as stopRecording may clear the field meanwhile
            BufferedOutputStream output = outputStream;
            if (null != output) {
                try {
                    output.write(bSamples, 0, readBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //enable microphone echo
            if (enableAudioTrack && null != audioTrack) {
                //adjust audio volume
                if (playbackVolume != 100)
                    changeAudioVolume(bSamples);

                // The file was already written above, so only the echo hears the volume change;
                // step fills db from the read bytes, and a non-positive result skips playback for
                // this block.
                int len2 = mAudioEffect.step(bSamples, readBytes, db, db.length);
                if(len2>0){
                    int written = audioTrack.write(db, 0, len2);
                    if (AudioTrack.ERROR_BAD_VALUE == written || AudioTrack.ERROR_INVALID_OPERATION == written) {
                        Log.e(TAG, "write data failed: " + written);
                    }
                }
            }
        }

        try {
            // Stop errors are only logged, so the release steps below always run.
            audioRecorder.stop();

            if (null != audioTrack &&
                    AudioTrack.PLAYSTATE_PLAYING == audioTrack.getPlayState()) {
                audioTrack.stop();
            }
        } catch (IllegalStateException e) {
            System.out.println("Stop audio recorder exception: " + e.getMessage());
        }

        if (null != audioRecorder) {
            audioRecorder.release();
        }
        // Nulling the static field lets the next start open a fresh recorder.
        audioRecorder = null;

        if (null != audioTrack) {
            audioTrack.release();
        }
        audioTrack = null;
       mAudioEffect.endStep();
        // Cleared last, so isRunning stays true until both devices are released.
        threadRunning = false;
        Log.i(TAG, "recorder thread exit.");
    }

    protected void changeAudioVolume(byte[] buf) {
        if (playbackVolume == 100)
            return;

        // Each little-endian sample is scaled and rewritten in place. At volume 150, fvol is 1.5,
        // and bytes 0x10,0x20 form 0x2010 = 8208, which scales to 12312 = 0x3018 and is stored
        // back as 0x18,0x30. Bytes 0x00,0xFF form -256, which scales to -384 and is stored as
        // 0x80,0xFE.
        float fvol = (float) playbackVolume / 100;
        int sample = 0;

        for (int iloop = 0; iloop < buf.length; iloop += 2) {
            // little-endian 16-bit sample, low byte unsigned
            sample = (int) (((buf[iloop + 1] << 8) + (buf[iloop] & 0xff)) * fvol);

            // Results are clamped to ±32767 before being split back into low and high bytes.
            if (sample < -32767)
                sample = -32767;
            else if (sample > 32767)
                sample = 32767;

            buf[iloop + 0] = (byte) (sample & 0x00ff);
            buf[iloop + 1] = (byte) ((sample & 0xff00) >> 8);
        }
    }

}
