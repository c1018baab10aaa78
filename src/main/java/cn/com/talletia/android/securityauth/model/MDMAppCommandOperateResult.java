/*
 * Pairs one operation type with its result code. Both are set once in the constructor and have no
 * getters.
 */
package cn.com.talletia.android.securityauth.model;

/**
 * MDM 命令中一项操作的执行结果。
 */
public class MDMAppCommandOperateResult {

	/** 操作类型 */
	private String oT;
	/** 执行结果，"0" 成功 */
	private String oR;

	public MDMAppCommandOperateResult(String operateType, String operateResult) {
		this.oT = operateType;
		this.oR = operateResult;
	}
}
