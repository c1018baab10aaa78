/*
 * Parses the text output of a ping run into a PingBean. Output is accepted only when it contains
 * the "ping statistics" summary; the packet loss percent is then always read, and the average
 * delay only when the rtt line is present.
 */
package com.talletia.mspice.runtime.ping;

import com.talletia.mspice.runtime.ARuntimeCmdReceiver;
import com.talletia.mspice.util.StringAction;

public class PingReceiver extends ARuntimeCmdReceiver {
    public static final String TAG = PingReceiver.class.getSimpleName();
    protected PingBean resultBean;

    @Override
    public PingBean getResult() {
        return resultBean;
    }

    @Override
    public void parser(Object obj) {
        try {
            // Cleared first so that invalid or failing output leaves getResult returning null
            // rather than an earlier bean.
            resultBean = null;
            if (StringAction.isAvailable((String) obj)) {
                resultBean = checkValid((String) obj);
                if (resultBean != null) {
                    double timeString = 0;
                    // Loss percent is rounded to a whole number, for example "33.3" becomes 33.
                    int lossString = (int) Math.round(Double.parseDouble(toSplitLossPacket((String) obj)));
                    if (((String) obj).contains("min/avg/max/mdev")) {
                        resultBean.setContainDelayTime(true);
                        timeString = Double.parseDouble(toSplitDelayTime((String) obj));
                    } else {
                        resultBean.setContainDelayTime(false);
                    }
                    resultBean.setLossPacket(lossString);
                    resultBean.setDelayTime(timeString);
                }
            }
        } catch (Exception e) {
            resultBean = null;
            e.printStackTrace();
        }
    }

    public PingBean checkValid(String value) {
        if (value.isEmpty() || !value.toLowerCase().contains("ping statistics")) {
            return null;
        } else {
            return new PingBean();
        }
    }

    private String toSplitLossPacket(String value) {
        // Example: "3 packets transmitted, 3 received, 0% packet loss" keeps the text before "%
        // packet loss"; the part after its last comma is " 0", trimmed to "0".
        String head = value.split("% packet loss")[0];
        String splited = head.substring(head.lastIndexOf(',') + 1);
        return splited.trim();
    }

    private String toSplitDelayTime(String value) {
        // Example: "min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms" gives "1.2/3.4/5.6/0.7 "; index 1 is
        // the average, 3.4.
        String split = value.split("min/avg/max/mdev =")[1].split("ms")[0];
        String[] splitted = split.split("/");
        return splitted[1].trim();
    }
}
