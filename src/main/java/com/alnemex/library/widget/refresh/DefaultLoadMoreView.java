package com.alnemex.library.widget.refresh;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnemex.library.interfaces.LoadMoreable;
import com.alnemex.library.manager.ViewDefaultSettingManager;

/**
 * Load-more footer of the list views: a spinner with the loading text while more pages exist,
 * else the no-more text. Views added above the footer stay above it. Texts, colour and size come
 * from {@link ViewDefaultSettingManager} when set there.
 */
public class DefaultLoadMoreView extends LinearLayout {
    private final LinearLayout mFooter;
    private final ProgressBar mProgress;
    private final TextView mText;
    private boolean loadMoreEnable = true;

    public DefaultLoadMoreView(LoadMoreable loadMoreable) {
        super(loadMoreable.getContext());
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mFooter = new LinearLayout(getContext());
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(0, padding, 0, padding);
        mProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        mFooter.addView(mProgress);
        mText = new TextView(getContext());
        mText.setPadding(padding, 0, 0, 0);
        mText.setTextColor(ViewDefaultSettingManager.loadmore_text_color != 0
                ? ViewDefaultSettingManager.loadmore_text_color : Color.GRAY);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ViewDefaultSettingManager.loadmore_text_size > 0
                ? ViewDefaultSettingManager.loadmore_text_size : 14);
        mFooter.addView(mText);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setHasMore(false);
    }

    /**
     * Shows height pixels of the footer; returns whether the footer took the pull, which it does
     * only while loading more is allowed.
     */
    public boolean setFootHeight(int height) {
        LayoutParams lp = (LayoutParams) mFooter.getLayoutParams();
        int h = loadMoreEnable ? Math.max(height, 0) : 0;
        if (lp.height != h) {
            lp.height = h;
            mFooter.setLayoutParams(lp);
        }
        return loadMoreEnable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setHasMore(boolean hasMore) {
        mProgress.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        if (hasMore) {
            mText.setText(ViewDefaultSettingManager.loadmore_text_loading != null
                    ? ViewDefaultSettingManager.loadmore_text_loading : "正在加载...");
        } else {
            mText.setText(ViewDefaultSettingManager.loadmore_text_nomore != null
                    ? ViewDefaultSettingManager.loadmore_text_nomore : "没有更多了");
        }
    }

    public void addViewAboveFooter(View view) {
        addView(view, getChildCount() - 1);
    }
}
