/*
 * Adds an error-count term to each IP's grade. A first pass finds the largest parseable err_num,
 * and a second pass adds err_num * (1 - weight / max) to grade. With no positive maximum nothing
 * changes, and a non-numeric err_num makes parseFloat throw out of run.
 */
package cn.com.talletia.android.httpdns.score.plugin;

import cn.com.talletia.android.httpdns.model.IpModel;
import cn.com.talletia.android.httpdns.score.IPlugIn;
import cn.com.talletia.android.httpdns.score.PlugInManager;

import java.util.ArrayList;

/**
 * 按每个IP的错误次数打分。
 * <p>
 * 先找出列表中的最大错误次数，存在错误次数时，每个IP的加分为：
 * 错误次数 - 错误次数 * (该组件的权重值 / 最大错误次数)
 */
public class ErrNumPlugin implements IPlugIn {
    @Override
    public void run(ArrayList<IpModel> list) {
        float MAX_ERRNUM = 0f;
        for (IpModel temp : list) {
            if (temp.err_num != null && !temp.err_num.equals("")) {
                float err_num = Float.parseFloat(temp.err_num);
                MAX_ERRNUM = Math.max(MAX_ERRNUM, err_num);
            }
        }
        // Example: weight 10 and counts 5 and 2 give bi 2, so the grades change by -5 and -2. A
        // maximum of 0 skips scoring and keeps bi off a division by zero.
        if (MAX_ERRNUM != 0f) {
            float bi = getWeight() / MAX_ERRNUM;
            for (IpModel temp : list) {
                if (temp.err_num != null && !temp.err_num.equals("")) {
                    float err_num = Float.parseFloat(temp.err_num);
                    //公式
                    temp.grade = temp.grade + (err_num - (err_num * bi));
                }
            }
        }

    }

    @Override
    public float getWeight() {
        return PlugInManager.ErrNumPluginNum;
    }

    @Override
    public boolean isActivated() {
        return true;
    }
}
