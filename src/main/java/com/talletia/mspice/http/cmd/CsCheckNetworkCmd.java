/*
 * Command that builds a GET URL for the server's cs_checkNetwork.action endpoint from the bean's
 * address and port, adding version=1.0 and a language code. Its transport is fixed to
 * HttpGetUrlConnAction and does not read IraiHttpCsAction.httpType, unlike the sibling commands.
 */
package com.talletia.mspice.http.cmd;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.HttpGetUrlConnAction;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.Logcat;

/**
 * 检测网络数据包
 * 
 */
public class CsCheckNetworkCmd extends AHttpCommand {
    public static final String TAG = CsCheckNetworkCmd.class.getSimpleName();

    private ConnectionBean connectionbean;

    public CsCheckNetworkCmd(ConnectionBean connectionbean,
            ICmdReceiver cmdReceiver) {
        super(cmdReceiver);
        this.connectionbean = connectionbean;
        httpAction = new HttpGetUrlConnAction();
    }

    @Override
    public String getCmdKey() {
        return "cs_checkNetwork.action";
    }

    @Override
    public String build() {
        String language = "en";
        // Only a locale string exactly equal to "zh" selects Chinese. Any other value, such as
        // "zh_CN" or "fr", sends en.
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
                .append("version=1.0")
                .append("&language=").append(language);

        return builder.toString();
    }

}
