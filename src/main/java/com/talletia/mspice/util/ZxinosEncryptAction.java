/*
 * Encodes a string by passing it through Encrypt.VarLenEncrypt with 20 and then MIME Base64;
 * decoder reverses this with a Base64 decode and VarLenEncrypt with -1. Null or empty input gives
 * "" in each method, and getURLEncoderString form-encodes text as UTF-8.
 */
package com.talletia.mspice.util;

import com.talletia.webos.encrypt.Encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;

public class ZxinosEncryptAction {
	public static final String TAG = ZxinosEncryptAction.class.getSimpleName();
	
    /**
     * 加密
     * 
     * @param value
     * @return
     */
    public static String encoder(String value) {
        String res = "";
        if (StringAction.isAvailable(value)) {
            // getBytes here and new String in decoder both use the platform default charset, so a
            // round trip relies on the same charset at both ends. The MIME encoder breaks lines
            // with CRLF, and the MIME decoder skips them.
            res = Base64.getMimeEncoder().encodeToString(Encrypt.VarLenEncrypt(value, 20)
                    .getBytes());
        }
        return res;
    }
    
    /**
     * 解密
     * 
     * @param value
     * @return
     */
    public static String decoder(String value) {
        String res = "";
        if (StringAction.isAvailable(value)) {
            try {
                res = Encrypt.VarLenEncrypt(
                        new String(Base64.getMimeDecoder().decode(value)), -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    
    /**
     * encode the url to  fit the rules of uri
     * 
     * @param str
     * @return
     */
    public static String getURLEncoderString(String str) {
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            // Form encoding: a space becomes "+" and reserved characters become %XX escapes of
            // their UTF-8 bytes.
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
