package com.talletia.ispace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;

import com.drasano.bVNC.RemoteCanvasActivity;
import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.ui.fragment.SpaceFragment;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.mspice.AppVersionManager;
import com.talletia.mspice.entity.IraiUserInfoBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.entity.json.CsStartDesktopBean;
import com.talletia.mspice.ui.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.function.ThrowingRunnable;

import stubserver.StubServer;
import stubserver.WebDavServer;

/**
 * The cloud disk as a user meets it, over the stand-in cloud-desktop server and the real rclone
 * WebDAV server (a fresh copy of its sample folder, which a test may change first): taps go to the
 * views that show a text, or to a view by its id name.
 */
public final class SpaceHost {
	public final AppHost host = new AppHost();

	private SpaceHost(ThrowingRunnable arrange) throws Throwable {
		StubServer.start();
		WebDavServer.reset();
		arrange.run();
	}

	public static SpaceHost open() throws Throwable {
		return open(() -> { });
	}

	/** As {@link #page}, once the root is listed. */
	public static SpaceHost open(ThrowingRunnable arrange) throws Throwable {
		SpaceHost space = page(arrange);
		assertTrue(space.texts(), space.until(10000, () -> space.names().contains("report.txt")));
		return space;
	}

	/**
	 * alice logged in (as the login screen does it), the desktop home's cloud-disk tab shown: the
	 * page starts WebDAV on her default desktop and lists the root.
	 */
	public static SpaceHost page(ThrowingRunnable arrange) throws Throwable {
		SpaceHost space = new SpaceHost(arrange);
		Context app = space.host.app;
		app.getSharedPreferences(app.getString(R.string.config_app_simple_name), Context.MODE_PRIVATE).edit()
				.putString("irai_name", "alice").putString("irai_adIp", "127.0.0.1").commit();
		IraiUserInfoBean user = new IraiUserInfoBean();
		user.setUserName("alice");
		user.setPassword("alice123");
		user.setIraiAddr("127.0.0.1");
		user.setIraiId("69000001");
		user.setVpnAddr("");
		user.setUacAddr("");
		assertTrue(space.host.service.toLoginIrai(user));
		assertTrue(space.host.until(10000, () -> space.host.service.getLoginResutBean() != null));
		// the stand-in update server offers a newer version, which this user has declined already
		AppVersionManager.getInstance().canelUpdate();
		space.host.start(new Intent(app, MainActivity.class));
		// the desktop home enters the default desktop at once; the user leaves it for the cloud disk
		assertTrue(space.until(10000, () -> space.top() instanceof RemoteCanvasActivity));
		space.back();
		space.tap("cloud_file_ll");
		return space;
	}

	/**
	 * The page in a screen of its own, shown with desktops Office-PC and Lab-PC, handed a start
	 * reply with this connect string (null: the start request failed); nothing waited for.
	 */
	public static SpaceHost reply(String connectStr, ThrowingRunnable arrange) throws Throwable {
		SpaceHost space = new SpaceHost(arrange);
		FragmentActivity home = space.host.start(new Intent(space.host.app, FragmentActivity.class));
		SpaceFragment page = new SpaceFragment();
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		space.host.idle(300);
		CsGetDesktopListBean list = new CsGetDesktopListBean();
		List<CsGetDesktopListBean.Desktop> desktops = new ArrayList<>();
		for (String name : new String[] {"Office-PC", "Lab-PC"}) {
			CsGetDesktopListBean.Desktop desktop = list.new Desktop();
			desktop.setVdName(name);
			desktops.add(desktop);
		}
		page.updataView(desktops);
		ISpaceUiHandler handler = (ISpaceUiHandler) page.getHandler();
		if (connectStr == null) {
			handler.getfail();
		} else {
			CsStartDesktopBean reply = new CsStartDesktopBean();
			reply.setConnectStr(connectStr);
			handler.getSucess(reply);
		}
		return space;
	}

	/** A file or folder in the server's folder. */
	public static File server(String path) {
		return new File(WebDavServer.FOLDER, path);
	}

	/** The activity on top, after starting the app's own screens it asked for. */
	public Activity top() {
		Intent next;
		while ((next = shadowOf(host.app).peekNextStartedActivity()) != null && next.getComponent() != null
				&& next.getComponent().getPackageName().equals(host.app.getPackageName())) {
			host.follow();
			host.idle(200);
		}
		return host.top();
	}

	/** The names the shown file list or grid of the top screen holds, in order. */
	public List<String> names() {
		List<String> names = new ArrayList<>();
		for (int id : new int[] {R.id.space_list_listview, R.id.space_list_gridview}) {
			View v = top().findViewById(id);
			if (v != null && v.isShown()) {
				AbsListView list = (AbsListView) v;
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					names.add(((FileInfo) list.getAdapter().getItem(i)).getFileName());
				}
			}
		}
		return names;
	}

	/** Waits for the shown list to hold these names, in this order, e.g. "[old, 2019.txt]". */
	public void lists(String names) {
		until(5000, () -> names().toString().equals(names));
		assertEquals(names, names().toString());
	}

	/** Waits for the viewer the app starts, and checks it is handed a copy of the server's file with this type. */
	public Intent viewer(String path, String type) throws IOException {
		Intent[] view = new Intent[1];
		assertTrue(until(5000, () -> (view[0] = host.nextStarted()) != null));
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals(type, view[0].getType());
		assertEquals(new String(Files.readAllBytes(server(path).toPath())),
				new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath())));
		return view[0];
	}

	/** Every text shown now, top window last. */
	public String texts() {
		top();
		StringBuilder all = new StringBuilder();
		for (View root : AppHost.windows()) {
			all.append(AppHost.texts(root));
		}
		return all.toString();
	}

	public boolean until(long millis, java.util.function.BooleanSupplier done) {
		return host.until(millis, () -> {
			top();
			return done.getAsBoolean();
		});
	}

	/** Taps what shows a text (or a view by id name), in the top window first. */
	public void tap(String text) {
		AppHost.tap(find(text), false);
		host.idle(300);
		top();
	}

	public void longPress(String text) {
		AppHost.tap(find(text), true);
		host.idle(300);
	}

	/** The back key on the top screen. */
	public void back() {
		top();
		host.back();
		host.idle(300);
	}

	public View find(String text) {
		top();
		View found = AppHost.find(text);
		if (found == null) {
			throw new AssertionError("nothing shows " + text + " on " + host.top() + ": " + texts());
		}
		return found;
	}
}
