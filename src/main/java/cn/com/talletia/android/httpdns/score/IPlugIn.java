/*
 * Contract the scoring manager calls on each activated component, in its fixed order, over the
 * same list.
 */
package cn.com.talletia.android.httpdns.score;

import cn.com.talletia.android.httpdns.model.IpModel;

import java.util.ArrayList;

/**
 * IP 评分组件：把按权重算出的分数加到每个 IpModel.grade 上。
 */
public interface IPlugIn {

	void run(ArrayList<IpModel> list);

	float getWeight();

	boolean isActivated();
}
