/*
 * Stand-in for the second VPN SDK (com.sangfor.*): the login result callbacks, called on the main
 * thread. See SangforAuthManager.
 */
package com.sangfor.ssl;

import com.sangfor.ssl.common.ErrorCode;

public interface LoginResultListener {
	void onLoginFailed(ErrorCode errorCode, String errorMsg);

	/** The gateway asks for one more step; authType says which, message carries its details. */
	void onLoginProcess(int authType, BaseMessage message);

	void onLoginSuccess();
}
