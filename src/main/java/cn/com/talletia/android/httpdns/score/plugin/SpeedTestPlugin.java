/*
 * Scores IPs by measured round-trip time. The largest rtt in the list sets the scale, and each IP
 * with an rtt gains weight - rtt * (weight / max), so a lower rtt earns more.
 */
package cn.com.talletia.android.httpdns.score.plugin;

import cn.com.talletia.android.httpdns.model.IpModel;
import cn.com.talletia.android.httpdns.score.IPlugIn;
import cn.com.talletia.android.httpdns.score.PlugInManager;

import java.util.ArrayList;

/**
 * 按测速结果（rtt）打分，rtt越小得到的权重分值也就越高，
 * 加分值为：权重值 - rtt * (权重值 / 最大rtt)
 */
public class SpeedTestPlugin implements IPlugIn {

    @Override
    public void run(ArrayList<IpModel> list) {
        /**
         * 最大rtt
         */
        float MAX_SPEED = 0f;
        for (IpModel temp : list) {
            //依赖网速测试结果返回
            if (temp.rtt != null && !temp.rtt.equals("")) {
                float finallySpeed = Float.parseFloat(temp.rtt);
                MAX_SPEED = Math.max(MAX_SPEED, finallySpeed);
            }
        }
        //存在网速时执行加分任务，否则直接不加分
        if (MAX_SPEED != 0f) {
            // Example: weight 30 and rtts 50 and 100 give bi 0.3, so the IP at 50 gains 15 and the
            // slowest gains 0. An rtt of 0 would gain the full weight.
            float bi = getWeight() / MAX_SPEED;
            for (IpModel temp : list) {
                if (temp.rtt != null && !temp.rtt.equals("")) {
                    float finallySpeed = Float.parseFloat(temp.rtt);
                    //公式
                    temp.grade = temp.grade + (getWeight() - (finallySpeed * bi));
                }
            }
        }
    }

    @Override
    public float getWeight() {
        return PlugInManager.SpeedTestPluginNum;
    }

    @Override
    public boolean isActivated() {
        return true;
    }

}
