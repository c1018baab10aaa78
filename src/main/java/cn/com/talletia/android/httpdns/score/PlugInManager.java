/*
 * Runs a fixed chain of five scoring components over a candidate list and returns the entry with
 * the highest grade. Components only add to grade, so the grades must be reset first, which score
 * does itself.
 */
package cn.com.talletia.android.httpdns.score;

import cn.com.talletia.android.httpdns.model.IpModel;
import cn.com.talletia.android.httpdns.score.plugin.ErrNumPlugin;
import cn.com.talletia.android.httpdns.score.plugin.PriorityPlugin;
import cn.com.talletia.android.httpdns.score.plugin.SpeedTestPlugin;
import cn.com.talletia.android.httpdns.score.plugin.SuccessNumPlugin;
import cn.com.talletia.android.httpdns.score.plugin.SuccessTimePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分组件管理：各组件的权重，以及按启用的组件给 IP 打分、排序。
 */
public class PlugInManager {

	/**
	 * The five weights add up to 100 (40+20+20+10+10). They are public, static and mutable, so all
	 * instances share them.
	 */
	public static float SpeedTestPluginNum = 40;
	public static float PriorityPluginNum = 20;
	public static float SuccessNumPluginNum = 20;
	public static float ErrNumPluginNum = 10;
	public static float SuccessTimePluginNum = 10;

	private final List<IPlugIn> plugIns = new ArrayList<IPlugIn>();

	public PlugInManager() {
		plugIns.add(new SpeedTestPlugin());
		plugIns.add(new PriorityPlugin());
		plugIns.add(new SuccessNumPlugin());
		plugIns.add(new ErrNumPlugin());
		plugIns.add(new SuccessTimePlugin());
	}

	/**
	 * 清零分数后运行启用的组件，返回得分最高的 IP（分数相同取靠前者）；列表为空时为 null。
	 */
	public IpModel score(ArrayList<IpModel> list) {
		// Without this reset, a second call on the same models would add onto the previous grades.
		for (IpModel m : list) {
			m.grade = 0;
		}
		for (IPlugIn plugIn : plugIns) {
			if (plugIn.isActivated()) {
				plugIn.run(list);
			}
		}
		IpModel best = null;
		for (IpModel m : list) {
			// Strict greater-than keeps the earliest entry on ties: grades 30, 50, 50 pick the
			// second entry.
			if (best == null || m.grade > best.grade) {
				best = m;
			}
		}
		return best;
	}
}
