/*
 * Shows the bundled privacy HTML page in a WebView, with no choice of page. Setup in onCreate is
 * wrapped so that a failure finishes the activity. The WebViewClient pairs a spinner dialog with
 * the page load and falls back to cached content after a load error. Back finishes with an exit
 * animation, onDestroy tears the WebView down, and resume and pause report the page name
 * "PrimeDetailActivity" to the Umeng analytics agent.
 */
package com.ss.phont.privacy;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.abeauty.camerwzl.R;
import com.umeng.analytics.MobclickAgent;

public class PrivacyDetailActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressDialog progressDialog = null;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {

            setContentView(R.layout.activity_privacy_detail);
            webView = (WebView)findViewById(com.abeauty.camerwzl.R.id.webview);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(webViewClient);
            String filename = "file:///android_asset/privacy.html";
            webView.loadUrl(filename);

            //清空窗口的背景图片, 不要默认的，也能提高效率
            getWindow().setBackgroundDrawable(null);

        }
        catch(Exception ex)
        {
            finish();
        }
    }

    /**
     * As in HelpActivity, the spinner shows only while the cache mode is LOAD_DEFAULT. An error
     * switches to LOAD_CACHE_ELSE_NETWORK and reloads once, and the changed mode stops further
     * retries and spinners.
     */
    private WebViewClient webViewClient = new WebViewClient(){

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT)
            {
                // Failures while creating or showing the dialog are swallowed, so the page load
                // goes on without the spinner.
                try {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(PrivacyDetailActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage("loading…");
                        progressDialog.setCancelable(true);
                    }
                    progressDialog.show();
                }
                catch(Exception ex)
                {

                }
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT)
            {
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(failingUrl);
            }
            // The spinner is dismissed whether or not a retry started, and the retry's
            // onPageStarted does not show it again.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长
        MobclickAgent.onPageStart("PrimeDetailActivity"); //统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("PrimeDetailActivity");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 覆写onKeyDown事件
        // Back is consumed and replaced by finish plus an exit-only animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(0, com.abeauty.camerwzl.R.anim.activity_out);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown errors are ignored so onDestroy returns normally; the WebView is detached from
        // its parent before destroy() and the field is cleared.
        try {
            if (webView != null) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        }
        catch(Exception ex)
        {

        }
    }

}
