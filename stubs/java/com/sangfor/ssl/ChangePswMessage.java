/*
 * Stand-in for the second VPN SDK (com.sangfor.*): a forced password change step with the
 * gateway's password policy.
 */
package com.sangfor.ssl;

public class ChangePswMessage extends BaseMessage {
	private final String policyMsg;

	public ChangePswMessage(String policyMsg) {
		this.policyMsg = policyMsg;
	}

	public String getPolicyMsg() {
		return policyMsg;
	}
}
