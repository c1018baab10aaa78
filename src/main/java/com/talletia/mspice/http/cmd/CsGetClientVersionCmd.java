/*
 * Builds the request URL for cs_getClientVersion.action with version=1.0 and a language code taken
 * from the client locale. The transport is chosen once, in the constructor, from the static
 * IraiHttpCsAction.httpType. Exactly "GET" selects HttpGetUrlConnAction and any other value
 * selects HttpPostUrlConnAction, so changing httpType later does not affect a command that already
 * exists.
 */
package com.talletia.mspice.http.cmd;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.IraiHttpCsAction;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.HttpGetUrlConnAction;
import com.talletia.mspice.http.HttpPostUrlConnAction;
import com.talletia.mspice.util.ClientUtil;

/**
 * 得到最新的版本号
 * 
 */
public class CsGetClientVersionCmd extends AHttpCommand {
    public static final String TAG = CsGetClientVersionCmd.class.getSimpleName();

    private ConnectionBean connectionbean;

    public CsGetClientVersionCmd(ConnectionBean connectionbean,
            ICmdReceiver cmdReceiver) {
        super(cmdReceiver);
        this.connectionbean = connectionbean;

        // The match is case-sensitive, so "get" falls through to the POST action.
        if (IraiHttpCsAction.httpType.equals("GET")) {

            httpAction = new HttpGetUrlConnAction();
        } else {

            httpAction = new HttpPostUrlConnAction();
        }
    }

    @Override
    public String getCmdKey() {
        return "cs_getClientVersion.action";
    }

    @Override
    public String build() {
        String language = "en";
        // Only a locale equal to "zh" gives language=zh; every other value falls back to en.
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
                .append("version=1.0")
                .append("&language=").append(language);
        return builder.toString();
    }

}
