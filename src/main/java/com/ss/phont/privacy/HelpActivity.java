/*
 * Shows a bundled HTML page, terms or privacy text, in a WebView chosen by the int extra
 * "switch_webview_select". onCreate configures the view and loads the asset page. The shared
 * WebViewClient drives a spinner dialog held in progressDialog, showing it when a load starts and
 * dismissing it on finish or error. Back closes the screen with an exit animation, and onDestroy
 * tears the WebView down. Resume and pause are forwarded to the Umeng analytics agent.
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

public class HelpActivity extends AppCompatActivity {
    WebView webView = null;
    private ProgressDialog progressDialog = null;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        webView = (WebView)findViewById(com.abeauty.camerwzl.R.id.webview);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        // Extra value 205 selects the privacy page and 206 the terms page, and each also sets the
        // matching window title; the value is 201 when no extra is sent.
        int webid = getIntent().getIntExtra("switch_webview_select", 201);
        String filename = null;
        switch (webid)
        {
            case 205:
                this.setTitle(com.abeauty.camerwzl.R.string.privacy_policy_text);
                filename = "file:///android_asset/privacy.html";
                break;
            case 206:
                this.setTitle(com.abeauty.camerwzl.R.string.teams_service_text);
                filename = "file:///android_asset/terms.html";
                break;
        }
        webView.loadUrl(filename);

        //清空窗口的背景图片, 不要默认的，也能提高效率
        getWindow().setBackgroundDrawable(null);

    }

    /**
     * The spinner appears only while the cache mode is LOAD_DEFAULT. After a first error the mode
     * becomes LOAD_CACHE_ELSE_NETWORK and the URL is reloaded, so the retry runs without a
     * spinner, and a second error does not trigger another reload, which keeps failures from
     * looping.
     */
    private WebViewClient webViewClient = new WebViewClient(){

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT)
            {
                // The dialog is built once and reused for later page starts.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(HelpActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("loading…");
                    progressDialog.setCancelable(true);
                }
                progressDialog.show();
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
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 覆写onKeyDown事件
        // Back is consumed by returning true, and the screen finishes with only an exit animation
        // instead of the default back handling.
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
        // The WebView is detached from its parent before destroy(), and the field is cleared so it
        // is not touched again.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
