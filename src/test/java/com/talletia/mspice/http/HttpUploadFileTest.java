/*
 * Checks the log upload. log writes a file into bVNCLog/ under AppInit's external directory, after
 * HomeHost.start has pointed logInNetUrl at the local server. The first test launches the app and
 * waits for the file to reach bak/ and AppsServer.LOGS. The second runs HttpUploadFile directly
 * against an address that does not answer.
 */
package com.talletia.mspice.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldetix.mobile.AppHost;
import com.talletia.mspice.AppInit;
import com.talletia.mspice.HomeHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppsServer;

/** Log upload, started with the app: each file of the log folder PUT to /androidlog/<name>, then moved to bak/. */
@RunWith(RobolectricTestRunner.class)
public class HttpUploadFileTest {

	private static File log(String name, String text) throws Exception {
		File dir = new File(AppInit.getExternalDir() + "bVNCLog/");
		// The result of mkdirs is ignored because the folder may already exist.
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void theAppsStartUploadsEachLogThenMovesItToBak() throws Exception {
		AppHost host = HomeHost.start();
		File log = log("crash-20240101.log", "java.lang.IllegalStateException: boom");
		File bak = new File(log.getParentFile(), "bak/" + log.getName());
		host.launch();
		// Once the bak copy appears, the copy the server received must hold the same text and the
		// original must be gone.
		assertTrue(host.until(10000, bak::exists));
		assertEquals("java.lang.IllegalStateException: boom",
				new String(Files.readAllBytes(new File(AppsServer.LOGS, log.getName()).toPath()), StandardCharsets.UTF_8));
		assertFalse(log.exists());
	}

	@Test
	public void aLogThatCouldNotBeSentStays() throws Exception {
		HomeHost.start();
		HomeHost.prefs().edit().putString("logInNetUrl", "http://127.0.0.1:9/androidlog/").commit();
		File log = log("crash-20240102.log", "kept");
		// run is called on this thread, so the assertion comes after the whole upload attempt.
		new HttpUploadFile(false).run();
		assertTrue(log.exists());
	}
}
