/*
 * Computes the expected device ID here as an MD5 over the key, the eth0 MAC, the Android ID and
 * the serial, and compares it with LicenseUtil.getDeviceUUID.
 */
package com.talletia.modp.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseUtilTest {

	@Test
	public void theDeviceIdIsTheUpperCaseMd5OfKeyMacAndroidIdAndSerial() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		File eth0 = new File("/sys/class/net/eth0/address");
		// The MAC is used only when the eth0 file exists; it is upper-cased and cut to 17
		// characters (six hex pairs and five colons), which drops the trailing newline, and
		// otherwise adds nothing to the hashed text.
		String mac = eth0.exists() ? new String(Files.readAllBytes(eth0.toPath())).toUpperCase().substring(0, 17) : "";
		// A serial of "unknown" is treated as empty.
		String serial = "unknown".equals(Build.SERIAL) ? "" : Build.SERIAL;
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("key" + mac + "a1b2c3d4e5f60708" + serial).getBytes(StandardCharsets.UTF_8));

		// %032X keeps the leading zeros that BigInteger drops, so a digest starting with byte 0x0A
		// still prints as 32 digits, beginning "0A".
		assertEquals(String.format("%032X", new BigInteger(1, md5)), LicenseUtil.getDeviceUUID("key", app));
		// An empty key yields null instead of an ID.
		assertNull(LicenseUtil.getDeviceUUID("", app));
	}
}
