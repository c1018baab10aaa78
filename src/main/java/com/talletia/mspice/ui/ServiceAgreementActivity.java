/*
 * Shows the service agreement from a bundled HTML asset in a WebView: serviceag.html when
 * ClientUtil.getLocale() is "zh" and serviceag_en.html otherwise. initView sets up a loading
 * dialog, a WebViewClient that shows the dialog when a page starts and cancels it when one
 * finishes, and a handler. Five seconds after the first load, the handler stops and reloads the
 * same asset if no page has finished yet. Each finished page gets a javascript: call to setdate
 * with two fixed date strings, and onDestroy dismisses and clears the dialog.
 */
package com.talletia.mspice.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.MsgType;
import com.talletia.mspice.util.ADFilterTool;
import com.talletia.mspice.util.ClientUtil;

public class ServiceAgreementActivity extends ABinderActivity {
    private ImageButton backBtn;
    private WebView contentView;
    private ProgressDialog progressDialog;

    private Handler handler;
    /**
     * Becomes true in onPageFinished; the timeout message checks it so a page that already
     * finished is not reloaded.
     */
    private boolean isLoaded = false;
    private TextView titleView;

    private void findView(){
        backBtn = (ImageButton)findViewById(R.id.title_left_btn);
        titleView = (TextView)findViewById(R.id.title_tv);
        contentView = (WebView)findViewById(R.id.webview_ag);
    }

    // 显示loading框
    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setIndeterminate(true);// 设置进度条是否不明确
        progressDialog.setCancelable(false);// 设置进度条是否可以按回退键取消
    }

    private void initView(){
        titleView.setText(R.string.service_ag_setting);
        backBtn.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick (View view){
                finish();
            }
        });

        initProgress();
        // Built inside initView on the UI thread, so the delayed message is handled there and can
        // call WebView methods.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MsgType.MSG_NET_WEBVIEW_TIMEOUT:
                        if (!isLoaded) {
                            contentView.stopLoading();
                            // For example, locale "zh" reloads serviceag.html, while "en" or any
                            // other value reloads serviceag_en.html.
                            if(ClientUtil.getLocale().equals("zh")){
                                contentView.loadUrl("file:///android_asset/privacy/serviceag.html");
                            }else {
                                contentView.loadUrl("file:///android_asset/privacy/serviceag_en.html");
                            }
                        }
                        break;
                }
            }
        };

        // Needed so the javascript: URL in onPageFinished can run setdate in the page.
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following link clicks inside the agreement
                // page.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                if (!isLoaded) {
                    isLoaded = true;
                }
                // Runs on every finished load, so a reload after the timeout also receives the
                // dates.
                contentView.loadUrl("javascript:setdate('2019年【11】月【5】日','2019年【11】月【5】日');");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at a page start only if it is not already showing, so repeated starts do
                // not stack dialogs; once onDestroy has nulled the field, this check skips it.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // hasAd sees the lower-cased URL; requests it flags get a WebResourceResponse with
                // null type, encoding and data, so they load nothing, and all other requests go to
                // the default handling.
                url = url.toLowerCase();
                if (!ADFilterTool.hasAd(ServiceAgreementActivity.this, url)) {
                    return super.shouldInterceptRequest(webView, url);
                }

                return new WebResourceResponse(null, null, null);
            }
        });

        contentView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });

        if(ClientUtil.getLocale().equals("zh")){
            contentView.loadUrl("file:///android_asset/privacy/serviceag.html");
        }else {
            contentView.loadUrl("file:///android_asset/privacy/serviceag_en.html");
        }

        // 5 * 1000 ms gives the first load five seconds before the handler checks isLoaded.
        handler.sendEmptyMessageDelayed(MsgType.MSG_NET_WEBVIEW_TIMEOUT, 5 * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_ag);

        findView();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps a dialog from staying attached to a finished
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

}
