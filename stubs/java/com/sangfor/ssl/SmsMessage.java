/*
 * Stand-in for the second VPN SDK (com.sangfor.*): an SMS code step, with the (masked) phone
 * number the gateway sent the code to and the seconds before another code may be asked for.
 */
package com.sangfor.ssl;

public class SmsMessage extends BaseMessage {
	private final String phoneNum;
	private final int countDown;

	public SmsMessage(String phoneNum, int countDown) {
		this.phoneNum = phoneNum;
		this.countDown = countDown;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public int getCountDown() {
		return countDown;
	}
}
