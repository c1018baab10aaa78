/*
 * Stand-in for the second VPN SDK (com.sangfor.*): details of an extra login step, handed to
 * LoginResultListener.onLoginProcess. See SangforAuthManager.
 */
package com.sangfor.ssl;

public class BaseMessage {
}
