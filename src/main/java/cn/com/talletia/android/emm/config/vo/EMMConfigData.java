/*
 * Configuration data holding an outer and an inner package root; a single flag picks one of them.
 */
package cn.com.talletia.android.emm.config.vo;

/**
 * EMM 配置：安装包下载的外网与内网根地址。
 */
public class EMMConfigData {

	/** 外网安装包根地址 */
	private String PPO;
	/** 内网安装包根地址 */
	private String PPI;

	public String getPackagePath(boolean isInnerNet) {
		return isInnerNet ? PPI : PPO;
	}
}
