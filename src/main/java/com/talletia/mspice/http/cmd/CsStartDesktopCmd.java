/*
 * Builds the request that asks the server's /cs/ endpoint to start one cloud desktop, and prepares
 * the HTTP action that will carry it. The constructor stores the connection and desktop beans and
 * picks GET or POST from IraiHttpCsAction.httpType. build later combines those beans with device
 * details from WifiInfoAction and version details from VersionAction into one query string.
 */
package com.talletia.mspice.http.cmd;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.IraiHttpCsAction;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.AHttpCommand;
import com.talletia.mspice.http.AHttpUrlConnAction;
import com.talletia.mspice.http.HttpGetUrlConnAction;
import com.talletia.mspice.http.HttpPostUrlConnAction;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.VersionAction;
import com.talletia.mspice.util.WifiInfoAction;

/**
 * 获取启动云桌面的命令
 */
public class CsStartDesktopCmd extends AHttpCommand {
    public static final String TAG = CsStartDesktopCmd.class.getSimpleName();
    /**
     * Set as both the read and the connect timeout of this command's action; at 360000 it is 120
     * times the 3000 that HttpSpeedCmd uses.
     */
    private static int START_DESKTOP_TIMEOUT = 360000;
    private ConnectionBean connectionbean;
    private CsGetDesktopListBean.Desktop deskTopBean;
    private WifiInfoAction wifiInfo;

    public CsStartDesktopCmd(ConnectionBean connectionbean, CsGetDesktopListBean.Desktop deskTopBean, ICmdReceiver cmdReceiver) {
        super(cmdReceiver);
        this.connectionbean = connectionbean;
        this.deskTopBean = deskTopBean;
        wifiInfo = new WifiInfoAction();
        AHttpUrlConnAction action;
        // Only an exact "GET" selects the GET action; any other value falls through to POST.
        if (IraiHttpCsAction.httpType.equals("GET")) {
            action = new HttpGetUrlConnAction();
        } else {
            action = new HttpPostUrlConnAction();
        }
        action.setReadTimeOut(START_DESKTOP_TIMEOUT);
        action.setConnTimeOut(START_DESKTOP_TIMEOUT);
        httpAction = action;
    }

    @Override
    public String build() {
        String locale = ClientUtil.getLocale();
        // Only an exact "zh" is kept; every other locale, for example "fr", is sent as "en".
        if (locale.equals("zh")) {
            locale = "zh";
        } else {
            locale = "en";
        }
        // assignRelationtoString joins the user, group and pool ids with commas, so ids 7, 3 and
        // 12 give "7,3,12". localipandmac joins the IP and the IMEI the same way. version joins
        // phone name, system version, app name and version code with hyphens.
        String url = "http://" + connectionbean.getAddress() + ":" + connectionbean.getPort() + "/cs/"
                + getCmdKey() + "?accessToken=" + connectionbean.accessToken + "&type=1"
                + "&assignRelationtoString=" + deskTopBean.getUserId() + "," + deskTopBean.getGroupId() + ","
                + deskTopBean.getPoolId() + "&localipandmac=" + wifiInfo.getIpAddr() + "," + wifiInfo.getIMEI()
                + "&language=" + locale + "&uuid=" + deskTopBean.getUuid() + "&version=" + VersionAction.getPhoneName() + "-"
                + VersionAction.getSysVer() + "-" + VersionAction.getAppName() + "-" + VersionAction.getVerCode()
                + "&requestFrom=8&raptype=2&newpara=1&encryption=1";
        return url;
    }

    @Override
    public String getCmdKey() {
        return "cs_startDesktop.action";
    }

}
