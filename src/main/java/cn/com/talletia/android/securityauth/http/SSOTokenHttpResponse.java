package cn.com.talletia.android.securityauth.http;

import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * token 验证应答。
 */
public class SSOTokenHttpResponse extends BaseHttpResponse {
}
