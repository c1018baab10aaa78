/*
 * Reports MDM command results. The caller builds it with the server scheme, IP and port, then sets
 * the device id, command id and result list before sending.
 */
package cn.com.talletia.android.securityauth.http;

import android.content.Context;

import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.android.securityauth.model.MDMAppCommandOperateResult;

import java.util.List;

/**
 * MDM 命令执行结果反馈请求：emm/mdm/service.jssm，CommandName=CommandFeedback。
 */
public class MDMCommandOperateResultFeedbackHttpRequest extends BaseHttpRequest {

	private static final long serialVersionUID = 1L;

	protected String CommandName = "CommandFeedback";
	protected String dId;
	/** 命令 ID */
	protected String cID;
	/** 各操作的执行结果 */
	protected List<MDMAppCommandOperateResult> cOR;

	public MDMCommandOperateResultFeedbackHttpRequest(Context context, boolean serverHttpsFlag, String ip, String port) {
		super(serverHttpsFlag, ip, port);
		webServicePath = "emm/mdm";
		webServiceMethod = "service.jssm";
	}

	public void setdId(String dId) {
		this.dId = dId;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public void setcOR(List<MDMAppCommandOperateResult> cOR) {
		// The list is stored as given, so later changes by the caller show in this request.
		this.cOR = cOR;
	}
}
