/*
 * Builds the bare URL for the server's system-configuration action under /cs/, with no query
 * parameters. The constructor chooses a GET or POST action from IraiHttpCsAction.httpType.
 */
package com.talletia.mspice.http.cmd;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.IraiHttpCsAction;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.HttpGetUrlConnAction;
import com.talletia.mspice.http.HttpPostUrlConnAction;

public class CsSysConfigCmd extends AHttpCommand {

    public static final String TAG = CsSysConfigCmd.class.getSimpleName();
    private ConnectionBean connectionbean;

    public CsSysConfigCmd(ConnectionBean connectionbean, ICmdReceiver cmdReceiver) {
        super(cmdReceiver);
        this.connectionbean = connectionbean;
        // The comparison is case-sensitive, so "get" or any other value than exactly "GET" selects
        // POST.
        if (IraiHttpCsAction.httpType.equals("GET")) {
            httpAction = new HttpGetUrlConnAction();
        } else {
            httpAction = new HttpPostUrlConnAction();
        }
    }
    @Override
    public String build() {
        String url = "http://" + connectionbean.getAddress() + ":" + connectionbean.getPort() + "/cs/"
                + getCmdKey();
        return url;
    }

    @Override
    public String getCmdKey() {
        return "cs_sysConfig.action";
    }

}
