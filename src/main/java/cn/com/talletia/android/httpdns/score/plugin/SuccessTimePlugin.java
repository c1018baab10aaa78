/*
 * Rewards recent success. Each IP whose finally_success_time, a millisecond epoch value compared
 * with System.currentTimeMillis, lies within the last 1440 minutes gains a share of the weight
 * that falls linearly to zero at 24 hours.
 */
package cn.com.talletia.android.httpdns.score.plugin;

import cn.com.talletia.android.httpdns.model.IpModel;
import cn.com.talletia.android.httpdns.score.IPlugIn;
import cn.com.talletia.android.httpdns.score.PlugInManager;

import java.util.ArrayList;

/**
 * 按最后一次成功时间打分。
 * <p>
 * 计算公式：权重值 -（权重值 * 距最后一次成功的分钟数 / 1440），
 * 超过24小时的不加分。
 */
public class SuccessTimePlugin implements IPlugIn {
    @Override
    public void run(ArrayList<IpModel> list) {
        float bi = getWeight() / (60 * 24);
        for (IpModel temp : list) {
            if (temp.finally_success_time != null && !temp.finally_success_time.equals("")) {
                long lastSuccTime = Long.parseLong(temp.finally_success_time); //最后请求成功时间
                long now = System.currentTimeMillis();
                // Integer division truncates to whole minutes. Example: weight 12 and 720 minutes
                // ago give 12 - 720 * (12 / 1440) = 6. A time in the future gives negative minutes
                // and more than the weight.
                long offTime = (now - lastSuccTime) / 1000 / 60;  //距离上次请求成功过了多少分钟
                if (!(offTime > 24 * 60)) {
                    //公式
                    temp.grade = temp.grade + (getWeight() - (offTime * bi));
                }

            }
        }
    }

    @Override
    public float getWeight() {
        return PlugInManager.SuccessTimePluginNum;
    }

    @Override
    public boolean isActivated() {
        return true;
    }
}
