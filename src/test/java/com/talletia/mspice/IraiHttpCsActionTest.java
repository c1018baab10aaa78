package com.talletia.mspice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.util.SingletonContext;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.entity.json.CsStartDesktopBean;
import com.talletia.mspice.entity.json.CsUserAscriptionBean;
import com.talletia.mspice.ui.callback.IIraiLoginCallBack;
import com.talletia.mspice.util.ZxinosEncryptAction;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The login chain against the stand-in management server (stubs/server/data/cs-data.json). */
@RunWith(RobolectricTestRunner.class)
public class IraiHttpCsActionTest {

	private final List<ResultBean> logins = new ArrayList<>();
	private final List<ResultBean> ascriptions = new ArrayList<>();
	private IraiHttpCsAction action;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUp() {
		SingletonContext.init(RuntimeEnvironment.getApplication());
		action = new IraiHttpCsAction();
		action.setLoginCallBack(new IIraiLoginCallBack() {
			@Override
			public void onLogin(ResultBean result) {
				logins.add(result);
			}

			@Override
			public void onUserAscription(ResultBean result) {
				ascriptions.add(result);
			}
		});
	}

	static ConnectionBean bean(String address, String user, String password) {
		ConnectionBean bean = new ConnectionBean(RuntimeEnvironment.getApplication());
		bean.setAddress(address);
		bean.setPort(IraiHttpCsAction.DEFAULT_IRAI_PORT);
		bean.setUserName(ZxinosEncryptAction.encoder(user));
		bean.setToken(ZxinosEncryptAction.encoder(password));
		return bean;
	}

	/** Idles the main looper until the list has an entry (the HTTP steps run on their own threads). */
	static ResultBean await(List<ResultBean> results) throws InterruptedException {
		for (int i = 0; i < 400 && results.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		assertFalse("no reply", results.isEmpty());
		return results.get(results.size() - 1);
	}

	private CsGetDesktopListBean login(String address, String user, String password) throws Exception {
		action.toLogin(bean(address, user, password));
		return (CsGetDesktopListBean) await(logins);
	}

	@Test
	public void loginEndsWithTheUsersDesktops() throws Exception {
		CsGetDesktopListBean list = login("127.0.0.1", "alice", "alice123");
		assertTrue(list.getMesg(), list.ifSucc());
		assertEquals(2, list.getDesktopList().size());
		assertTrue(list.getDesktopList().get(0).isDefalutVd());
		assertEquals("V5.01.10", ZteIraiVersion.clientVersion);
		// the server said KVM: the chain went on in POST
		assertEquals("POST", IraiHttpCsAction.httpType);
	}

	@Test
	public void refusedLoginsCarryTheServersMessage() throws Exception {
		action.toLogin(bean("127.0.0.1", "alice", "wrong"));
		ResultBean wrong = await(logins);
		assertEquals(1000003, wrong.getResult());
		assertEquals("Wrong user name or password", wrong.getMesg());

		logins.clear();
		action.toLogin(bean("127.0.0.1", "nobody", "x"));
		assertEquals(1000002, await(logins).getResult());
	}

	@Test
	public void aUserWithoutDesktopsGetsAnEmptyList() throws Exception {
		CsGetDesktopListBean list = login("127.0.0.1", "bob", "bob123");
		assertTrue(list.ifSucc());
		assertTrue(list.getDesktopList().isEmpty());
	}

	@Test
	public void anUnreachableServerEndsWithTheServerErrorText() throws Exception {
		action.toLogin(bean("127.0.0.9", "alice", "alice123"));
		ResultBean result = await(logins);
		assertEquals(-1, result.getResult());
		assertEquals(RuntimeEnvironment.getApplication().getString(com.eldetix.mobile.R.string.server_error),
				result.getMesg());
	}

	@Test
	public void unionDomainListsTheUsersServersThenGoesOnAtTheInnerAddress() throws Exception {
		action.toLogin(bean("127.0.0.3", "alice", "alice123"));
		CsUserAscriptionBean servers = (CsUserAscriptionBean) await(ascriptions);
		assertEquals(2, servers.getServerList().size());
		assertTrue(logins.isEmpty());

		action.toLoginUserAscription(bean(servers.getServerList().get(1).getInnerIp(), "alice", "alice123"));
		assertEquals(2, ((CsGetDesktopListBean) await(logins)).getDesktopList().size());
	}

	@Test
	public void startDesktopDecryptsTheConnectString() throws Exception {
		ConnectionBean bean = bean("127.0.0.1", "alice", "alice123");
		action.toLogin(bean);
		CsGetDesktopListBean.Desktop office = ((CsGetDesktopListBean) await(logins)).getDesktopList().get(0);

		List<ResultBean> starts = new ArrayList<>();
		action.setStartCallBack((desktop, result) -> starts.add(result));
		action.toStart(bean, office);
		CsStartDesktopBean start = (CsStartDesktopBean) await(starts);
		assertTrue(start.getMesg(), start.ifSucc());
		assertEquals("127.0.0.1", start.getIPFromConnectStr());
		assertEquals("5901", start.getPortFromConnectStr());
		assertEquals("127.0.0.2", start.getVmIpFromConnectStr());
		assertEquals(16, start.getSessionKeyFromConnectStr().length());

		// a token the server did not issue
		starts.clear();
		bean.accessToken = "0";
		action.toStart(bean, office);
		assertEquals(1000100, await(starts).getResult());
		assertNotNull(office.getUuid());
	}
}
