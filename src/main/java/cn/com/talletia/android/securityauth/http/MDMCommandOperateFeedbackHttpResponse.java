package cn.com.talletia.android.securityauth.http;

import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * MDM 命令执行结果反馈的应答。
 */
public class MDMCommandOperateFeedbackHttpResponse extends BaseHttpResponse {
}
