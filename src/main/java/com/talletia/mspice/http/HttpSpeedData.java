/*
 * Holds the latest measured connection quality and throughput in volatile static fields, so a
 * write on one thread is visible to readers on others.
 */
package com.talletia.mspice.http;

import com.facebook.network.connectionclass.ConnectionQuality;

public class HttpSpeedData
{
	public volatile static ConnectionQuality connectionQuality;
    public volatile static Double bitsPerSecond;
}
