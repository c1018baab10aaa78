/*
 * Holds the reply to a desktop start request and pulls single options out of its connect string.
 * setConnectStr stores the string and first decrypts it with AESPlus when it has no spaces. The
 * parsing getters then search that stored string for one option flag and return the text that
 * follows it. Each getter falls back to a default (the empty string, or "0" for the connect type)
 * when the string is null, lacks the flag or cannot be split. Each logs its result, except the
 * session key, where only the length is logged. ifSucc reports success for result code 0.
 */
package com.talletia.mspice.entity.json;

import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.crypto.AESPlus;

public class CsStartDesktopBean extends ResultBean
{
    public static final String TAG = CsStartDesktopBean.class.getSimpleName();

    public static final int VALUE_RESULT_SUCC = 0;

    public static final String KEY_RESULT = "result";

    public static final String KEY_UUID = "uuid";

    public static final String KEY_STARTTYPE = "startType";

    public static final String KEY_CONNECT_STR = "connectStr";

    public static final String KEY_MESG = "mesg";

    public static final String KEY_AUTHTYPE = "authType";

    /**
     * The stored option string, decrypted or plain as set by setConnectStr; every parser below
     * reads it.
     */
    private String connectStr;

    private String uuid;

    private int startType;

    private int index;

    /** 认证类型 */
    private int authType;

    public CsStartDesktopBean()
    {
        super();
        setType(TAG);
    }

    public int getAuthType()
    {
        return authType;
    }

    public String getConnectStr()
    {
        return connectStr;
    }

    public String getDomainFromConnectStr()
    {
        String domain = "";
        if (connectStr != null && connectStr.contains("--guest-domain"))
        {
            try
            {
                String[] arr1 = connectStr.split(" --guest-domain ");
                String[] arr2 = arr1[1].split(" ");
                domain = arr2[0];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getDomainFromConnectStr = " + domain);
        return domain;
    }

    public String getHostIP()
    {
        String hostIP = "";
        if (connectStr != null && connectStr.contains("--host-ip"))
        {
            try
            {
                String[] arr1 = connectStr.split(" --host-ip ");
                String[] arr2 = arr1[1].split(" ");
                hostIP = arr2[0];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "gethostIPFromConnectStr = " + hostIP);
        return hostIP;
    }

    public String getIPFromConnectStr()
    {
        String ip = "";
        if (connectStr != null && connectStr.contains("-h "))
        {
            try
            {
                String[] arr = connectStr.split("-h ");
                ip = arr[1].split(" ")[0];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getIPFromConnectStr = " + ip);
        return ip;
    }

    // 获取连接类型（--connect_type），默认 "0"
    public String getLogOnTypeConnectStr()
    {
        String connectType = "0";
        if (connectStr != null && connectStr.contains("--connect_type"))
        {
            try
            {
                // The flag needs spaces on both sides, and the first token after it wins: "-h x
                // --connect_type 2 -p 1" gives "2".
                String[] arr1 = connectStr.split(" --connect_type ");
                String[] arr2 = arr1[1].split(" ");
                connectType = arr2[0];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getLogOnTypeConnectStr = " + connectType);
        return connectType;
    }

    public String getPortFromConnectStr()
    {
        String port = "";
        if (connectStr != null && connectStr.contains(" -k "))
        {
            try
            {
                String[] arr = connectStr.split("-p ");
                port = arr[1].split(" ")[0].trim();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getPortFromConnectStr = " + port);
        return port;
    }

    /**
     * Takes the trimmed token after the first "--proxy-port ". That flag does not occur inside
     * "--proxy-sport", so "--proxy-port 8443 --proxy-sport 8444" gives "8443".
     */
    public String getProxyPortFromConnectStr()
    {
        String proxyPort = "";
        if (connectStr != null && connectStr.contains("--proxy-port"))
        {
            try
            {
                String[] arr1 = connectStr.split("--proxy-port ");
                proxyPort = arr1[1].split(" ")[0].trim();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getProxyPortFromConnectStr = " + proxyPort);
        return proxyPort;
    }

    /**
     * Same as the proxy port: in the same example the token after "--proxy-sport " gives "8444".
     */
    public String getProxySportFromConnectStr()
    {
        String proxySport = "";
        if (connectStr != null && connectStr.contains("--proxy-sport"))
        {
            try
            {
                String[] arr = connectStr.split("--proxy-sport ");
                proxySport = arr[1].split(" ")[0].trim();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getProxySportFromConnectStr = " + proxySport);
        return proxySport;
    }

    /**
     * Cuts at the next " -" instead of the next space, so a value with spaces survives: "
     * --remaintime 2 h -k abc" gives "2 h". A value that itself contains " -" is cut at that
     * point.
     */
    public String getRemainTimeFromConnectStr()
    {
        String remainTime = "";
        if (connectStr != null && connectStr.contains("--remaintime"))
        {
            try
            {
                String[] arr = connectStr.split(" --remaintime ");
                String[] arr2 = arr[1].split(" -");
                remainTime = arr2[0];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getRemainTimeFromConnectStr = " + remainTime);
        return remainTime;
    }

    /**
     * Splits on "-k " and keeps the trimmed token that follows, so "-p 5900 -k abc -h x" gives
     * "abc".
     */
    public String getSessionKeyFromConnectStr()
    {
        String sk = "";
        if (connectStr != null && connectStr.contains("-k "))
        {
            try
            {
                String[] arr = connectStr.split("-k ");
                sk = arr[1].split(" ")[0].trim();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // the session key itself is not logged
        Logcat.d(TAG, "getSessionKeyFromConnectStr, length = " + sk.length());
        return sk;
    }

    public int getStartType()
    {
        return startType;
    }

    public String getUuid()
    {
        return uuid;
    }

    /**
     * Same pattern for " --vmid ": "-h x --vmid 42 -p 1" gives "42".
     */
    public String getVMid()
    {
        String VMid = "";
        if (connectStr != null && connectStr.contains("--vmid"))
        {
            try
            {
                String[] arr1 = connectStr.split(" --vmid ");
                String[] arr2 = arr1[1].split(" ");
                VMid = arr2[0];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getVMIdFromConnectStr = " + VMid);
        return VMid;
    }

    public String getVmIpFromConnectStr()
    {
        String VmIp = "";
        if (connectStr != null && connectStr.contains("--ip"))
        {
            try
            {
                String[] arr1 = connectStr.split(" --ip ");
                String[] arr2 = arr1[1].split(" ");
                VmIp = arr2[0];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getVmIpFromConnectStr = " + VmIp);
        return VmIp;
    }

    /**
     * " --type " needs the space before the dashes, so "--connect_type" does not match it.
     */
    public String getVmType()
    {
        String VmType = "";
        if (connectStr != null && connectStr.contains("--type"))
        {
            try
            {
                String[] arr1 = connectStr.split(" --type ");
                String[] arr2 = arr1[1].split(" ");
                VmType = arr2[0];
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getVmTypeFromConnectStr = " + VmType);
        return VmType;
    }

    // 获取水印配置（--wm-conf）
    public String getWmConfFromConnectStr()
    {
        // Only the first token after "--wm-conf " is kept, so a value containing spaces is cut at
        // the first one.
        String wmConf = "";
        if (connectStr != null && connectStr.contains("--wm-conf "))
        {
            try
            {
                String[] arr = connectStr.split("--wm-conf ");
                wmConf = arr[1].split(" ")[0].trim();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getWmConfStr = " + wmConf);
        return wmConf;
    }

    // 获取水印文字（--wm-text）
    public String getWmTextFromConnectStr()
    {
        // Same rule for "--wm-text ": "--wm-text hello world" gives "hello".
        String wmConf = "";
        if (connectStr != null && connectStr.contains("--wm-text "))
        {
            try
            {
                String[] arr = connectStr.split("--wm-text ");
                wmConf = arr[1].split(" ")[0].trim();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Logcat.d(TAG, "getWmTextStr = " + wmConf);
        return wmConf;
    }

    @Override
    public boolean ifSucc()
    {
        // Only result code 0 counts as success.
        return result == VALUE_RESULT_SUCC;
    }

    public void setAuthType(int authType)
    {
        this.authType = authType;
    }

    public void setConnectStr(String connectStr)
    {
        // the connect string may carry the session key, so only its length is logged
        Logcat.d(TAG, "connectstr length = " + (connectStr == null ? 0 : connectStr.length()));
        // a non-empty string without spaces is encrypted
        if (connectStr != null && connectStr.length() != 0 && !connectStr.contains(" "))
        {
            // The decrypted text becomes the stored value, so the parsers see space-separated
            // options rather than the encrypted form.
            this.connectStr = AESPlus.decrypt(connectStr);
        }
        else
        {
            // Null, empty and space-containing strings are kept as given; a null leaves every
            // parser at its default.
            this.connectStr = connectStr;
        }

    }

    public void setStartType(int startType)
    {
        this.startType = startType;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public String toString()
    {
        return TAG + "{" + super.toString() + ",connectStr = " + connectStr + ",uuid = " + uuid + ",startType = " + startType + ",authType = "
            + authType;
    }

}
