/*
 * Builds the cs_login.action URL from username, password (taken from getToken) and version=1.0. It
 * always sends through HttpPostUrlConnAction, whatever IraiHttpCsAction.httpType holds. No
 * language parameter is added.
 */
package com.talletia.mspice.http.cmd;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.HttpPostUrlConnAction;

/**
 * 获取token
 * 
 */
public class CsLoginCmd extends AHttpCommand {
    public static final String TAG = CsLoginCmd.class.getSimpleName();

    private ConnectionBean connectionbean;

    public CsLoginCmd(ConnectionBean connectionbean,
            ICmdReceiver cmdReceiver) {
        super(cmdReceiver);
        this.connectionbean = connectionbean;
        httpAction = new HttpPostUrlConnAction();
    }

    @Override
    public String getCmdKey() {
        return "cs_login.action";
    }

    @Override
    public String build() {

        StringBuilder builder = new StringBuilder("http://");
        builder.append(connectionbean.getAddress()).append(":");
        builder.append(connectionbean.getPort())
                .append("/cs/")
                .append(getCmdKey())
                .append("?")
                .append("username=")
                .append(connectionbean.getUserName())
                .append("&password=")
                .append(connectionbean.getToken())
                .append("&version=1.0");
        return builder.toString();
    }

}
