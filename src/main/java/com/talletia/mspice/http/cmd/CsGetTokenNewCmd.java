/*
 * Sends the same query as the token command (username, password from getToken, version and
 * language) and adds requestFrom=8. The target is client_getConnectType.action under /cs/. The
 * HTTP method is chosen at construction from IraiHttpCsAction.httpType.
 */
package com.talletia.mspice.http.cmd;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.IraiHttpCsAction;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.HttpGetUrlConnAction;
import com.talletia.mspice.http.HttpPostUrlConnAction;
import com.talletia.mspice.util.ClientUtil;

public class CsGetTokenNewCmd extends AHttpCommand {
    public static final String TAG = CsGetTokenNewCmd.class.getSimpleName();

    private ConnectionBean connectionbean;

    public CsGetTokenNewCmd(ConnectionBean connectionbean,
            ICmdReceiver cmdReceiver) {
        super(cmdReceiver);
        this.connectionbean = connectionbean;

        // Exactly "GET" selects the GET action and anything else selects POST; later changes to
        // httpType do not affect this instance.
        if (IraiHttpCsAction.httpType.equals("GET")) {

            httpAction = new HttpGetUrlConnAction();
        } else {

            httpAction = new HttpPostUrlConnAction();
        }
    }

    @Override
    public String getCmdKey() {
        // build places this key after /cs/, so it alone decides which endpoint is called.
        return "client_getConnectType.action";
    }

    @Override
    public String build() {
        String language = "en";
        // Only an exact "zh" selects zh; every other locale value sends en.
        boolean result = ClientUtil.getLocale().equals("zh");
        if (result) {
            language = "zh";
        } else {
            language = "en";
        }

        StringBuilder builder = new StringBuilder("http://");
        builder.append(connectionbean.getAddress()).append(":");
        builder.append(connectionbean.getPort())
                .append("/cs/")
                .append(getCmdKey())
                .append("?")
                .append("username=")
                .append(connectionbean.getUserName())
                .append("&password=").append(connectionbean.getToken())
                .append("&version=1.0").append("&language=").append(language)
                .append("&requestFrom=8");

        return builder.toString();
    }

}
