/*
 * Builds the URL that asks the server which environment a user belongs to. It sends the user name,
 * a two-value language code, a fixed requestFrom of 8 and a fixed version of 1.0. The constructor
 * picks GET or POST from IraiHttpCsAction.httpType. build reads the user name from the connection
 * bean each time it runs, so it uses the bean's value at build time.
 */
package com.talletia.mspice.http.cmd;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.IraiHttpCsAction;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.HttpGetUrlConnAction;
import com.talletia.mspice.http.HttpPostUrlConnAction;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.ZxinosEncryptAction;

public class CsUserAscriptionCmd extends AHttpCommand {

    public static final String TAG = CsUserAscriptionCmd.class.getSimpleName();
    private ConnectionBean connectionbean;

    public CsUserAscriptionCmd(ConnectionBean connectionbean, ICmdReceiver cmdReceiver) {
        super(cmdReceiver);
        this.connectionbean = connectionbean;
        if (IraiHttpCsAction.httpType.equals("GET")) {
            httpAction = new HttpGetUrlConnAction();
        } else {
            httpAction = new HttpPostUrlConnAction();
        }
    }
    @Override
    public String build() {
        // decode the stored user name, then URL-encode it twice
        String username = ZxinosEncryptAction.decoder(connectionbean
                .getUserName());
        // The second pass encodes the output of the first, so removing either of these two calls
        // changes the text the server receives.
        username = ZxinosEncryptAction.getURLEncoderString(username);
        username = ZxinosEncryptAction.getURLEncoderString(username);
        String locale = ClientUtil.getLocale();
        // Any locale other than exactly "zh" is sent as "en".
        if (locale.equals("zh")) {
            locale = "zh";
        } else {
            locale = "en";
        }
        // The action key comes from getCmdKey, so changing that method also changes this path.
        String url = "http://" + connectionbean.getAddress() + ":" + connectionbean.getPort() + "/cs/"
                + getCmdKey() + "?username=" + username + "&language=" + locale + "&requestFrom=8"
                + "&version=1.0";
        return url;
    }

    @Override
    public String getCmdKey() {
        return "cs_userAscription.action";
    }

}
