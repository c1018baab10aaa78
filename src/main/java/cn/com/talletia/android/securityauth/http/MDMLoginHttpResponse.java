package cn.com.talletia.android.securityauth.http;

import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * MDM 登录应答。
 */
public class MDMLoginHttpResponse extends BaseHttpResponse {
}
