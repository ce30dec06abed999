/*
 * Makes a WebView pullable at both ends. RefreshContainer inflates the WebView from
 * refresh_web_view, and canScrollVertically decides whether it is at an edge.
 */
package com.alnemex.library.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.alnemex.library.R;
import com.alnemex.library.interfaces.AdapterInterface;

public class RefreshWebView extends RefreshContainer {
    private WebView mWebView;

    public RefreshWebView(Context context) {
        super(context);
        init();
    }

    public RefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after RefreshContainer's constructor, so the wrapped view already exists. Turning off
     * the WebView's own overscroll leaves only the container's pull effect.
     */
    public void init() {
        if (getWrapedView() != null) {
            mWebView = (WebView) getWrapedView();
            mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        }
    }

    @Override
    public int getWrapViewId() {
        return R.layout.refresh_web_view;
    }

    @Override
    public boolean isAtBottom() {
        // False until init has stored the WebView.
        return null != mWebView && !mWebView.canScrollVertically(1);
    }

    @Override
    public boolean isAtTop() {
        return null != mWebView && !mWebView.canScrollVertically(-1);
    }


    public WebView getOriginalWebView() {
        return mWebView;
    }

    @Override
    public AdapterInterface<?> getAbsAdapter() {
        return null;
    }
}
