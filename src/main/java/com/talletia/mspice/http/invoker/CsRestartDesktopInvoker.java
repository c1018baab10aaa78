/*
 * Sends the restart request for one cloud desktop and keeps one invoker per caller-chosen key.
 * getInstance creates an invoker the first time it sees a key and returns that same object
 * afterwards. That invoker's receiver and its ifRestarted flag therefore carry over between
 * requests made under that key. Each sendRequest builds a new CsRestartDesktopCmd from the
 * connection and desktop beans before executing it.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.cmd.CsRestartDesktopCmd;
import com.talletia.mspice.http.receiver.CsRestartDesktopReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * 重启云桌面的命令解析器
 */
public class CsRestartDesktopInvoker extends ACmdInvoker {

    public static final String TAG = CsRestartDesktopInvoker.class.getSimpleName();
    private ICmdReceiver cmdReceiver = new CsRestartDesktopReceiver();
    //增加解析器池，惰性加载模式
    private static Map<String, CsRestartDesktopInvoker> invokerMap = new HashMap<String, CsRestartDesktopInvoker>();
    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private CsRestartDesktopInvoker(){
        
    }
    /**
     * Calling getInstance("a") twice returns the same object, while getInstance("b") returns a
     * different one. This class never removes entries from the map.
     */
    public static CsRestartDesktopInvoker getInstance(String key){
        if(!invokerMap.containsKey(key)){
            invokerMap.put(key, new CsRestartDesktopInvoker());
        }
        return invokerMap.get(key);
    }
    private void initCmd(ConnectionBean connectionbean, CsGetDesktopListBean.Desktop deskTopBean) {
        cmd = new CsRestartDesktopCmd(connectionbean, deskTopBean, cmdReceiver);
        setCMD(cmd);
    }

    public boolean getIfRestarted() {
        return ifRestarted;
    }

    @Override
    public Object getResult() {
        return cmdReceiver.getResult();
    }

    /**
     * Needs the command set by initCmd; the three-argument overload sets it first.
     */
    @Deprecated
    @Override
    public void sendRequest(Message msg) {
        ((CsRestartDesktopReceiver) cmdReceiver).setCallBack(msg);
        cmd.execute();
    }

    /**
     * 发送此命令，重启云桌面
     */
    public void sendRequest(ConnectionBean connectionbean, CsGetDesktopListBean.Desktop deskTopBean, Message msg) {
        initCmd(connectionbean, deskTopBean);
        sendRequest(msg);
    }

    /**
     * Starts false and changes only through setIfRestarted. Because instances are cached per key,
     * a value stays until it is set again.
     */
    private boolean ifRestarted = false;

    public void setIfRestarted(boolean ifRestarted) {
        this.ifRestarted = ifRestarted;
    }
}
