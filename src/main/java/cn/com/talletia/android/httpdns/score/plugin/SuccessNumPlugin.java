/*
 * Adds success_num * (weight / max success_num) to each IP's grade, so the most successful IP
 * gains the whole weight and one with no successes gains nothing. Both passes skip null or empty
 * counts, and a non-numeric count throws NumberFormatException.
 */
package cn.com.talletia.android.httpdns.score.plugin;

import cn.com.talletia.android.httpdns.model.IpModel;
import cn.com.talletia.android.httpdns.score.IPlugIn;
import cn.com.talletia.android.httpdns.score.PlugInManager;

import java.util.ArrayList;

/**
 * 成功次数越高也就表示这个ip越好，所以作为加分项。
 * <p>
 * success_num累加值为成功次数，按最大成功次数作为参照：
 * 这个IP的加分=（这个IP的成功次数*该组件的权重）/最大成功次数
 */
public class SuccessNumPlugin implements IPlugIn {
    @Override
    public void run(ArrayList<IpModel> list) {
        float MAX_SUCCESSNUM = 0f;
        for (IpModel temp : list) {
            if (temp.success_num != null && !temp.success_num.equals("")) {
                float successNum = Float.parseFloat(temp.success_num);
                MAX_SUCCESSNUM = Math.max(MAX_SUCCESSNUM, successNum);
            }
        }
        //存在成功率即执行公式任务，否则不加权重
        if (MAX_SUCCESSNUM != 0f) {
            // Example: weight 15 and counts 3 and 6 give bi 2.5, adding 7.5 and 15. The check
            // above keeps this division off zero.
            float bi = getWeight() / MAX_SUCCESSNUM;
            for (IpModel temp : list) {
                if (temp.success_num != null && !temp.success_num.equals("")) {
                    float successNum = Float.parseFloat(temp.success_num);
                    //公式
                    temp.grade = temp.grade + (successNum * bi);
                }
            }
        }
    }

    @Override
    public float getWeight() {
        return PlugInManager.SuccessNumPluginNum;
    }

    @Override
    public boolean isActivated() {
        return true;
    }
}
