/*
 * Shows the page passed as "webview_url" inside the app. initWebview turns on JavaScript, zoom and
 * overview mode, and on API 17 and above registers this activity under the JavaScript name
 * "transfer". It then loads the URL, or shows a toast and finishes when the URL is empty.
 * MyWebViewClient keeps link navigation inside this WebView, MWebViewClient drives the progress
 * bar, and onKeyDown walks back through page history before closing.
 */
package com.xf.fruit.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.xf.fruit.R;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

public class InsideWebViewActivity extends BaseActivity {

    private WebView webview = null;
    ProgressBar pb;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_webview);
        url = getIntent().getStringExtra("webview_url");
        if (!StringUtil.isEmpty(url) && !url.startsWith("http")) {
            url = "http://" + url;
        }

        webview = (WebView) findViewById(R.id.webview);
        pb = (ProgressBar) findViewById(R.id.pb);
        initWebview();
    }

    @SuppressLint("JavascriptInterface")
    protected void initWebview() {
        // Nothing is set up when the activity is already finishing.
        if (this.isFinishing())
            return;
        webview.setVisibility(View.VISIBLE);
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(this, "transfer");  //增加对js接口
        }
        setting.setSupportZoom(true); //设置支持缩放
        setting.setBuiltInZoomControls(true); //是否显示缩放图标
        setting.setLoadWithOverviewMode(true);
        webview.requestFocus();
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // An empty or missing URL closes the screen without loading anything.
        if (StringUtil.isEmpty(url)) {
            ToolUtil.Toast(this, "访问的地址错误");
            finish();
        } else {
            webview.loadUrl(url);
            MyWebViewClient myWebViewClient = new MyWebViewClient();
            webview.setWebViewClient(myWebViewClient);
            webview.setWebChromeClient(new MWebViewClient());
        }

    }

    private class MWebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            // The bar is hidden at 100 and never shown again, so later page loads update a hidden
            // bar.
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    //按下back键时，网页有浏览历史则后退，否则关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first steps back through pages this WebView has visited.
            if (webview.canGoBack()){
                webview.goBack();
                ret = true;
            }else {
                // With no page to go back to, the history is cleared and the activity finishes.
                webview.clearHistory();
                this.finish();
            }
        }
        return ret;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // While the activity is finishing, the default handling decides the load.
            if (InsideWebViewActivity.this.isFinishing()) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Every link is loaded in this same WebView, and returning true marks the URL as
            // handled here.
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (InsideWebViewActivity.this.isFinishing())
                return;
        }
    }
}
