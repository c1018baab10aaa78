/*
 * Keeps an in-memory list of saved connection beans, loaded once from the CONNECTION_BEAN table
 * when the object is built, and answers every query by filtering that list. saveBean and
 * deleteBean update both the list and storage. Rows changed by other code are not seen until a new
 * instance is built. deleteBean and getMostRecentBean reopen the writable database through the
 * helper and close it afterwards.
 */
package com.talletia.mspice.util;

import android.app.Activity;

import com.drasano.bVNC.ConnectionBean;
import com.drasano.bVNC.Database;
import com.drasano.bVNC.MostRecentBean;
import com.drasano.bVNC.Utils;
import com.drasano.bVNC.dialogs.IntroTextDialog;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 操作列表
 */
public class ConnectionBeanAction {

	public static final String TAG = ConnectionBeanAction.class.getSimpleName();

	/**
	 * saveBean passes this value to saveAndWriteRecent; the false counterpart is not used in this
	 * class.
	 */
	public static final boolean SSH_SAVE_IF_EMPTY = true;
	public static final boolean SSH_UNSAVE_IF_EMPTY = false;

	private Database database;
	private SQLiteDatabase db;
	/**
	 * Filled by getAll in the order it reads rows; getMostRecentBean treats index 0 as the default
	 * bean.
	 */
	private ArrayList<ConnectionBean> connections;

	public ConnectionBeanAction() {
		initDataBase();
	}

	public static int getDbVersion() {
		return Database.getCurrVer();
	}

	private void initDataBase() {
		database = new Database(SingletonContext.getInstance());
		db = database.getWritableDatabase();
		connections = new ArrayList<ConnectionBean>();
		// The helper is closed right after loading, so later database work reopens it through
		// getWritableDatabase.
		ConnectionBean.getAll(db, "CONNECTION_BEAN", connections, ConnectionBean.newInstance);
		database.close();
	}

	/**
	 * Sets fixed defaults: type 0, port 8080, user name and password kept, sound on. The bean is
	 * neither cached nor stored until saveBean is called.
	 */
	public ConnectionBean createNewBean() {
		ConnectionBean bean = new ConnectionBean(SingletonContext.getInstance());
		bean.setConnectionType(0);
		bean.setPort(8080);
		bean.setKeepUserName(true);
		bean.setKeepPassword(true);
		bean.setEnableSound(true);
		return bean;
	}

	/**
	 * A null bean is ignored; otherwise the bean leaves the cache first and is then deleted from
	 * storage.
	 */
	public void deleteBean(ConnectionBean bean) {
		if (bean != null) {
			if (connections.contains(bean)) {
				connections.remove(bean);
			}
			bean.Gen_delete(database.getWritableDatabase());
			database.close();
		}
	}

	public ConnectionBean[] getBeanArray() {
		return connections.toArray(new ConnectionBean[connections.size()]);
	}

	public Database getDatabaseHelper() {
		return database;
	}

	/**
	 * 返回最近连接的实例；找不到时返回第一个（默认）实例。
	 */
	public ConnectionBean getMostRecentBean() {
		ConnectionBean connectionBean = null;
		// With one cached bean no query is made and that bean is returned. An empty list makes
		// get(0) below throw, so at least one bean must be stored.
		if (connections.size() > 1) {
			// get most recently connected bean
			MostRecentBean mostRecentBean = ConnectionBean.getMostRecent(database.getWritableDatabase());
			database.close();
			if (mostRecentBean != null) {
				// Make sure we don't return the default bean if we have more
				// favorite beans.
				for (int i = 1; i < connections.size(); i++) {
					if (connections.get(i).get_Id() == mostRecentBean.getConnectionId()) {
						return connections.get(i);
					}
				}
			}
		}
		connectionBean = connections.get(0);
		return connectionBean;
	}

	/**
	 * Matches address and iraiId ignoring case. Returns null, not an empty list, when
	 * StringAction.isAvailable rejects either argument, and an empty list when nothing matches.
	 */
	public List<ConnectionBean> queryByIrai(String address, String iraiId) {
		List<ConnectionBean> result = null;
		if (StringAction.isAvailable(address) && StringAction.isAvailable(iraiId)) {
			result = new ArrayList<ConnectionBean>();
			for (ConnectionBean bean : connections) {
				if (address.equalsIgnoreCase(bean.getAddress()) && iraiId.equalsIgnoreCase(bean.getIraiId())) {
					result.add(bean);
				}
			}
		}
		return result;
	}

	/**
	 * Like the two-argument form, but the user name must match too; null when any argument is
	 * rejected.
	 */
	public List<ConnectionBean> queryByIrai(String userName, String address, String iraiId) {
		List<ConnectionBean> result = null;
		if (StringAction.isAvailable(userName) && StringAction.isAvailable(address) && StringAction.isAvailable(iraiId)) {
			result = new ArrayList<ConnectionBean>();
			for (ConnectionBean bean : connections) {
				if (userName.equalsIgnoreCase(bean.getUserName()) && address.equalsIgnoreCase(bean.getAddress())
						&& iraiId.equalsIgnoreCase(bean.getIraiId())) {
					result.add(bean);
				}
			}
		}
		return result;
	}
	
	/**
	 * Same null-versus-empty rule as the other queries.
	 */
	public List<ConnectionBean> queryByIraiAddr(String address) {
		List<ConnectionBean> result = null;
		if (StringAction.isAvailable(address)) {
			result = new ArrayList<ConnectionBean>();
			for (ConnectionBean bean : connections) {
				if (address.equalsIgnoreCase(bean.getAddress())) {
					result.add(bean);
				}
			}
		}
		return result;
	}

	public List<ConnectionBean> queryByIraiId(String iraiId) {
		List<ConnectionBean> result = null;
		if (StringAction.isAvailable(iraiId)) {
			result = new ArrayList<ConnectionBean>();
			for (ConnectionBean bean : connections) {
				if (iraiId.equalsIgnoreCase(bean.getIraiId())) {
					result.add(bean);
				}
			}
		}
		return result;
	}

	/**
	 * Matches user name and iraiId ignoring case; null when either is rejected.
	 */
	public List<ConnectionBean> queryByIraiId(String userName, String iraiId) {
		List<ConnectionBean> result = null;
		if (StringAction.isAvailable(userName) && StringAction.isAvailable(iraiId)) {
			result = new ArrayList<ConnectionBean>();
			for (ConnectionBean bean : connections) {
				if (userName.equalsIgnoreCase(bean.getUserName()) && iraiId.equalsIgnoreCase(bean.getIraiId())) {
					result.add(bean);
				}
			}
		}
		return result;
	}

	/**
	 * 查询指定昵称的所有实例
	 * 
	 * @param nickname
	 *            昵称
	 */
	public List<ConnectionBean> queryByNickname(String nickname) {
		List<ConnectionBean> result = null;
		if (StringAction.isAvailable(nickname)) {
			result = new ArrayList<ConnectionBean>();
			for (ConnectionBean bean : connections) {
				if (nickname.equalsIgnoreCase(bean.getNickname())) {
					result.add(bean);
				}
			}
		}
		return result;
	}

	public List<ConnectionBean> queryByUserName(String userName) {
		List<ConnectionBean> result = null;
		if (StringAction.isAvailable(userName)) {
			result = new ArrayList<ConnectionBean>();
			for (ConnectionBean bean : connections) {
				if (userName.equalsIgnoreCase(bean.getUserName())) {
					result.add(bean);
				}
			}
		}
		return result;
	}

	/**
	 * The bean is appended only when contains does not find it, so saving an edited cached bean
	 * adds no duplicate.
	 */
	public void saveBean(ConnectionBean bean) {
		if (!connections.contains(bean)) {
			connections.add(bean);
		}
		bean.saveAndWriteRecent(SSH_SAVE_IF_EMPTY);
	}

	public void showDatabaseIntro(Activity activity, boolean finishOnClose) {
		// finishOnClose takes effect only when Utils.isFree reports true for the application
		// context.
		IntroTextDialog.showIntroTextIfNecessary(activity, database, Utils.isFree(SingletonContext.getInstance()) && finishOnClose);
	}

}
