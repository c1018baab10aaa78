/*
 * Measures an IP by timing a TCP connect to its port 80, bounded by a five-second timeout. Returns
 * the elapsed milliseconds, or -1 when the connect or anything before it throws.
 */
package cn.com.talletia.android.httpdns.speedtest.impl;

import cn.com.talletia.android.httpdns.speedtest.BaseSpeedTest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 利用Socket，通过80端口连接服务器，以连接耗时作为测速结果，失败返回-1。
 */
public class Socket80Test extends BaseSpeedTest {

    private static final int TIME_OUT = 1000 * 5;

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public int speedTest(String ip, String host) {
        int time = -1;
        Socket socket = null;
        boolean flag = false;
        try {
            // The timed span covers creating the socket and the address as well as the connect
            // itself.
            long a = System.currentTimeMillis();
            socket = new Socket();
            InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, 80);
            socket.connect(inetSocketAddress, TIME_OUT);
            long b = System.currentTimeMillis();
            flag = true;
            time = (int) (b - a);
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        } finally {
            // flag becomes true only after connect returns, so only a connected socket is closed
            // here.
            if (flag) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return time;
    }

    @Override
    public boolean isActivate() {
        return true;
    }
}
