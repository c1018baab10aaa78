/*
 * Measures network speed around one HTTP request. sendRequest(url, msg) builds a fresh
 * HttpSpeedReceiver and HttpSpeedCmd, records a start time, starts the bandwidth sampler and
 * executes the command. getResult then stops sampling, publishes the sampled quality and download
 * rate into HttpSpeedData, and grades the request as BAD, GOOD or MEDIUM. getResult must come
 * after sendRequest, because it reads cmdReceiver and beginTime and only the sendRequest methods
 * set them.
 */
package com.talletia.mspice.http.invoker;

import android.os.Message;

import cn.com.talletia.android.common.util.StringUtil;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.eldetix.mobile.R;
import com.talletia.mspice.entity.json.IraiSpeedBean;
import com.talletia.mspice.gof.cmd.ACmdInvoker;
import com.talletia.mspice.gof.cmd.ICmdReceiver;
import com.talletia.mspice.http.HttpSpeedData;
import com.talletia.mspice.http.cmd.HttpSpeedCmd;
import com.talletia.mspice.http.receiver.HttpSpeedReceiver;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.StringAction;

import java.util.Calendar;

public class HttpSpeedInvoker extends ACmdInvoker {

    public static final String TAG = HttpSpeedInvoker.class.getSimpleName();

    private ICmdReceiver cmdReceiver;

    /**
     * Start of the request as wall-clock milliseconds. It is a boxed Long that stays null until
     * sendRequest(Message) runs, so unboxing it in getResult before then throws a
     * NullPointerException.
     */
    private Long beginTime;

    @Override
    public Object getResult() {
        IraiSpeedBean iraiSpeed = new IraiSpeedBean();
        // The result code stays 0 on every path; only the speed grade and message change.
        iraiSpeed.setResult(0);
        DeviceBandwidthSampler.getInstance().stopSampling();
        String mesg = ((String) cmdReceiver.getResult());
        // An empty reply or the literal text "null" makes the manager discard its accumulated
        // bandwidth samples before the quality and rate are read below.
        if (StringUtil.isEmpty(mesg) || "null".equalsIgnoreCase(mesg)) {
            ConnectionClassManager.getInstance().reset();
        }
        ConnectionQuality speed = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
        double Speed2 = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
        // Stored in shared static fields so other code can read the latest measurement without
        // holding this invoker.
        HttpSpeedData.connectionQuality = speed;
        HttpSpeedData.bitsPerSecond = Speed2;
        Logcat.d(TAG, "网络质量 speed：" + speed.name());
        Logcat.d(TAG, "网络质量 bitsPerSecond：" + Speed2);
        // Milliseconds from sendRequest to this call, so any delay before getResult is called
        // counts toward the grade.
        long diffTime = Calendar.getInstance().getTime().getTime() - beginTime;

        Logcat.d(TAG, "网络质量 speed：getResult = " + cmdReceiver.getResult() + ", diffTime = "
                + diffTime);

        // An unusable reply is BAD whatever the time. Otherwise 0 to 2999 ms is GOOD and anything
        // else is MEDIUM, including a negative difference. For example, 2500 ms gives GOOD and
        // 3000 ms gives MEDIUM.
        if (!StringAction.isAvailable((String) cmdReceiver.getResult())) {
            iraiSpeed.setIraiSpeed(IIraiEnvCheckCallBack.IraiSpeed.BAD);
            iraiSpeed.setMesg(MyRInfo.getStringByID(R.string.net_speed_level1));
        } else if (diffTime >= 0 && diffTime < 3000) {
            iraiSpeed.setIraiSpeed(IIraiEnvCheckCallBack.IraiSpeed.GOOD);
            iraiSpeed.setMesg(MyRInfo.getStringByID(R.string.net_speed_level2));
        } else {
            iraiSpeed.setIraiSpeed(IIraiEnvCheckCallBack.IraiSpeed.MEDIUM);
            iraiSpeed.setMesg(MyRInfo.getStringByID(R.string.net_speed_level3));
        }
        return iraiSpeed;
    }

   
    @Override
    @Deprecated
    public void sendRequest(Message msg) {
        // The start time and sampling are set before execute so that the interval and the samples
        // cover the whole request.
        beginTime = Calendar.getInstance().getTime().getTime();
        DeviceBandwidthSampler.getInstance().startSampling();
        cmd.execute();
    }

    public void sendRequest(String url, Message msg) {
        // A new receiver on each call keeps getResult from grading a reply left over from an
        // earlier run.
        cmdReceiver = new HttpSpeedReceiver();
        ((HttpSpeedReceiver) cmdReceiver).setCallBack(msg);
        // Without a usable URL the command is built from the receiver alone.
        if(StringAction.isAvailable(url)){
            cmd = new HttpSpeedCmd(url, cmdReceiver);
        }else{
            cmd = new HttpSpeedCmd(cmdReceiver);
        }
        setCMD(cmd);
        this.sendRequest(msg);
    }
}
