/*
 * Adds priority * (weight / max priority) to each IP's grade, so the IP with the highest priority
 * gains exactly the weight and the rest gain a proportional share. Null or empty priorities are
 * skipped in both passes.
 */
package cn.com.talletia.android.httpdns.score.plugin;

import cn.com.talletia.android.httpdns.model.IpModel;
import cn.com.talletia.android.httpdns.score.IPlugIn;
import cn.com.talletia.android.httpdns.score.PlugInManager;

import java.util.ArrayList;

/**
 * 将优先级作为加分因素。
 * <p>
 * priority数值愈大，优先级越高，拥有的权重也就越大，其计算公式为：
 * 这个IP优先级的权重=这个IP优先级*（该组件的权重值/IP优先级列表最大优先级值）
 */
public class PriorityPlugin implements IPlugIn {
    @Override
    public void run(ArrayList<IpModel> list) {
        float MAX_PRIORITY = 0f;
        for (IpModel temp : list) {
            if (temp.priority != null && !temp.priority.equals("")) {
                float priority = Float.parseFloat(temp.priority);
                MAX_PRIORITY = Math.max(MAX_PRIORITY, priority);
            }
        }
        // Only a positive maximum is used, so if every priority is zero or negative none is
        // scored. Example: weight 20 and priorities 1 and 4 give bi 5, adding 5 and 20.
        if (MAX_PRIORITY != 0f) {
            float bi = getWeight() / MAX_PRIORITY;
            for (IpModel temp : list) {
                if (temp.priority != null && !temp.priority.equals("")) {
                    float priority = Float.parseFloat(temp.priority);
                    //公式
                    temp.grade = temp.grade + (priority * bi);
                }
            }
        }
    }

    @Override
    public float getWeight() {
        return PlugInManager.PriorityPluginNum;
    }

    @Override
    public boolean isActivated() {
        return true;
    }
}
