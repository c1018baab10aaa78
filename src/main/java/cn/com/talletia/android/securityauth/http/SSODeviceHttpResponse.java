package cn.com.talletia.android.securityauth.http;

import cn.com.talletia.android.http.model.BaseHttpResponse;

/**
 * 设备认证应答；RC 为 "2" 时需选择注册本设备或注销其他设备。
 */
public class SSODeviceHttpResponse extends BaseHttpResponse {
}
