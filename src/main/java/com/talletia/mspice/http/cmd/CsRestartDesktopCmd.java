/*
 * Builds the cs_restartDesktop.action URL for one desktop entry from the desktop-list response.
 * The entry is identified by its user, group and pool IDs joined with commas, and the URL adds the
 * device's IP and IMEI from WifiInfoAction plus type=1. The POST action used for this request gets
 * connect and read timeouts of 60 * 1000 = 60000 ms each.
 */
package com.talletia.mspice.http.cmd;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.HttpPostUrlConnAction;
import com.talletia.mspice.util.WifiInfoAction;

/**
 * 重启虚拟机
 * 
 */
public class CsRestartDesktopCmd extends AHttpCommand {
    public static final String TAG = CsRestartDesktopCmd.class.getSimpleName();
    /**
     * Static and not final, so the value is shared by every instance and is read when each
     * constructor runs.
     */
    private static int RESTART_DESKTOP_CONN_TIMEOUT = 60 * 1000;
    private static int RESTART_DESKTOP_READ_TIMEOUT = 60 * 1000;

    private ConnectionBean connectionbean;
    private CsGetDesktopListBean.Desktop deskTopBean;
    private WifiInfoAction wifiInfo;

    public CsRestartDesktopCmd(ConnectionBean connectionbean, CsGetDesktopListBean.Desktop deskTopBean,
            ICmdReceiver cmdReceiver) {
        super(cmdReceiver);
        this.connectionbean = connectionbean;
        this.deskTopBean = deskTopBean;
        wifiInfo = new WifiInfoAction();
        // The two casts that follow rely on httpAction being this HttpPostUrlConnAction; assigning
        // any other action type here would make them throw ClassCastException.
        httpAction = new HttpPostUrlConnAction();
        ((HttpPostUrlConnAction) httpAction).setReadTimeOut(RESTART_DESKTOP_READ_TIMEOUT);
        ((HttpPostUrlConnAction) httpAction).setConnTimeOut(RESTART_DESKTOP_CONN_TIMEOUT);
    }

    @Override
    public String getCmdKey() {
        return "cs_restartDesktop.action";
    }

    @Override
    public String build() {
        StringBuilder builder = new StringBuilder("http://");
        builder.append(connectionbean.getAddress()).append(":");
        // Token T, user 3, group 4, pool 5, IP a and IMEI b give
        // ...?accessToken=T&assignRelationtoString=3,4,5&localipandmac=a,b&type=1&version=1.0. The
        // device values are read when build runs, not at construction.
        builder.append(connectionbean.getPort())
                .append("/cs/")
                .append(getCmdKey())
                .append("?")
                .append("accessToken=")
                .append(connectionbean.accessToken)
                .append("&assignRelationtoString=")
                .append(deskTopBean.getUserId())
                .append(",")
                .append(deskTopBean.getGroupId())
                .append(",")
                .append(deskTopBean.getPoolId())
                .append("&localipandmac=")
                .append(wifiInfo.getIpAddr())
                .append(",")
                .append(wifiInfo.getIMEI())
                .append("&type=1")
                .append("&version=1.0");
        return builder.toString();

    }

}
