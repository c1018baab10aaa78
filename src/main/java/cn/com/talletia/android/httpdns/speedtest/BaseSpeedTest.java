/*
 * Strategy for timing one IP of a host. Callers check isActivate before calling speedTest.
 */
package cn.com.talletia.android.httpdns.speedtest;

/**
 * IP 测速方式。
 */
public abstract class BaseSpeedTest {

	/** 优先级，数值大者先用 */
	public abstract int getPriority();

	/** 测速，返回毫秒数，失败返回 -1 */
	public abstract int speedTest(String ip, String host);

	public abstract boolean isActivate();
}
