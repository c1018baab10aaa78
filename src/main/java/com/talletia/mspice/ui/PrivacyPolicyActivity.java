/*
 * Shows the privacy policy from a bundled HTML asset in a WebView, choosing the Chinese or English
 * file by ClientUtil.getLocale(). onCreate sets the two date strings and then calls initView.
 * initView wires a WebViewClient that shows a loading dialog while a page loads, sets isLoaded
 * once a page finishes and passes the dates into the page through a javascript: URL. A delayed
 * handler message fires five seconds after the first load; if no page has finished by then, it
 * stops the WebView and loads the same locale file again. onDestroy dismisses the dialog and
 * clears the field so later callbacks skip it.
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

public class PrivacyPolicyActivity extends ABinderActivity {
    private ImageButton backBtn;
    private WebView contentView;
    private ProgressDialog progressDialog;

    private Handler handler;
    /**
     * Set by onPageFinished and read by the timeout handler; once it is true, the five-second
     * retry does nothing.
     */
    private boolean isLoaded = false;
    /**
     * onCreate overwrites this initial value before any load starts; it becomes the first argument
     * passed to setdate.
     */
    private String updatedate = "2020年【2】月【25】日";
    /**
     * Second argument of the setdate call made after each page finishes; it stays null until
     * onCreate assigns it, and onCreate does so before initView starts the load.
     */
    private String effdate ;

    private TextView titleView;

    private void findView(){
        backBtn = (ImageButton)findViewById(R.id.title_left_btn);
        titleView = (TextView)findViewById(R.id.title_tv);
        contentView = (WebView)findViewById(R.id.webview_privacy_p);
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
        titleView.setText(R.string.privacy_policy_setting);
        backBtn.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick (View view){
                finish();
            }
        });

        initProgress();
        // Created on the thread running initView, which is the UI thread during onCreate, so
        // handleMessage runs there and may call WebView methods directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MsgType.MSG_NET_WEBVIEW_TIMEOUT:
                        // Only a load that has not finished within the delay is retried; the retry
                        // reloads the same asset chosen by locale, for example "zh" gives
                        // privacy.html and any other value gives privacy_en.html.
                        if (!isLoaded) {
                            contentView.stopLoading();
                            if(ClientUtil.getLocale().equals("zh")){
                                contentView.loadUrl("file:///android_asset/privacy/privacy.html");
                            }else {
                                contentView.loadUrl("file:///android_asset/privacy/privacy_en.html");
                            }
                        }
                        break;
                }
            }
        };

        // JavaScript must be on for the javascript: URL in onPageFinished to reach setdate in the
        // page.
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means links clicked inside the policy page are not followed, so
                // the view stays on the loaded asset.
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
                // Runs after every finished load, including a retried one, so whichever copy of
                // the page is shown receives the dates.
                contentView.loadUrl("javascript:setdate('"+updatedate+"','"+effdate+"');");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Paired with the cancel in onPageFinished; the null check skips the dialog once
                // onDestroy has cleared it.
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
                // The URL is lower-cased before ADFilterTool.hasAd checks it, and that lower-cased
                // form is also what super receives when the request is let through.
                url = url.toLowerCase();
                if (!ADFilterTool.hasAd(PrivacyPolicyActivity.this, url)) {
                    return super.shouldInterceptRequest(webView, url);
                }

                // Any request hasAd flags gets a response with null MIME type, encoding and data,
                // so that resource loads with no content.
                return new WebResourceResponse(null, null, null);
            }
        });

        contentView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });

        // Same locale test as the timeout handler: getLocale() equal to "zh" loads privacy.html,
        // any other value loads privacy_en.html.
        if(ClientUtil.getLocale().equals("zh")){
            contentView.loadUrl("file:///android_asset/privacy/privacy.html");
        }else {
            contentView.loadUrl("file:///android_asset/privacy/privacy_en.html");
        }

        // 5 * 1000 gives a 5000 ms window before the handler checks isLoaded.
        handler.sendEmptyMessageDelayed(MsgType.MSG_NET_WEBVIEW_TIMEOUT, 5 * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // Both strings feed setdate, so they must be set before initView starts the page load.
        updatedate = "2020年【2】月【25】日" ;
        effdate = "2020年【2】月【26】日";
        findView();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity window; nulling the
        // field makes the checks in onPageStarted and onPageFinished skip it afterward.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

}
