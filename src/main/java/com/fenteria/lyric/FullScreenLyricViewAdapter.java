/*
 * Feeds lyric sentences to a RecyclerView as fixed-height LyricView rows, and pads the list with
 * blank rows at both ends so the first and last sentence can sit in the middle of the visible
 * window. With showCount rows visible, showCount / 2 blank rows sit before the sentences and the
 * same number after them. onBindViewHolder turns an adapter position into a sentence index and
 * hands it to LyricViewHolder.bind. bind then copies whatever display options and colours have
 * been set onto the row's view.
 */
package com.fenteria.lyric;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenteria.Utils.LyricAtTimePointHelper;

import java.util.ArrayList;
import java.util.List;

public class FullScreenLyricViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = FullScreenLyricViewAdapter.class.getSimpleName();
    private List<Sentence> mSentences = new ArrayList<>();
    /**
     * Shared blank sentence bound to every padding row; the constructor gives it empty content and
     * an empty word list.
     */
    private Sentence emptySentence = new Sentence();
    /**
     * Odd count of visible rows; integer division showCount / 2 is the number of blank padding
     * rows at each end.
     */
    private int mShowCount;
    private int mSentenceHeight;
    private ViewGroup.LayoutParams mParams;

    private Boolean mDrawOnTop;  //是否覆盖显示
    /**
     * The draw flags stay null until their setter is called, and bind forwards only non-null
     * flags, so views keep their own defaults otherwise.
     */
    private Boolean mDrawWholeSentence;
    private Boolean mDrawSimpleSentence;

    /**
     * The colours are applied only when all four are non-null, which happens once setLyricColor
     * has run.
     */
    private Integer mTextColor;
    private Integer mStrokeColor;
    private Integer mTextColor2;
    private Integer mStrokeColor2;

    /*
     * sentenceHeight 句子的高度
     * showCount : 显示几行歌词,必须是奇数
     * */
    public FullScreenLyricViewAdapter(int showCount, int sentenceHeight) {
        emptySentence.setWords(new ArrayList<Word>());
        emptySentence.setContent("");
        // An even count, including 0, throws; a negative odd value such as -1 passes because -1 %
        // 2 is -1.
        if (showCount % 2 == 0) {
            throw new IllegalStateException("showCount 必须是奇数,现在是:" + showCount);
        }

        mShowCount = showCount;
        mSentenceHeight = sentenceHeight;
        // A single params object is used by every row; setSentenceHeight replaces it rather than
        // changing it.
        mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSentenceHeight);
    }

    public void add(List<Sentence> sentences) {
        // Appends without removing duplicates and refreshes every row.
        mSentences.addAll(sentences);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = new LyricView(parent.getContext());
        view.setLayoutParams(mParams);
        ((iLyricView) view).setLyricSize(LyricAtTimePointHelper.DEFAULT_LYRIC_SIZE);
        return new LyricViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LyricViewHolder) {
            // Applied again on each bind because setSentenceHeight may have replaced mParams after
            // this view was created.
            holder.itemView.setLayoutParams(mParams);
            // Example: showCount 5 and 3 sentences give 7 rows; positions 2..4 map to sentences
            // 0..2, and positions 0, 1, 5 and 6 are blank.
            if (position >= mShowCount / 2 && position <= mShowCount / 2 + mSentences.size() - 1) {
                ((LyricViewHolder) holder).bind(mSentences.get(position - mShowCount / 2), position - mShowCount / 2);
            } else {
                ((LyricViewHolder) holder).bind(emptySentence, -1);
            }
        }

    }

    @Override
    public int getItemCount() {
        // With no sentences the list is empty rather than showing showCount blank rows.
        if (mSentences.size() == 0) {
            return 0;
        } else {
            // For odd showCount this equals size + 2 * (showCount / 2), so there is one block of
            // blank rows on each side.
            return mSentences.size() - 1 + mShowCount;
        }
    }

    public void setSentenceHeight(int mSentenceHeight) {
        // Rebuilds the params and redraws only when the height actually changes.
        if (this.mSentenceHeight != mSentenceHeight) {
            this.mSentenceHeight = mSentenceHeight;
            mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSentenceHeight);
            notifyDataSetChanged();
        }
    }

    public void setDrawOnTop(boolean drawOnTop) {
        // None of these setters notify, so new values reach rows only when they are next bound.
        mDrawOnTop = drawOnTop;
    }

    public void setDrawWholeSentence(boolean drawWholeSentence) {
        mDrawWholeSentence = drawWholeSentence;
    }

    public void setDrawSimpleSentence(boolean drawSimpleSentence) {
        mDrawSimpleSentence = drawSimpleSentence;
    }

    public void setLyricColor(int textColor, int strokeColor, int textColor2, int strokeColor2) {
        mTextColor = textColor;
        mStrokeColor = strokeColor;
        mTextColor2 = textColor2;
        mStrokeColor2 = strokeColor2;
    }

    private class LyricViewHolder extends RecyclerView.ViewHolder {

        public LyricViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * A position of -1 marks a padding row: the model is ignored, and time, flags and colours
         * are left as they were on the recycled view.
         */
        public void bind(Sentence model, int position) {
            if (itemView instanceof iLyricView) {
                if (position == -1) {
                    ((iLyricView) itemView).setSentence(emptySentence);
                } else {
                    ((iLyricView) itemView).setSentence(model);
                    ((iLyricView) itemView).setCurrentTime(0);
                    if(mDrawOnTop!=null){
                        ((iLyricView) itemView).setDrawOnTop(mDrawOnTop);
                    }
                    if(mDrawWholeSentence!=null){
                        ((iLyricView) itemView).setDrawWholeSentence(mDrawWholeSentence);
                    }
                    if(mDrawSimpleSentence!=null){
                        ((iLyricView) itemView).setDrawSimpleSentence(mDrawSimpleSentence);
                    }
                    if(mTextColor!=null && mStrokeColor !=null && mTextColor2 !=null && mStrokeColor2 !=null){
                        ((iLyricView) itemView).setLyricColor(mTextColor,mStrokeColor,mTextColor2,mStrokeColor2);
                    }
                }
            }
        }
    }
}
