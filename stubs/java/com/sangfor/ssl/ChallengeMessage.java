/*
 * Stand-in for the second VPN SDK (com.sangfor.*): a challenge (radius) step with the gateway's
 * question.
 */
package com.sangfor.ssl;

public class ChallengeMessage extends BaseMessage {
	private final String challengeMsg;

	public ChallengeMessage(String challengeMsg) {
		this.challengeMsg = challengeMsg;
	}

	public String getChallengeMsg() {
		return challengeMsg;
	}
}
