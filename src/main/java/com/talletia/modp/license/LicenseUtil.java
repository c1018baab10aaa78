/*
 * Builds a device identifier for licensing. It joins the eth0 MAC address, the Android secure ID
 * and the hardware serial, puts a caller-supplied master key in front, hashes the result with the
 * native MD5 routine and upper-cases it. Each private helper returns null when its source cannot
 * be read, and getDeviceUUID turns that null into an empty string, so a missing part only shortens
 * the hash input and does not stop the call. Every member is static and no state is shared between
 * calls.
 */
package com.talletia.modp.license;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.talletia.modp.util.algorithm.AlgorithmJni;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * @Description: 获取license工具
 */
public class LicenseUtil
{
	/**
	 * @Description: 获取eth0网卡的mac地址
	 * @return string mac地址
	 */
	private static String getEth0Mac()
	{
		String eth0Mac = null;
		// The address is read only when the sysfs file exists; otherwise the method returns null.
		if(new File("/sys/class/net/eth0/address").exists())
		{
			try
			{
				eth0Mac = readFile("/sys/class/net/eth0/address");
				eth0Mac = eth0Mac.toUpperCase();
				// Keeps the first 17 characters, the length of a colon-separated MAC such as
				// "AA:BB:CC:DD:EE:FF", which cuts off anything after it. If substring throws on
				// shorter text, the exception is swallowed and the upper-cased text from the line
				// above is returned.
				eth0Mac = eth0Mac.substring(0, 17);
			}
			catch (Exception e)
			{
				
			}
		}
		return eth0Mac;
	}

	/**
	 * @Description: 获取文件的内容
     * @param String file
	 * @return 文件内容
	 */
	private static String readFile(String file) throws IOException
	{
		StringBuffer sb = new StringBuffer(1000);
		FileReader fr = null;
		BufferedReader bur = null;
		try
		{
			fr = new FileReader(file);

			bur = new BufferedReader(fr);
			char[] b = new char[1024];
			int len;

			// Reads in 1024-character chunks until end of stream. An exception from opening or
			// reading reaches the caller, after the finally block has closed whatever was opened.
			while ((len = bur.read(b)) != -1)
			{
				sb.append(String.valueOf(b, 0, len));
			}

		}
		finally
		{
			// Close failures are only printed, so they never hide the content or the original
			// exception.
			if (bur != null)
			{
				try
				{
					bur.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			if (fr != null)
			{
				try
				{
					fr.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return sb.toString();
	}

    /**
     * @Description: 获取硬件序列号
     * @return String
     */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static String getSerialNumber()
	{
		String serialNumber = null;
		
		// Below API level 9 the serial comes from the hidden SystemProperties class through
		// reflection, with "unknown" as the default. Any reflection failure leaves null.
		if(Build.VERSION.SDK_INT < 9)
		{		
			try
			{
				Class c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class, String.class);
				serialNumber = (String) (get.invoke(c, "ro.serialno", "unknown"));
				
			}
			catch (Exception e)
			{
				
			}			
		}
		else
		{
			serialNumber = Build.SERIAL;
		}
		
		return serialNumber;
	}
	
	/**
	 * @Description: 获取设备的UUID
     * @param String masterKey
	 * @return 设备UUID，masterKey为空时返回null
	 */
	public static String getDeviceUUID(String masterKey,Context context)
	{
		String deviceUUID = null;
		
		// A null or empty master key returns null without reading any device identifier.
		if((null != masterKey) && !masterKey.equals(""))
		{
			String androidId = Settings.Secure.getString(context.getContentResolver(),
			        Settings.Secure.ANDROID_ID);
			if (null == androidId)
			{
				androidId = "";				
			}		
			String mac = getEth0Mac();
			if (null == mac)
			{
				mac = "";
			}
			String serialNumber = getSerialNumber();
			// The "unknown" default from the reflection path counts as no serial.
			if ( null == serialNumber || serialNumber.equals("unknown"))
			{
				serialNumber = "";
			}
			// For example, mac "AA:BB:CC:DD:EE:FF", androidId "abc" and no serial give
			// "AA:BB:CC:DD:EE:FFabc".
			String strTmp = mac + androidId + serialNumber;
			deviceUUID = getMD5(masterKey, strTmp);
			
		}	

		return deviceUUID;
		
	}
	
	/**
	 * @Description: 获取key与字符串拼接后的MD5
     * @param String key
     * @param String str
	 * @return 大写的MD5，参数无效时返回null
	 */
	public static String getMD5(String key, String str)
	{
        String mixStr = null;
    	
        // The key must be non-empty, but str may be empty. The digest input is the key followed by
        // str.
        if (key == null || key.equals("") || str == null)
        {
        	return mixStr;
        }
		mixStr = AlgorithmJni.md5StrJNI(key + str).toUpperCase();
		return mixStr;
	}	
}
