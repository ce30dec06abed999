/*
 * Activity that shows a web page in a WebView, taking its url and optional title from the
 * launching intent or a later one. The Chrome client keeps the title bar and progress bar in step
 * with the page. It also records each page's title so goBack can restore it. Back presses walk the
 * WebView history before closing the activity, and load errors show a toast and step back. The
 * WebView is paused, resumed and destroyed along with the activity.
 */
package cn.cyvinex.sing.abs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.cyvinex.sing.R;

import com.alnemex.library.utils.InputMethodUtil;
import com.alnemex.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AbsWebActivity extends ZMBaseActivity {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        init();
        // Passes the launch intent through onNewIntent, so the first url and title are handled the
        // same way as later ones.
        onNewIntent(getIntent());
    }

    protected void init() {
        initWebView();
    }

    public void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true); //将图片调整到合适webVIew大小
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setInitialScale(25);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and newer, http content inside an https page is blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null && txtTitle != null) {
                    txtTitle.setText(title);
                    // Every title received pushes the current url onto the front of the history
                    // list, even when that url is already listed, and maps the url to this title.
                    list.add(0, view.getUrl());
                    map_title.put(view.getUrl(), title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (!isFinishing() && progressBar != null)
                    progressBar.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this WebView and returns true, so navigation stays inside
                // the activity.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                if (!isFinishing() && progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isFinishing() && progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // After the toast, onBackPressed either steps back in the WebView history or
                // closes the activity when there is nothing to go back to.
                ToastUtil.showErrorToast("加载失败");
                setHasFinishAnimation(true);
                onBackPressed();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load.
                sslErrorHandler.cancel();
            }

            ;
        });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Either extra may be absent; a title set here is replaced when the page reports its own
        // title.
        if (intent.hasExtra("title"))
            txtTitle.setText(intent.getStringExtra("title"));
        if (intent.hasExtra("url")) {
            webView.loadUrl(intent.getStringExtra("url"));
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Urls whose titles have arrived, newest first, plus each url's last title; goBack reads both.
     */
    private ArrayList<String> list = new ArrayList<>();
    private HashMap<String, String> map_title = new HashMap<>();

    /**
     * Drops the newest url and shows the title of the url now at the front. With fewer than two
     * entries, the remove or the get throws and the title stays as it was.
     */
    protected void goBack() {
        webView.goBack();
        try {
            list.remove(0);
            String title = map_title.get(list.get(0));
            txtTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        InputMethodUtil.hideInputMethod();
    }

    @Override
    protected void onDestroy() {
        // The view is hidden now and destroyed 1000 ms later from its own message queue; the local
        // copy keeps the reference for the delayed task.
        final WebView webView = this.webView;
        webView.setVisibility(View.GONE);
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
        super.onDestroy();
    }
}
