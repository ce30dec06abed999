package lrcview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lyric lines to pick a segment from. A tap on a line starts a selection there: the listener gets
 * the line's start as both start and end, the line's end, and isHandUp false. A tap on the same or
 * a later line closes the selection at that line's end (isHandUp true). A tap before the start, or
 * any tap after a closed selection, starts again. The fourth value is the length of all the lines.
 * Without a lyric, loadTime offers the song in rows of five seconds, picked the same way.
 */
public class SelectableLrcView extends ScrollView implements SelectableLrcInterface {
    private static final long TIME_ROW_MS = 5000;
    private static final long LAST_LINE_MS = 4000;
    private static final Pattern LRC_LINE = Pattern.compile("\\[(\\d+:\\d+(?:\\.\\d+)?)\\](.*)");
    private static final Pattern KSC_LINE = Pattern.compile("karaoke\\.add\\('([\\d:.]+)',\\s*'([\\d:.]+)',\\s*'(.*?)'");
    private static final int COLOR_LINE = Color.parseColor("#99ffffff");
    private static final int COLOR_SELECTED = Color.parseColor("#f45c43");

    private final LinearLayout mLines;
    private final List<long[]> mTimes = new ArrayList<>();
    private long mTotal;
    private int mStart = -1;
    private int mEnd = -1;
    private OnLyricSelectListener mListener;

    public SelectableLrcView(Context context) {
        this(context, null);
    }

    public SelectableLrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLines = new LinearLayout(context);
        mLines.setOrientation(LinearLayout.VERTICAL);
        addView(mLines);
    }

    /**
     * Takes lrc or trc lines ([mm:ss.xx]text, word times in <ms> left out) or ksc lines
     * (karaoke.add('start', 'end', 'text', ...)). An lrc line lasts until the next one starts, the
     * last one 4 s, as the lyric library reads them.
     */
    @Override
    public void loadLrc(String lyc) {
        clearLines();
        List<String> texts = new ArrayList<>();
        List<long[]> times = new ArrayList<>();
        for (String line : lyc.split("\r?\n")) {
            Matcher ksc = KSC_LINE.matcher(line);
            Matcher lrc = LRC_LINE.matcher(line);
            if (ksc.find()) {
                texts.add(ksc.group(3));
                times.add(new long[]{ms(ksc.group(1)), ms(ksc.group(2))});
            } else if (lrc.matches() && !lrc.group(2).trim().isEmpty()) {
                texts.add(lrc.group(2).replaceAll("<\\d+>", ""));
                times.add(new long[]{ms(lrc.group(1)), -1});
            }
        }
        for (int i = 0; i < texts.size(); i++) {
            long[] time = times.get(i);
            if (time[1] < 0) {
                time[1] = i + 1 < times.size() ? times.get(i + 1)[0] : time[0] + LAST_LINE_MS;
            }
            addLine(texts.get(i), time[0], time[1]);
        }
    }

    /** mm:ss.xx in ms. */
    private static long ms(String time) {
        String[] parts = time.split(":");
        return Long.parseLong(parts[0]) * 60000 + Math.round(Double.parseDouble(parts[1]) * 1000);
    }

    /**
     * Rows of five seconds over a song of duration ms, each labelled with its start (mm:ss).
     */
    public void loadTime(long duration) {
        clearLines();
        for (long start = 0; start < duration; start += TIME_ROW_MS) {
            String label = String.format(Locale.CHINA, "%02d:%02d", start / 60000, start / 1000 % 60);
            addLine(label, start, Math.min(start + TIME_ROW_MS, duration));
        }
    }

    @Override
    public void setLyricSelectListener(OnLyricSelectListener l) {
        mListener = l;
    }

    /**
     * Drops the selection; the listener hears it as all zeros.
     */
    public void resetAndInvaldate() {
        mStart = -1;
        mEnd = -1;
        paint();
        if (mListener != null) {
            mListener.onLyricSelect(0, 0, 0, 0, false);
        }
        invalidate();
    }

    private void select(int line) {
        if (mStart < 0 || mEnd >= 0 || line < mStart) {
            mStart = line;
            mEnd = -1;
        } else {
            mEnd = line;
        }
        paint();
        if (mListener != null) {
            long start = mTimes.get(mStart)[0];
            long end = mEnd < 0 ? start : mTimes.get(mEnd)[1];
            mListener.onLyricSelect(start, end, mTimes.get(mEnd < 0 ? mStart : mEnd)[1], mTotal, mEnd >= 0);
        }
    }

    private void clearLines() {
        mLines.removeAllViews();
        mTimes.clear();
        mTotal = 0;
        mStart = -1;
        mEnd = -1;
    }

    private void addLine(String text, long start, long end) {
        final int index = mTimes.size();
        mTimes.add(new long[]{start, end});
        mTotal = Math.max(mTotal, end);
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setGravity(Gravity.CENTER);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        line.setTextColor(COLOR_LINE);
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        line.setPadding(0, padding, 0, padding);
        line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        mLines.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void paint() {
        int last = mEnd < 0 ? mStart : mEnd;
        for (int i = 0; i < mLines.getChildCount(); i++) {
            boolean selected = mStart >= 0 && i >= mStart && i <= last;
            ((TextView) mLines.getChildAt(i)).setTextColor(selected ? COLOR_SELECTED : COLOR_LINE);
        }
    }
}
