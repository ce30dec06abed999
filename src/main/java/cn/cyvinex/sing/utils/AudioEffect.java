package cn.cyvinex.sing.utils;

/**
 * Echo and room effects on 16-bit little-endian PCM at 44100 Hz, as the sound panel numbers them:
 * 0 none, 1 small echo, 2 standard echo, 3 large echo, 4 plane, 5 meeting room, 6 factory,
 * 7 living room, 8 hall, 9 stage, 10 bathroom. Each is a feedback delay line of its own length
 * and feedback, mixed into the dry sound by level (0..10). Use: beginStep, setEffect, step for
 * every buffer, endStep.
 */
public class AudioEffect {
    private static final int SAMPLE_RATE = 44100;
    /** Delay in ms and feedback of each effect. */
    private static final int[] DELAY_MS = {0, 80, 150, 250, 30, 40, 120, 25, 90, 60, 15};
    private static final float[] FEEDBACK = {0f, .3f, .4f, .5f, .6f, .35f, .55f, .3f, .6f, .5f, .7f};

    private short[] mDelay;
    private int mPos;
    private float mFeedback;
    private float mWet;

    /**
     * Starts a stream with an empty delay line.
     */
    public void beginStep() {
        mPos = 0;
        if (mDelay != null) {
            java.util.Arrays.fill(mDelay, (short) 0);
        }
    }

    /**
     * effect picks the effect (an unknown one is none), level its strength 0..10; stereo when
     * the samples come in left/right pairs.
     */
    public void setEffect(int effect, int level, boolean stereo) {
        if (effect <= 0 || effect >= DELAY_MS.length || level <= 0) {
            mDelay = null;
            return;
        }
        mDelay = new short[SAMPLE_RATE * DELAY_MS[effect] / 1000 * (stereo ? 2 : 1)];
        mPos = 0;
        mFeedback = FEEDBACK[effect];
        mWet = Math.min(level, 10) / 10f;
    }

    /**
     * Processes inLength bytes of in into out (at most outCapacity bytes) and returns the bytes
     * written; with no effect set the sound passes unchanged.
     */
    public int step(byte[] in, int inLength, byte[] out, int outCapacity) {
        int length = Math.min(inLength, outCapacity) & ~1;
        for (int i = 0; i < length; i += 2) {
            int dry = (short) ((in[i] & 0xff) | (in[i + 1] << 8));
            int sample = dry;
            if (mDelay != null) {
                int delayed = mDelay[mPos];
                sample = clamp(dry + Math.round(mWet * delayed));
                mDelay[mPos] = (short) clamp(dry + Math.round(mFeedback * delayed));
                mPos = (mPos + 1) % mDelay.length;
            }
            out[i] = (byte) sample;
            out[i + 1] = (byte) (sample >> 8);
        }
        return length;
    }

    /**
     * Ends the stream and frees the delay line.
     */
    public void endStep() {
        mDelay = null;
    }

    private static int clamp(int sample) {
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
    }
}
