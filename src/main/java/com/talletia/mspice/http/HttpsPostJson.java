/*
 * Obtains a login token from an authentication service: getReqBody builds a JSON login body signed
 * with an MD5 verify code, post sends it over HTTPS and picks out the reply line holding the
 * result, and getUACToken parses that line into a map. The service address is read from a
 * preference, with a built-in default. Failures become map entries rather than exceptions, so
 * callers check "code", where "0000" means a token was returned.
 */
package com.talletia.mspice.http;

import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.util.Logcat;
import com.talletia.webos.util.EncryptConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsPostJson {

	private static final String TAG = HttpsPostJson.class.getSimpleName();

	private static final String protocol = "SSL";

	private static final String default_uac_address = "https://auth.example/uaccommauth/auth/comm/verify.serv";
	private static final String default_uac_sys_code = "SOC_0006";

	/**
	 * Both timeouts are in milliseconds; a timeout surfaces as an IOException, which getUACToken
	 * reports with its timeout message.
	 */
	private static final int connectTimeout = 2000;
	private static final int readTimeout = 2000;

	
	
	static class TrustAnyHostnameVerifier implements HostnameVerifier
	{
		@Override
		public boolean verify(String hostname, SSLSession session)
		{
			return true;
		}
	}

	static class TrustAnyTrustManager implements X509TrustManager
	{
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
		{
			if (chain != null && chain.length > 0)
			{
				System.out.println(
						"Server: cert: " + chain[0].toString() + ", authType: " + authType);
			}

		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
		{
			if (chain != null && chain.length > 0)
			{
				System.out.println(
						"Server: cert: " + chain[0].toString() + ", authType: " + authType);
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			return null;
		}
	}

	/**
	 * Connects, writes content as UTF-8, then returns the last reply line that starts with "{",
	 * ends with "}" and contains "code", "bo" and "other", or "" if none qualifies. A one-line
	 * JSON reply is returned whole, while a pretty-printed one yields "" because its braces sit on
	 * separate lines. Exceptions propagate to the caller, and the finally block closes the streams
	 * and disconnects either way.
	 */
	public static String post(String url, String content) throws NoSuchAlgorithmException,
			KeyManagementException, IOException
	{
		BufferedReader reader = null;
		HttpsURLConnection conn = null;
		OutputStreamWriter outStream = null;
		try
		{
			SSLContext sc = SSLContext.getInstance(protocol);
			// default trust managers: the server certificate is verified
			sc.init(null, null, new SecureRandom());

			URL console = new URL(url);
			conn = (HttpsURLConnection) console.openConnection();
			conn.setSSLSocketFactory(sc.getSocketFactory());

			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			// The method, headers and timeouts above must be set before connecting, and the body
			// is written only after.
			conn.connect();

			outStream = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			outStream.append(content);
			outStream.flush();
			outStream.close();

			reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			String result = "";
			String signLine = "";
			while ((line = reader.readLine()) != null)
			{
				// These are substring checks only, so "bo" matches anywhere in the line.
				if (line.startsWith("{") && line.endsWith("}")
						&& line.indexOf("code") != -1
						&& line.indexOf("bo") != -1
						&& line.indexOf("other") != -1)
				{
					signLine = line;
				}
				result += line;
			}
			return signLine;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (outStream != null)
			{
				try
				{
					outStream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * Appends EncryptConstants.getRandomSalt() to str, hashes the UTF-8 bytes with MD5, and
	 * returns 32 lowercase hex digits. It returns "" if the algorithm or the encoding is
	 * unavailable.
	 */
	public static String getVerifyCode(String str)
	{
		String result = "";
		
		try
		{
			String verifyData = str + EncryptConstants.getRandomSalt();
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] verifyCodeBytes = md.digest(verifyData.getBytes("utf-8"));
			for (int i = 0; i < verifyCodeBytes.length; i++)
			{
				// Masking with 0xff maps a negative byte into 0..255, so -1 gives "ff". A value
				// below 16, such as 10 giving "a", is padded to "0a" so that each byte yields two
				// digits.
				String hex = Integer.toHexString(0xff & verifyCodeBytes[i]);
				if (hex.length() < 2)
				{
					result += ("0" + hex);
				}
				else
				{
					result += hex;
				}
			}

		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds the login JSON, adding dypwd and originSystemCode only when dypwd is non-blank after
	 * trimming. A null client IP is sent as "". On a JSONException, the object filled so far is
	 * returned.
	 */
	public static String getReqBody(String account, String passWord, String dypwd,
			String loginClientIp)
	{
		JSONObject loginParam = new JSONObject();
		try
		{
			if (loginClientIp == null)
			{
				loginClientIp = "";
			}
			// Without a one-time password, account "a", password "p" and no IP give verifyData
			// "ap" followed by the system code. With one, dypwd goes between the password and the
			// IP, and the system code is appended twice.
			String verifyData = account + passWord + loginClientIp + default_uac_sys_code;
			
			loginParam.put("account", account);
			loginParam.put("passWord", passWord);
			if (dypwd != null && dypwd.trim().length() != 0)
			{
				loginParam.put("dypwd", dypwd);
				verifyData = account + passWord + dypwd + loginClientIp + default_uac_sys_code
						+ default_uac_sys_code;
			}
			
			loginParam.put("loginClientIp", loginClientIp);
			
			loginParam.put("loginSystemCode", default_uac_sys_code);
			if (dypwd != null && dypwd.trim().length() != 0)
			{
				loginParam.put("originSystemCode", default_uac_sys_code);
			}
			
			loginParam.put("verifyCode", getVerifyCode(verifyData));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return loginParam.toString();
	}

	/**
	 * Passes "" as dypwd, which getReqBody treats as no one-time password.
	 */
	public static Map<String, String> getUACToken(String account, String passWord,
			String loginClientIp)
	{
		return getUACToken(account, passWord, "", loginClientIp);
	}

	/**
	 * Every returned map holds code, token and errorMsg. enerrorMsg is added only when the outer
	 * code is "0000" but bo.code is not. Local failures (empty reply, crypto, I/O, parse or other
	 * exceptions) use code "9999" with an empty token.
	 */
	public static Map<String, String> getUACToken(String account, String passWord, String dypwd,
			String loginClientIp)
	{
		String reqBody = getReqBody(account, passWord, dypwd, loginClientIp);
		Logcat.e(TAG, "getUACToken  reqbody=============built for account " + account);
		Map<String, String> result = new HashMap<>();
		try
		{

			// The address is a setting (preference uac_address), the literal its default.
			ZteSpAction sp = new ZteSpAction();
			sp.initSp(sp.getDefaultAppSimpleName());
			String res = post(sp.getSpAction().getStringValue("uac_address", default_uac_address), reqBody);

			Logcat.e(TAG, "getUACToken res=============" + result);

			// post returns "" when no line matched, so a reply without the expected shape ends
			// here.
			if (res == null || res.trim().length() == 0)
			{

				result.put("code", "9999");
				result.put("token", "");
				result.put("errorMsg", "getUACToken failed");
				return result;
			}

			JSONObject resJson = new JSONObject(res);
			JSONObject codeJson = resJson.getJSONObject("code");
			String code = codeJson.getString("code");
			String errorMsg = "";
			// Success needs both code.code and bo.code to equal "0000"; only then is other.token
			// read.
			if ("0000".equals(code))
			{
				JSONObject boJson = resJson.getJSONObject("bo");
				String boCode = boJson.getString("code");

				if ("0000".equals(boCode))
				{
					String token = resJson.getJSONObject("other").getString("token");

					Logcat.e(TAG, "getUACToken token=============received");

					result.put("code", "0000");
					result.put("token", token);
					result.put("errorMsg", "");
				}
				else
				{
					// msg and enMsg are both read before the map is filled, so a missing enMsg
					// falls to the JSONException branch with no partial entries.
					errorMsg = boJson.getString("msg");
					System.out.println("操作错误信息：" + errorMsg);
					Logcat.e(TAG, "getUACToken failed=============操作错误信息：" + errorMsg);
					String enerrorMsg = boJson.getString("enMsg");
					System.out.println("操作错误信息：" + enerrorMsg);
					Logcat.e(TAG, "getUACToken failed=============操作错误信息：" + enerrorMsg);

					result.put("code", boCode);
					result.put("token", "");
					result.put("errorMsg", errorMsg);
					result.put("enerrorMsg", enerrorMsg);
				}
			}
			else
			{
				// A failure in the outer code copies the service's own code and code.msg into the
				// map.
				errorMsg = codeJson.getString("msg");
				Logcat.e(TAG, "getUACToken failed=============操作错误信息：" + errorMsg);
				result.put("code", code);
				result.put("token", "");
				result.put("errorMsg", errorMsg);
				return result;
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			// The specific catches precede Exception so that each failure kind gets its own
			// errorMsg, and all of them use "9999".
			Logcat.e(TAG,
					"getUACToken  failed NoSuchAlgorithmException=============" + Logcat.getStackTraceString(e));
			result.put("code", "9999");
			result.put("token", "");
			result.put("errorMsg", "getUACToken failed:没有这样的算法");
		}
		catch (KeyManagementException e)
		{
			Logcat.e(TAG,
					"getUACToken  failed KeyManagementException=============" + Logcat.getStackTraceString(e));
			result.put("code", "9999");
			result.put("token", "");
			result.put("errorMsg", "getUACToken failed:密钥管理异常");
		}
		catch (IOException e)
		{
			Logcat.e(TAG,
					"getUACToken  failed IOException=============" + Logcat.getStackTraceString(e));
			result.put("code", "9999");
			result.put("token", "");
			result.put("errorMsg", "UAC鉴权超时");
		}
		catch (JSONException e)
		{
			Logcat.e(TAG,
					"getUACToken  failed JSONException=============" + Logcat.getStackTraceString(e));
			result.put("code", "9999");
			result.put("token", "");
			result.put("errorMsg", "getUACToken failed:解析失败");
		}
		catch (Exception e)
		{
			Logcat.e(TAG, "getUACToken  failed =============" + Logcat.getStackTraceString(e));
			result.put("code", "9999");
			result.put("token", "");
			result.put("errorMsg", "getUACToken failed");
		}

		return result;
	}

	/**
	 * Runs one token request with fixed arguments and discards the result.
	 */
	public static void main(String[] args) throws KeyManagementException, NoSuchAlgorithmException,
			IOException
	{
		getUACToken("ACCOUNT_PLACEHOLDER", "PASSWORD_PLACEHOLDER", "", "10.120.182.147");
	}

}
