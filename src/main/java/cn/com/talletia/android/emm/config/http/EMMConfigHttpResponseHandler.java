/*
 * Handles the configuration reply. After the base success handling, it saves the reply's data
 * through EMMConfigManager under the server given to setServer, so setServer must be called before
 * the request goes out, as downloadConfig does.
 */
package cn.com.talletia.android.emm.config.http;

import android.content.Context;

import cn.com.talletia.android.emm.config.EMMConfigManager;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;

/**
 * EMM 配置应答处理：成功时把配置保存到本地，供 readEMMConfigDataFromFile 读取。
 */
public class EMMConfigHttpResponseHandler<T extends EMMConfigHttpResponse> extends BaseAsyncHttpResponseHandler<T> {

	private String serverIp;
	private String serverPort;

	public EMMConfigHttpResponseHandler(boolean isShowDialogFlag) {
		super(isShowDialogFlag);
	}

	/** 配置所属的服务器，由 EMMConfigManager 设置 */
	public void setServer(String ip, String port) {
		this.serverIp = ip;
		this.serverPort = port;
	}

	@Override
	public void onSuccessTrans(T responseModelVO) {
		super.onSuccessTrans(responseModelVO);
		// The context is only weakly held. Nothing is saved if the context has been collected or
		// the reply carries no data.
		Context ctx = mContextRef.get();
		if (ctx != null && responseModelVO.getD() != null) {
			new EMMConfigManager(ctx).saveEMMConfigData(serverIp, serverPort, responseModelVO.getD());
		}
	}
}
