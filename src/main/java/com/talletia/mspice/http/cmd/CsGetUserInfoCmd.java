/*
 * Builds the cs_getUserInfo.action URL for the session named by connectionbean.accessToken, with
 * language, requestFrom=8 and version=1.0. It logs the chosen language before building. The GET or
 * POST action is fixed in the constructor from IraiHttpCsAction.httpType. The token is read at
 * build time, so it must be on the bean before build is called.
 */
package com.talletia.mspice.http.cmd;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.IraiHttpCsAction;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.HttpGetUrlConnAction;
import com.talletia.mspice.http.HttpPostUrlConnAction;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.Logcat;

/**
 * 获取用户信息
 * 
 */
public class CsGetUserInfoCmd extends AHttpCommand {
    public static final String TAG = CsGetUserInfoCmd.class.getSimpleName();

    private ConnectionBean connectionbean;

    public CsGetUserInfoCmd(ConnectionBean connectionbean,
            ICmdReceiver cmdReceiver) {
        super(cmdReceiver);
        this.connectionbean = connectionbean;

        // Case-sensitive match: only "GET" selects HttpGetUrlConnAction.
        if (IraiHttpCsAction.httpType.equals("GET")) {

            httpAction = new HttpGetUrlConnAction();
        } else {

            httpAction = new HttpPostUrlConnAction();
        }
    }

    @Override
    public String getCmdKey() {
        return "cs_getUserInfo.action";
    }

    @Override
    public String build() {
        String language = "en";
        // Compares the whole locale string, so "zh" gives zh and values such as "zh_TW" give en.
        boolean result = ClientUtil.getLocale().equals("zh");
        if (result) {
            language = "zh";
        } else {
            language = "en";
        }
        Logcat.d(TAG, "language=" + language);
        StringBuilder builder = new StringBuilder("http://");
        builder.append(connectionbean.getAddress()).append(":");
        builder.append(connectionbean.getPort())
                .append("/cs/")
                .append(getCmdKey())
                .append("?")
                .append("accessToken=")
                .append(connectionbean.accessToken)
                .append("&language=")
                .append(language)
                .append("&requestFrom=8")
                .append("&version=1.0");

        return builder.toString();
    }

}
