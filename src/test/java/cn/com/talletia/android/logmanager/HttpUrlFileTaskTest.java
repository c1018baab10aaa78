/*
 * Uploads a temporary log file with HttpUrlFileTask to the stub server's upload endpoint. The
 * callback records each success payload or failure code in events and each progress value in
 * progress. waitFor runs the main looper until the first result arrives.
 */
package cn.com.talletia.android.logmanager;

import static cn.com.talletia.android.LibTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import cn.com.talletia.android.LibTestSupport;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUrlFileTaskTest {

	private static final String URL = "http://127.0.0.1:8080/emm/log/upload";

	private File file;
	private final List<String> events = new ArrayList<>();
	private final List<Long> progress = new ArrayList<>();

	private final HttpCallBack callBack = new HttpCallBack() {
		@Override
		public boolean isProgress() {
			return true;
		}

		@Override
		public void onLoading(long count, long current) {
			progress.add(current);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			events.add("failure " + errorNo);
		}

		@Override
		public void onSuccess(Object t) {
			events.add(String.valueOf(t));
		}
	};

	@Before
	public void setUp() throws Exception {
		LibTestSupport.setUp(RuntimeEnvironment.getApplication());
		// a log of several 5 KB buffers whose multi-byte characters straddle buffer ends
		StringBuilder log = new StringBuilder();
		// 800 lines of 33 bytes plus the digits of i: 24 bytes are the eight three-byte characters
		// and 9 are ASCII. With 2290 digit bytes, the file is 28690 bytes, about six 5 KB buffers.
		for (int i = 0; i < 800; i++) {
			log.append(i).append(" 单点登录日志 token 校验\n");
		}
		file = File.createTempFile("sso_auth_log", ".txt");
		Files.write(file.toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void aLogFileArrivesWholeWithProgress() throws Exception {
		FileParams params = new FileParams();
		// The stub server answers 500 to a form without userId.
		params.getUrlParams().put("userId", "alice");

		new HttpUrlFileTask(params, callBack, file.length(), file).execute(URL);
		waitFor("upload", () -> !events.isEmpty());

		JsonObject reply = JsonParser.parseString(events.get(0)).getAsJsonObject();
		byte[] sent = Files.readAllBytes(file.toPath());
		assertEquals(sent.length, reply.get("size").getAsInt());
		// The server replies with the size and MD5 of what it received. Matching them against the
		// file proves it arrived byte for byte. Signum 1 keeps the digest positive, and %032x
		// keeps its leading zeros.
		assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sent))), reply.get("md5").getAsString());
		assertTrue(progress.size() > 1);
		// Progress must come in more than one step and end at the full file length.
		assertEquals(file.length(), (long) progress.get(progress.size() - 1));
	}

	@Test
	public void aServerErrorIsReportedAsFailure() throws Exception {
		// the stand-in answers 500 to a form without userId
		new HttpUrlFileTask(new FileParams(), callBack, file.length(), file).execute(URL);
		waitFor("upload", () -> !events.isEmpty());

		// Exactly one event, with the HTTP status passed as errorNo.
		assertEquals("[failure 500]", events.toString());
	}
}
