/*
 * Mutable per-IP record that resolve creates once per host and IP, updates on each measurement,
 * and the scoring pass grades.
 */
package cn.com.talletia.android.httpdns.model;

/**
 * 域名的一个候选 IP 及其统计与评分。数值字段以字符串保存，空表示没有数据。
 */
public class IpModel {

	public String host;

	public String ip;

	/** 连接失败次数 */
	public String err_num;

	/** 优先级，越大越优先 */
	public String priority;

	/** 最近一次测速耗时（毫秒） */
	public String rtt;

	/** 连接成功次数 */
	public String success_num;

	/** 最后一次连接成功的时间（毫秒） */
	public String finally_success_time;

	/** 各评分组件累加的分数 */
	public float grade;

	@Override
	public String toString() {
		// Fields without data print as null.
		return host + "/" + ip + " grade=" + grade + " rtt=" + rtt + " ok=" + success_num + " err=" + err_num;
	}
}
