/*
 * Shows the bundled help page in a WebView and picks the Chinese or English asset by the current
 * locale. A progress spinner is shown while each page loads and hidden when it finishes, and the
 * first finished page sets isLoaded. A timeout message is posted to the handler 5000 ms after the
 * first load. If no page has finished by then, the WebView is stopped and the same local asset is
 * loaded again. Outgoing requests that ADFilterTool flags get an empty response instead of being
 * fetched.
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

public class HelpWebViewActivity extends ABinderActivity {
	private ImageButton backBtn;
	private TextView titleView;
	private WebView contentView;
	/**
	 * Becomes true on the first onPageFinished and is never cleared, and only one timeout message
	 * is sent, so the reload happens at most once per screen.
	 */
	private boolean isLoaded=false;
	private ProgressDialog progressDialog;
	private Handler handler;
	private void findView(){
		backBtn=(ImageButton)findViewById(R.id.title_left_btn);
		titleView=(TextView)findViewById(R.id.title_tv);
		contentView=(WebView)findViewById(R.id.webview);
		
	}
	private void initProgress() {
    	progressDialog=new ProgressDialog(this);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setMessage(getResources().getString(R.string.loading));
	    progressDialog.setIndeterminate(true);
	    // Not cancelable, so it stays up until onPageFinished cancels it.
	    progressDialog.setCancelable(false);
	}
	private void initView(){
		titleView.setText(R.string.help_setting);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The dialog must exist before the page load below starts, because the WebViewClient
		// callbacks show and cancel it.
		initProgress();
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					// 加载帮助页面超时，重新加载本地帮助页面
					case MsgType.MSG_NET_WEBVIEW_TIMEOUT:
						if(!isLoaded){
							contentView.stopLoading();
							if (ClientUtil.getLocale().equals("zh")){
								contentView.loadUrl("file:///android_asset/help/help.html");
							}else{
								contentView.loadUrl("file:///android_asset/help/help_en.html");
							}	
						}
						break;
				}
			}
			
		};
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading a navigated URL itself, so
				// following a link leaves the shown page as it is.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.cancel();
				if(!isLoaded){
					isLoaded = true;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		        // The lowercased URL is what both the ad check and the superclass call receive.
		        String host = url.toLowerCase();
		         if (ADFilterTool.hasAd(HelpWebViewActivity.this, host)) {
		            // An empty response with null mime type, encoding and data is returned, so the
		            // WebView does not fetch the flagged resource.
		            return new WebResourceResponse(null, null, null);
		         }
		         return super.shouldInterceptRequest(view, host); 
			}
			
		});
		contentView.setDownloadListener(new DownloadListener() {  
			
            @Override  
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {  
            }  
            });
		if (ClientUtil.getLocale().equals("zh")){
			contentView.loadUrl("file:///android_asset/help/help.html");
		}else{
			contentView.loadUrl("file:///android_asset/help/help_en.html");
		}
		// If no page has finished 5000 ms after this load starts, the handler reloads the local
		// asset.
		handler.sendEmptyMessageDelayed(MsgType.MSG_NET_WEBVIEW_TIMEOUT, 5000L);
	}

	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_webview_layout);
		findView();
		initView();
	}
	
}
