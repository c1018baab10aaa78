/*
 * Runs the client's HTTP calls to a desktop-management server and turns their asynchronous replies
 * into callbacks. Each public entry point stores its inputs, takes a Message with a step code from
 * MyHandler, and hands it to an invoker. When the message returns, handleMessage reads that
 * invoker's stored result and either sends the next request or reports to a callback. Login is a
 * chain of address lookup, network check, system config, an optional user-ascription branch,
 * client version, token, user info and desktop list, all sharing loginConnBean. Start, restart and
 * WebDAV lookups are single requests with their own callbacks.
 */
package com.talletia.mspice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eldetix.mobile.R;
import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.CsCheckNetworkBean;
import com.talletia.mspice.entity.json.CsGetClientVersionBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean.Desktop;
import com.talletia.mspice.entity.json.CsGetTokenBean;
import com.talletia.mspice.entity.json.CsGetUserInfoBean;
import com.talletia.mspice.entity.json.CsRestartDesktopBean;
import com.talletia.mspice.entity.json.CsStartDesktopBean;
import com.talletia.mspice.entity.json.CsSysConfigBean;
import com.talletia.mspice.entity.json.CsUserAscriptionBean;
import com.talletia.mspice.entity.json.IpAddrResultBean;
import com.talletia.mspice.http.invoker.CsCheckNetworkInvoker;
import com.talletia.mspice.http.invoker.CsGetClientVersionInvoker;
import com.talletia.mspice.http.invoker.CsGetDesktopListInvoker;
import com.talletia.mspice.http.invoker.CsGetTokendInvoder;
import com.talletia.mspice.http.invoker.CsGetTokendNewInvoker;
import com.talletia.mspice.http.invoker.CsGetUserInfoInvoker;
import com.talletia.mspice.http.invoker.CsRestartDesktopInvoker;
import com.talletia.mspice.http.invoker.CsStartDesktopInvoker;
import com.talletia.mspice.http.invoker.CsSysConfigInvoker;
import com.talletia.mspice.http.invoker.CsUserAscriptionInvoker;
import com.talletia.mspice.http.invoker.InetAddressInvoker;
import com.talletia.mspice.ui.callback.IIraiLoginCallBack;
import com.talletia.mspice.ui.callback.IIraiRestartCallBack;
import com.talletia.mspice.ui.callback.IIraiStartCallBack;
import com.talletia.mspice.ui.callback.IWebDavHttpCallBack;
import com.talletia.mspice.usb.USBTransaction;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.StringAction;

/**
 * Holds one invoker per request kind plus the callbacks set on it. Every step of the login chain
 * reads loginConnBean and writes resultBean, so calling toLogin again before a chain finishes
 * replaces the connection that the earlier chain's remaining steps use.
 */
public class IraiHttpCsAction {
    public static final String           TAG            =
                                                                IraiHttpCsAction.class
                                                                    .getSimpleName();
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object. That thread must have a Looper, and every reply case and callback
     * below runs on it.
     */
    private MyHandler                    myHandler      = new MyHandler();
    public static final int              DEFAULT_IRAI_PORT = 8080;
 // 1：KVM 2：XEN 3：ICE
    public static int VERSIONTYPE_KVM = 1;
    public static int VERSIONTYPE_XEN = 2 ;
    public static int VERSIONTYPE_ICE = 3 ;
    /**
     * Static, so the server type set by the latest system-config reply is shared by all instances.
     * It stays at KVM until a reply names XEN, KVM or ICE.
     */
    public static int versionType = VERSIONTYPE_KVM ;
    /**
     * Also static. The system-config case uses it both as the request method and as a one-shot
     * switch: a KVM reply while it is GET sets POST and triggers exactly one repeat request.
     */
    public static String httpType = "GET" ;
    
    private InetAddressInvoker           inetAddressInvoker =
                                                                new InetAddressInvoker();
    private CsCheckNetworkInvoker        checkNetworkInvoker =
                                                                new CsCheckNetworkInvoker();
    private CsSysConfigInvoker           sysConfigInvoker   =
                                                                new CsSysConfigInvoker();
    private CsGetUserInfoInvoker         getUserInfoInvoker =
                                                                new CsGetUserInfoInvoker();
    private CsGetClientVersionInvoker    getClientVersionInvoker =
                                                                new CsGetClientVersionInvoker();
    private CsGetDesktopListInvoker      getDeskTopListInvoker =
                                                                new CsGetDesktopListInvoker();
    private CsStartDesktopInvoker        startDesktopInvoker =
                                                                new CsStartDesktopInvoker();
    /**
     * Not created here. toRestart fetches a per-desktop instance, so this is null until the first
     * restart.
     */
    private CsRestartDesktopInvoker      restartDesktopInvoker ;
    private CsGetTokendInvoder           getTokendInvoder   =
                                                                new CsGetTokendInvoder();
    private CsUserAscriptionInvoker      userAscriptionInvoker =
                                                                new CsUserAscriptionInvoker();
    private CsGetTokendNewInvoker        getTokendNewInvoker =
                                                                new CsGetTokendNewInvoker();

    /**
     * Last bean handed to a login, restart or start callback. Every case reuses it, so it holds
     * only the outcome of the most recent step.
     */
    private ResultBean resultBean;
    /**
     * Connection for the current login, set by toLogin or toLoginUserAscription. It is passed to
     * every later request, and the token step writes accessToken into it.
     */
    private ConnectionBean loginConnBean;
    private IIraiLoginCallBack loginAsyncCallBack;

    private IIraiRestartCallBack restartAsyncCallBack;

    /**
     * Saved by toStart only when a USB transaction exists, so usbStart can repeat that start.
     */
    private ConnectionBean mselectConnBean;

    private Desktop mdesktop;

    private IIraiStartCallBack startAsyncCallBack;

    private IWebDavHttpCallBack webdavhttpCallBack;
    
   
    public IraiHttpCsAction(){ 
    }
    
    /**
     * Reports the flag of the latest restart's invoker. It is false while that reply is pending,
     * because toRestart clears it, and true once the reply case has run. It is also false if no
     * restart was ever issued.
     */
    public boolean getIfRestrated(){
        return restartDesktopInvoker != null ? restartDesktopInvoker.getIfRestarted() : false;
    }
    /**
     * 描述：实现登陆的回调
     *
     * @param iIraiLoginCallBack
     */
    public void setLoginCallBack(IIraiLoginCallBack iIraiLoginCallBack) {
        loginAsyncCallBack = iIraiLoginCallBack;
    }
    
    /**
     * 描述：实现重啟的回調
     *
     * @param iIraiRestartCallBack
     */
    public void setRestartcCallBack(IIraiRestartCallBack iIraiRestartCallBack){
        restartAsyncCallBack = iIraiRestartCallBack;
    }
    
    /**
     * 描述：實現start的回調
     *
     * @param iIraiStartCallBack
     */
    public void setStartCallBack(IIraiStartCallBack iIraiStartCallBack){
        this.startAsyncCallBack = iIraiStartCallBack;
    }
    public void setWebDavCallBack(IWebDavHttpCallBack webdavhttpCallBack){
        this.webdavhttpCallBack=webdavhttpCallBack;
    }
    public void toLogin(ConnectionBean connbean) {
        // Starts the full login chain at the address-lookup step. The bean is made the
        // application's current connection before any request, so that is done even if the lookup
        // fails.
        this.loginConnBean = connbean;

        Logcat.d(TAG, "toLogin : username = " + 
                    loginConnBean.getUserName() + ", iraiAddr = " + loginConnBean.getAddress());
        MyApplication.setCurConnectionBean(loginConnBean);
        // The message carries only the step code. Once the address is resolved, the handler's case
        // for this code reads the answer from inetAddressInvoker, not from the message.
        Message msg = myHandler.obtainMessage(MyHandler.MSG_GET_IP_ADDR);
        inetAddressInvoker.sendRequest(connbean.getAddress(), msg);
    }
    
    public void toLoginUserAscription(ConnectionBean bean) {
        // Starts the chain at the client-version step, skipping address lookup, network check and
        // system config. The later steps are the same as for toLogin and end in onLogin with the
        // desktop list or a failure bean.
        this.loginConnBean = bean ;
        Logcat.d(TAG, "toLoginUserAscription : iraiip change = " + loginConnBean.getAddress());
        MyApplication.setCurConnectionBean(loginConnBean);
        Message msg = myHandler.obtainMessage(MyHandler.MSG_HTTP_CS_GET_CLIENT_VERSION);
        getClientVersionInvoker.sendRequest(loginConnBean, msg);
    }
    
    /**
     * 描述：重启桌面的调用
     *
     * @param loginBean
     * @param desktop
     */
    public void toRestart(ConnectionBean loginBean, Desktop desktop) {
       
        Message msg = myHandler.obtainMessage(MyHandler.MSG_HTTP_CS_RESTART_DESKTOP);
        // One invoker per desktop UUID; the field keeps only the last, and the restart reply case
        // reads the one for the desktop on the message.
        restartDesktopInvoker = CsRestartDesktopInvoker.getInstance(desktop.getUuid());
        // The desktop rides on the message so the reply case can find the per-UUID invoker and
        // pass the same desktop to onRestart.
        msg.obj = desktop;
        restartDesktopInvoker.sendRequest(loginBean, desktop, msg);
        // Cleared after sending. When toRestart runs on the handler's thread, the reply is handled
        // only after this method returns, so getIfRestrated reads false until the reply case sets
        // true.
        restartDesktopInvoker.setIfRestarted(false);
    }
    /**
     *
     * @param connectionBean
     * @param desktop
     * @param webDavCallBack
     */
    public void toStarWebDav(ConnectionBean connectionBean, Desktop desktop,
            IWebDavHttpCallBack webDavCallBack) {
        Logcat.d(TAG,
                "toStart : username = " + connectionBean.getUserName()
                        + ", iraiAddr = " + connectionBean.getAddress()
                        + ", desktop = " + desktop.toString());
        // Replaces any WebDAV callback set earlier. The same start-desktop request is sent, but
        // the message carries the WebDAV code, so the reply reaches this callback instead of
        // onStart.
        this.webdavhttpCallBack = webDavCallBack ;
        Message msg = myHandler
                .obtainMessage(MyHandler.MSG_HTTP_CS_GET_WEBDAV_ADDRESS);
        msg.obj = desktop;
        startDesktopInvoker.sendRequest(connectionBean, desktop, msg);
    }
    /**
     * 描述：桌面启动的转递
     *
     * @param connectionBean
     * @param desktop
     */
    public void toStart(ConnectionBean connectionBean, Desktop desktop) {
        // Registers this object with the USB transaction singleton and keeps the connection and
        // desktop for usbStart. Without a USB transaction those two fields keep whatever values
        // they had before.
        if(USBTransaction.getInstance()!=null){
            USBTransaction.getInstance().setIraiHttpObj(this);
            this.mselectConnBean=connectionBean;
            this.mdesktop = desktop ;
        }
        Logcat.d(TAG, "toStart : username = " + connectionBean.getUserName()
                + ", iraiAddr = " + connectionBean.getAddress() + ", desktop = "
                + desktop.toString());
        Message msg = myHandler.obtainMessage(MyHandler.MSG_HTTP_CS_START_DESKTOP);
        msg.obj = desktop ;
        // Shares startDesktopInvoker with toStarWebDav. The handler reads that invoker's latest
        // result, whichever of the two requests stored it.
        startDesktopInvoker.sendRequest(connectionBean, desktop, msg);
    }
    
    
    
    public void usbStart(){
        // Repeats toStart with the connection and desktop saved by the last toStart that found a
        // USB transaction.
        this.toStart(mselectConnBean, mdesktop);
    }
    
    
    
/**
 * Advances the request chains. Being a non-static inner class, it reads the invokers,
 * loginConnBean and callbacks of the enclosing object. Each code below names the invoker whose
 * result a returned message refers to.
 */
class MyHandler extends Handler {
        
        static final int MSG_GET_IP_ADDR = 0;
        static final int MSG_HTTP_CS_CHECK_NETWORK = 1;
        static final int MSG_HTTP_CS_GET_CLIENT_VERSION = 2;
        static final int MSG_HTTP_CS_TOKEN = 3;
        static final int MSG_HTTP_CS_USERINFO = 4;
        static final int MSG_HTTP_CS_GET_DESKTOP_LIST = 5;
        static final int MSG_HTTP_CS_START_DESKTOP = 6;
        static final int MSG_HTTP_CS_RESTART_DESKTOP = 7;
        static final int MSG_HTTP_CS_SYS_CONFIG = 8 ;
        static final int MSG_HTTP_CS_GET_WEBDAV_ADDRESS = 9;
        static final int MSG_HTTP_CS_USERASCRIPTION = 10 ;
        static final int MSG_HTTP_CS_GET_TOKEN_NEW = 11 ;
        @Override
        public void handleMessage(Message msg) {
            // Each case reads its result from the matching invoker. A null result means no usable
            // reply, and most cases turn it into a bean of that step's type with result -1 and the
            // server_error text.
            switch(msg.what) {
            case MSG_GET_IP_ADDR:
                String ip = (String)inetAddressInvoker.getResult();
                Logcat.i(TAG, "MSG_GET_IP_ADDR irai = " + ip);
                // Only a usable resolved address goes on to the network check. Otherwise login
                // ends through onLogin with result 1 and the address-null message.
                if(StringAction.isAvailable(ip)) {
                    Message checkmsg = myHandler.obtainMessage(IraiHttpCsAction.MyHandler.MSG_HTTP_CS_CHECK_NETWORK);
                    checkNetworkInvoker.sendRequest(loginConnBean, checkmsg);
                } else {
                    if(loginAsyncCallBack!=null){
                        resultBean = new IpAddrResultBean();
                        resultBean.setResult(1);
                        resultBean.setMesg(MyRInfo.getStringByID(R.string.IRAI_IP_DOMAIN_NULL));
                        loginAsyncCallBack.onLogin(resultBean);
                    }
                        
                }
                break;
                
            case MSG_HTTP_CS_CHECK_NETWORK :
                Logcat.d(TAG, "MSG_HTTP_CS_CHECK_NETWORK");
                CsCheckNetworkBean csCheckNetworkBean = (CsCheckNetworkBean)checkNetworkInvoker.getResult();
                // A reply with a non-success code is passed to onLogin as it is, so the server's
                // own message reaches the caller.
                if(csCheckNetworkBean != null && csCheckNetworkBean.getResult() == CsCheckNetworkBean.VALUE_RESULT_SUCC) { 
                    Message systemMessage = myHandler.obtainMessage(IraiHttpCsAction.MyHandler.MSG_HTTP_CS_SYS_CONFIG);
                    sysConfigInvoker.sendRequest(loginConnBean, systemMessage);
                }else{
                    if(csCheckNetworkBean!=null){
                        resultBean = csCheckNetworkBean;
                    }else{
                        resultBean = new CsCheckNetworkBean();
                        resultBean.setResult(-1);
                        resultBean.setMesg(MyRInfo.getStringByID(R.string.server_error));
                    }
                    if(loginAsyncCallBack!=null)
                        loginAsyncCallBack.onLogin(resultBean);
                }
                break;

            case MSG_HTTP_CS_SYS_CONFIG:
                Logcat.d(TAG, "MSG_HTTP_CS_SYS_CONFIG");
                CsSysConfigBean csSysConifgBean = (CsSysConfigBean)sysConfigInvoker.getResult() ;
                if(csSysConifgBean != null && csSysConifgBean.getResult() == CsSysConfigBean.VALUE_RESULT_SUCC ){
                    
                    Logcat.d(TAG, "version type = "+csSysConifgBean.getVersionType());
                    
                    // Example: with httpType at GET, a KVM reply sets POST, resends this request
                    // and breaks. The second KVM reply sees POST and continues. XEN sets GET
                    // again, so a later KVM login repeats the extra request. ICE sets POST
                    // directly, and any other type leaves both static fields unchanged.
                    if("XEN".equalsIgnoreCase(csSysConifgBean.getVersionType())){
                        versionType = VERSIONTYPE_XEN ;
                        httpType = "GET" ;
                    }else if("KVM".equalsIgnoreCase(csSysConifgBean.getVersionType())){
                        versionType = VERSIONTYPE_KVM ;
                        
                        if(httpType == "GET"){
                            httpType = "POST" ;
                            Message systemMessage = myHandler.obtainMessage(IraiHttpCsAction.MyHandler.MSG_HTTP_CS_SYS_CONFIG);
                            sysConfigInvoker.sendRequest(loginConnBean, systemMessage);
                            break;
                        }
                    }else if("ICE".equalsIgnoreCase(csSysConifgBean.getVersionType())){
                        versionType = VERSIONTYPE_ICE ;
                        httpType = "POST" ;
                    }
                    
                    // A license warning goes to onLogin but does not stop the chain. The callback
                    // can therefore receive onLogin here and again from a later step.
                    if(!TextUtils.isEmpty(csSysConifgBean.getWarnLicenseExpiredDaysInfo())){
                        csSysConifgBean.setMesg(csSysConifgBean.getWarnLicenseExpiredDaysInfo());
                        if(loginAsyncCallBack!=null)
                            loginAsyncCallBack.onLogin(csSysConifgBean);
                    }
                    // True only when the union domain is on and its connect flag is 0. Then the
                    // system-config bean itself goes to onUserAscription and no further request is
                    // sent.
                    boolean ifQurey = getUserAscription(csSysConifgBean);
                    if(loginAsyncCallBack!=null){
                        if(ifQurey){
                            loginAsyncCallBack.onUserAscription(csSysConifgBean);
                        }
                    }
                }else{
                    // Here both a null and a non-success reply are replaced by a -1 server_error
                    // bean. Other steps pass a non-success reply through instead.
                    resultBean = new CsSysConfigBean();
                    resultBean.setResult(-1);
                    resultBean.setMesg(MyRInfo.getStringByID(R.string.server_error));
                    if(loginAsyncCallBack!=null)
                        loginAsyncCallBack.onLogin(resultBean);
                }
                break ;
                case MSG_HTTP_CS_GET_CLIENT_VERSION:
                    CsGetClientVersionBean clientBean = (CsGetClientVersionBean)getClientVersionInvoker.getResult();
                
                if(clientBean!=null)
                    Logcat.d(TAG, "MSG_HTTP_CS_GET_CLIENT_VERSION : " + clientBean.toString());
                if(clientBean != null && clientBean.getResult() == CsGetClientVersionBean.VALUE_RESULT_SUCC) {
                    // Stored in a static field on ZteIraiVersion before the token request, so
                    // other code can read the server-reported client version.
                    ZteIraiVersion.clientVersion = clientBean.getClientVersion();
                    Message tokenMessage = myHandler.obtainMessage(IraiHttpCsAction.MyHandler.MSG_HTTP_CS_TOKEN);
                    getTokendInvoder.sendRequest(loginConnBean, tokenMessage);
                }else{
                    if(clientBean!=null){
                        resultBean = clientBean;
                    }else{
                        resultBean = new CsGetClientVersionBean();
                        resultBean.setResult(-1);
                        resultBean.setMesg(MyRInfo.getStringByID(R.string.server_error));
                    }
                    if(loginAsyncCallBack!=null)
                        loginAsyncCallBack.onLogin(resultBean);
                }
                break ;
                
                
            case MSG_HTTP_CS_TOKEN :
                CsGetTokenBean csTokenBean = (CsGetTokenBean)getTokendInvoder.getResult();
                if(csTokenBean != null && csTokenBean.getResult() == CsGetTokenBean.VALUE_RESULT_SUCC) {
                    // The token is written into the shared connection bean, which is what the
                    // user-info and desktop-list requests are sent with.
                    loginConnBean.accessToken = csTokenBean.getAccessToken();
                    Message userinfoMsg = myHandler.obtainMessage(MyHandler.MSG_HTTP_CS_USERINFO);
                    getUserInfoInvoker.sendRequest(loginConnBean, userinfoMsg); 
                }else{
                    if(csTokenBean!=null){
                        resultBean = csTokenBean;
                    }else{
                        resultBean = new CsGetTokenBean();
                        resultBean.setResult(-1);
                        resultBean.setMesg(MyRInfo.getStringByID(R.string.server_error));
                    }
                    if(loginAsyncCallBack!=null)
                        loginAsyncCallBack.onLogin(resultBean);
                }
                break ;
                
            case MSG_HTTP_CS_GET_TOKEN_NEW :
                // Handled like MSG_HTTP_CS_TOKEN but reads getTokendNewInvoker. On success the
                // chain continues at the user-info step.
                CsGetTokenBean csTokenNewBean = (CsGetTokenBean)getTokendNewInvoker.getResult();
                if(csTokenNewBean != null){
                    Logcat.d(TAG, "MSG_HTTP_CS_GET_TOKEN_NEW : " + csTokenNewBean.getMesg());
                }
                if(csTokenNewBean != null && csTokenNewBean.getResult() == CsGetTokenBean.VALUE_RESULT_SUCC) {
                    loginConnBean.accessToken = csTokenNewBean.getAccessToken();
                    Message userinfoMsg = myHandler.obtainMessage(MyHandler.MSG_HTTP_CS_USERINFO);
                    getUserInfoInvoker.sendRequest(loginConnBean, userinfoMsg); 
                }else{
                    if(csTokenNewBean!=null){
                        resultBean = csTokenNewBean;
                    }else{
                        resultBean = new CsGetTokenBean();
                        resultBean.setResult(-1);
                        resultBean.setMesg(MyRInfo.getStringByID(R.string.server_error));
                    }
                    if(loginAsyncCallBack!=null)
                        loginAsyncCallBack.onLogin(resultBean);
                }
                break ;
            case MSG_HTTP_CS_USERINFO :
                CsGetUserInfoBean csGetUserInfoBean = (CsGetUserInfoBean)getUserInfoInvoker.getResult();
                Logcat.d(TAG, "MSG_HTTP_CS_USERINFO : " + (csGetUserInfoBean == null ? "" : csGetUserInfoBean.getMesg()));
                if(csGetUserInfoBean != null && csGetUserInfoBean.getResult() == CsGetUserInfoBean.VALUE_RESULT_SUCC) {
                    // Stores the user info on the USB transaction singleton before the
                    // desktop-list request is sent.
                    USBTransaction.getInstance().setLoginBean(csGetUserInfoBean) ; 
                    Message userinfoMsg = myHandler.obtainMessage(MyHandler.MSG_HTTP_CS_GET_DESKTOP_LIST);
                    getDeskTopListInvoker.sendRequest(loginConnBean, userinfoMsg);
                }else{
                    if(csGetUserInfoBean != null){
                        resultBean = csGetUserInfoBean;
                    }else{
                        resultBean = new CsGetTokenBean();
                        resultBean.setResult(-1);
                        resultBean.setMesg(MyRInfo.getStringByID(R.string.server_error));
                    }
                    if(loginAsyncCallBack!=null)loginAsyncCallBack.onLogin(resultBean);
                }
                break ;
                
            case MSG_HTTP_CS_GET_DESKTOP_LIST:
                CsGetDesktopListBean csGetDesktopListBean = (CsGetDesktopListBean)getDeskTopListInvoker.getResult();
                // Last step of login. Any non-null reply, success or not, goes to onLogin, and the
                // caller decides from its result code. A null reply becomes a -1 bean.
                if(csGetDesktopListBean != null){
                    resultBean = csGetDesktopListBean;
                }else{
                    resultBean = new CsGetDesktopListBean();
                    resultBean.setResult(-1);
                    resultBean.setMesg(MyRInfo.getStringByID(R.string.server_error));
                }
                if(loginAsyncCallBack!=null) loginAsyncCallBack.onLogin(resultBean);
                break ;
                
            case  MSG_HTTP_CS_RESTART_DESKTOP :
                // Looks up the invoker by the desktop on this message rather than the
                // restartDesktopInvoker field. Overlapping restarts of different desktops
                // therefore each read their own result and set their own flag.
                CsRestartDesktopInvoker replyRestartInvoker = CsRestartDesktopInvoker.getInstance(((Desktop)msg.obj).getUuid());
                replyRestartInvoker.setIfRestarted(true);
                CsRestartDesktopBean csRestartBean = (CsRestartDesktopBean)replyRestartInvoker.getResult();
                if(csRestartBean != null){
                    // The reply's message is replaced with the text getResultDetail gives for its
                    // result code.
                    csRestartBean.setMesg(csRestartBean.getResultDetail(csRestartBean.getResult()));
                    resultBean = csRestartBean;
                }else{
                    resultBean = new CsRestartDesktopBean();
                    resultBean.setResult(-1);
                    resultBean.setMesg(MyRInfo.getStringByID(R.string.server_error));
                }
                Logcat.d(TAG, "MSG_HTTP_CS_RESTART_DESKTOP : " + resultBean.toString());
                if(restartAsyncCallBack != null)
                    restartAsyncCallBack.onRestart((Desktop)msg.obj,resultBean);
                break;
            case MSG_HTTP_CS_START_DESKTOP :
                // The reply, or a -1 bean when there is none, goes to onStart together with the
                // desktop carried on the message.
                CsStartDesktopBean csStartBean = (CsStartDesktopBean)startDesktopInvoker.getResult();
                if(csStartBean != null){
                    resultBean = csStartBean;
                }else{
                    resultBean = new CsStartDesktopBean();
                    resultBean.setResult(-1);
                    resultBean.setMesg(MyRInfo.getStringByID(R.string.server_error));
                }
                Logcat.d(TAG, "MSG_HTTP_CS_START_DESKTOP : " + resultBean.toString());
                if(startAsyncCallBack != null) 
                    startAsyncCallBack.onStart((Desktop) msg.obj, resultBean);
                break ;
            case MSG_HTTP_CS_GET_WEBDAV_ADDRESS :
                CsStartDesktopBean webdavStartBean = (CsStartDesktopBean)startDesktopInvoker.getResult();
                // WebDAV lookups report only whether a reply exists. Any non-null reply goes to
                // getSucess whatever its result code, and null goes to getfail.
                if(webdavStartBean != null){
                    if(webdavhttpCallBack != null)
                        webdavhttpCallBack.getSucess(webdavStartBean);
                    Logcat.d(TAG, "MSG_HTTP_CS_START_DESKTOP : " + webdavStartBean.toString());
                }else{
                    if(webdavhttpCallBack != null)
                        webdavhttpCallBack.getfail();
                }
                break ;
                
            case MSG_HTTP_CS_USERASCRIPTION :
                // Only getUserAscription sends this request, when the union-domain connect flag is
                // non-zero.
                CsUserAscriptionBean userAscriptionBean = (CsUserAscriptionBean)userAscriptionInvoker.getResult();
                Logcat.d(TAG, "WSSTEST===============userAscriptionBean="+userAscriptionBean);
                // A null ascription reply ends the login with a -1 failure bean through onLogin.
                if(userAscriptionBean != null){
                    // On a non-null reply the caller gets onUserAscription and decides what
                    // follows. This handler sends no further request.
                    if(loginAsyncCallBack != null)
                        loginAsyncCallBack.onUserAscription(userAscriptionBean);
                }else{
                    resultBean = new CsUserAscriptionBean();
                    resultBean.setResult(-1);
                    resultBean.setMesg(MyRInfo.getStringByID(R.string.server_error));
                    if(loginAsyncCallBack!=null)
                        loginAsyncCallBack.onLogin(resultBean);
                }
                break ;
            default:
                break;
            }
            
        } 
        /**
         * Chooses how login continues after a successful system config. With unionDomain 0 it
         * sends the client-version request and returns false. Otherwise a connect flag of 0
         * returns true for the caller to report, and any other value sends the user-ascription
         * request and returns false.
         */
        private boolean getUserAscription(CsSysConfigBean mesgBean){
            
            boolean ifQurey = false ;
            // The stored domain-server string is overwritten before any branch runs, so a value
            // from an earlier login is not carried into this one.
            SpUtils.saveDomainServerStr(""); {
                if(mesgBean.getUnionDomain()==0){
                    Message clientMessage = myHandler.obtainMessage(IraiHttpCsAction.MyHandler.MSG_HTTP_CS_GET_CLIENT_VERSION);
                    getClientVersionInvoker.sendRequest(loginConnBean, clientMessage);
                }else{
                    if(mesgBean.getUnionDomainConnect()==0){
                        Logcat.d(TAG, "get getUserAscription from system config--");
                        ifQurey = true ;
                    }else{
                        Logcat.d(TAG, "get getUserAscription from user ascription--");
                        //需要查询
                        Message userAscription = myHandler.obtainMessage(IraiHttpCsAction.MyHandler.MSG_HTTP_CS_USERASCRIPTION);
                        userAscriptionInvoker.sendRequest(loginConnBean, userAscription);
                    }
                }
            }
            return ifQurey ;
            
        }
    }

}
