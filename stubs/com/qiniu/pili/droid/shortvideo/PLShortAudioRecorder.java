/*
 * Stand-in for the Qiniu short-video SDK's PLShortAudioRecorder (the SDK is not served). Each
 * section is recorded from the microphone by android.media.MediaRecorder into the cache folder;
 * concatSections joins the sections with android.media.MediaExtractor and MediaMuxer into the
 * record setting's file. State and save callbacks come on the main thread.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps settings and section files only in memory and opens the microphone afresh for each
 * section. The context given to prepare is not used, and resume only reports onReady without
 * starting any capture.
 */
public class PLShortAudioRecorder {
    private static final int ERROR_SETUP = -1;
    private static final int ERROR_SAVE = -2;
    private static final int READY = 0, ERROR = 1, STARTED = 2, RECORDING = 3, STOPPED = 4,
            INCREASED = 5, DECREASED = 6, COMPLETED = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<File> sections = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();
    private PLRecordStateListener listener;
    private PLMicrophoneSetting microphone = new PLMicrophoneSetting();
    private PLAudioEncodeSetting encode = new PLAudioEncodeSetting();
    private PLRecordSetting record = new PLRecordSetting();
    private MediaRecorder recorder;
    private File current;
    private long sectionStart;
    private volatile boolean cancelled;

    /**
     * Reports the running section about ten times a second and ends it at the maximum duration.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long section = SystemClock.elapsedRealtime() - sectionStart;
            if (total() + section >= record.maxRecordDuration) {
                endSection();
                tell(COMPLETED, 0, 0);
            } else {
                tell(RECORDING, section, total() + section);
                handler.postDelayed(this, 100);
            }
        }
    };

    public void prepare(Context context, PLMicrophoneSetting microphone,
                        PLAudioEncodeSetting encode, PLRecordSetting record) {
        this.microphone = microphone;
        this.encode = encode;
        this.record = record;
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        this.listener = listener;
    }

    public void resume() {
        tell(READY, 0, 0);
    }

    public void pause() {
        endSection();
    }

    public void destroy() {
        destroy(false);
    }

    public void destroy(boolean clearSections) {
        endSection();
        if (clearSections) {
            deleteAllSections();
        }
    }

    public boolean beginSection() {
        return beginSection("section" + sections.size() + ".m4a");
    }

    public boolean beginSection(String sectionFileName) {
        if (recorder != null || total() >= record.maxRecordDuration) {
            return false;
        }
        File file = new File(sectionFileName);
        if (!file.isAbsolute()) {
            file = new File(record.videoCacheDir, sectionFileName);
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(microphone.audioSource);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(encode.sampleRate);
            mediaRecorder.setAudioChannels(encode.channels);
            mediaRecorder.setAudioEncodingBitRate(encode.bitrate);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            tell(ERROR, ERROR_SETUP, 0);
            return false;
        }
        recorder = mediaRecorder;
        current = file;
        sectionStart = SystemClock.elapsedRealtime();
        tell(STARTED, 0, 0);
        handler.postDelayed(ticker, 100);
        return true;
    }

    public boolean endSection() {
        if (recorder == null) {
            return false;
        }
        handler.removeCallbacks(ticker);
        // A section's length is the wall-clock time between start and stop, not a length read from
        // the recorded audio. The ticker, the maximum-duration check and the join offsets all use
        // these times.
        long duration = SystemClock.elapsedRealtime() - sectionStart;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: the section file stays empty
        }
        recorder.release();
        recorder = null;
        sections.add(current);
        durations.add(duration);
        tell(INCREASED, duration, total());
        tell(STOPPED, 0, 0);
        return true;
    }

    public boolean deleteLastSection() {
        if (sections.isEmpty()) {
            return false;
        }
        int last = sections.size() - 1;
        sections.remove(last).delete();
        tell(DECREASED, durations.remove(last), total());
        return true;
    }

    public boolean deleteAllSections() {
        for (File file : sections) {
            file.delete();
        }
        sections.clear();
        durations.clear();
        return true;
    }

    /**
     * Every failure of the join is reported with the one code ERROR_SAVE, whatever its cause.
     */
    public void concatSections(final PLVideoSaveListener saveListener) {
        endSection();
        cancelled = false;
        final List<File> files = new ArrayList<>(sections);
        final List<Long> lengths = new ArrayList<>(durations);
        final String out = record.videoFilepath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean joined = join(files, lengths, out, saveListener);
                if (!joined) {
                    new File(out).delete();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (joined) {
                            saveListener.onSaveVideoSuccess(out);
                        } else if (cancelled) {
                            saveListener.onSaveVideoCanceled();
                        } else {
                            saveListener.onSaveVideoFailed(ERROR_SAVE);
                        }
                    }
                });
            }
        }).start();
    }

    public void cancelConcat() {
        cancelled = true;
    }

    private long total() {
        long total = 0;
        for (long duration : durations) {
            total += duration;
        }
        return total;
    }

    /**
     * Copies the first track of every section, one after another, into one MPEG-4 file.
     */
    private boolean join(List<File> files, List<Long> lengths, String out,
                         final PLVideoSaveListener saveListener) {
        if (files.isEmpty()) {
            return false;
        }
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track = -1;
            long offsetUs = 0;
            for (int i = 0; i < files.size() && !cancelled; i++) {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(files.get(i).getPath());
                // Only track 0 of each section is copied, and the muxer takes its format from the
                // first section, so all sections are assumed to share that one format.
                extractor.selectTrack(0);
                if (track < 0) {
                    track = muxer.addTrack(extractor.getTrackFormat(0));
                    muxer.start();
                }
                while (!cancelled && (info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                    info.offset = 0;
                    info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(track, buffer, info);
                    extractor.advance();
                }
                extractor.release();
                offsetUs += lengths.get(i) * 1000;
                final float progress = (i + 1f) / files.size();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveListener.onProgressUpdate(progress);
                    }
                });
            }
            muxer.stop();
            return !cancelled;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private void tell(final int event, final long a, final long b) {
        final int count = sections.size();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case READY:
                        listener.onReady();
                        break;
                    case ERROR:
                        listener.onError((int) a);
                        break;
                    case STARTED:
                        listener.onRecordStarted();
                        break;
                    case RECORDING:
                        listener.onSectionRecording(a, b, count);
                        break;
                    case STOPPED:
                        listener.onRecordStopped();
                        break;
                    case INCREASED:
                        listener.onSectionIncreased(a, b, count);
                        break;
                    case DECREASED:
                        listener.onSectionDecreased(a, b, count);
                        break;
                    default:
                        listener.onRecordCompleted();
                }
            }
        });
    }
}
