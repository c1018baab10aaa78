/*
 * Stand-in for the skin loader library's SkinManager (outside code that can't be had). The app
 * only initialises it and loads the default skin, which is its own resources; no skin package is
 * ever loaded or switched.
 */
package cn.feng.skin.manager.loader;

import android.content.Context;

public class SkinManager {

	private static SkinManager instance;

	public static synchronized SkinManager getInstance() {
		if (instance == null) {
			instance = new SkinManager();
		}
		return instance;
	}

	/** Nothing to set up: there is no skin package to look for. */
	public void init(Context ctx) {
	}

	/** Loads the default skin, which is the app's own resources: nothing to read. */
	public void load() {
	}
}
