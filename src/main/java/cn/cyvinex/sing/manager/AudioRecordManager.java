/*
 * Records microphone audio as AMR narrowband into one fixed cache file and reports the outcome
 * through an AudioRecordListener. Callers start with recordStart and end with either recordFinish
 * or cancel, and the recording flag makes a repeated start, or a stop without a start, do nothing.
 * The MediaRecorder is static, so all instances share one recorder, which is reset after each take
 * for reuse. Building an instance reads the application's cache path, so the application object
 * must already exist.
 */
package cn.cyvinex.sing.manager;

import android.media.MediaRecorder;

import cn.cyvinex.sing.ZMApplication;

import com.alnemex.library.utils.ToastUtil;

import java.io.File;

public class AudioRecordManager {

    public static MediaRecorder mediaRecorder;
    public AudioRecordListener recordHandlerListener;
    /**
     * Wall-clock start in milliseconds, set in recordStart and read by recordFinish to compute the
     * length.
     */
    private long startTime;
    public File recordFile = new File(getOutputPath());
    public boolean recording = false;

    public AudioRecordManager(AudioRecordListener callBack) {
        this.recordHandlerListener = callBack;
    }

    /**
     * 开始录音
     */
    public void recordStart() {
        if (recording) {
            return;
        }
        recording = true;
        if (mediaRecorder == null) {
            try {
                mediaRecorder = new MediaRecorder();
            } catch (Exception e) {
                e.printStackTrace();
                recording = false;
                if (recordHandlerListener != null) {
                    recordHandlerListener.onFailed("出错啦~~");
                }
                return;
            }
        }
        startTime = System.currentTimeMillis();
        // A previous take in the same file is removed, and the record folder can only be missing
        // when the file is absent, so the folder is created only in that case.
        if (recordFile.exists()) {
            recordFile.delete();
        } else {
            if (!recordFile.getParentFile().exists()) {
                recordFile.getParentFile().mkdirs();
            }
        }
        // MediaRecorder needs this order: source, format, encoder, output file, then prepare and
        // start, and a different order throws into the catch below.
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(recordFile.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (recordHandlerListener != null) {
                recordHandlerListener.onFailed("出错啦~~");
            }
            // recording is still true here, so cancel stops and resets the recorder, and the
            // listener gets onCancel right after onFailed.
            cancel();
            return;
        }
        if (recordHandlerListener != null) {
            recordHandlerListener.onRecordStart();
        }
    }

    /**
     * 取消录音
     */
    public void cancel() {
        if (recording && mediaRecorder != null) {
            recording = false;
            try {
                // stop throws when almost no audio was captured, and the exception is swallowed so
                // reset still returns the recorder to its idle state.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.reset();
            if (recordHandlerListener != null) {
                recordHandlerListener.onCancel();
            }
        }
    }

    /**
     * 完成录音
     */
    public void recordFinish() {
        if (recording && mediaRecorder != null) {
            recording = false;
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                mediaRecorder.reset();
                if (recordHandlerListener != null) {
                    recordHandlerListener.onCancel();
                }
                return;
            }
            mediaRecorder.reset();
            if (recordHandlerListener != null) {
                // Seconds are truncated by integer division, and up to 1 counts as too short: 1999
                // ms gives 1 and fails, while 2000 ms gives 2 and completes. The file handed over
                // is null if nothing was written.
                int length = (int) ((System.currentTimeMillis() - startTime) / 1000);
                if (length <= 1 ) {
                    recordHandlerListener.onFailed("录音时间太短");
                } else {
                    recordHandlerListener.onRecordComplete(getRecordFile(),length);
                }
            }
        }
    }

    /**
     * 获取当前声音音量
     */
    public float getAmplitude() {
        try {
            // getMaxAmplitude returns the peak since the previous call, at most 32767, so the
            // result lies between 0 and 1, and a missing or idle recorder throws, which yields 0.
            return mediaRecorder.getMaxAmplitude() / 32767f;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取录音文件
     */
    public File getRecordFile() {
        if (recordFile.exists()) {
            return recordFile;
        }
        return null;
    }

    /**
     * 获取录音文件路径
     */
    public String getRecordFilePath(){
        return recordFile.getPath();
    }

    /**
     * 获取录音文件路径
     */
    private String getOutputPath() {
        return ZMApplication.getInstance().getCachePath() + "/record/temp_audio.amr";
    }

    /**
     * Only onRecordComplete must be implemented, and the default onFailed shows an error toast, so
     * an override replaces that toast.
     */
    public static abstract class AudioRecordListener {

        public void onRecordStart() {
        }

        public abstract void onRecordComplete(File file,int timeLength);

        public void onCancel() {
        }

        public void onFailed(String msg) {
            ToastUtil.showErrorToast(msg);
        }
    }
}
