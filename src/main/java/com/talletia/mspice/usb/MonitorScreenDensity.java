/*
 * Chooses a monitor resolution from an array of flags. Each positive entry's index is mapped
 * through a fixed table to a width and height, and the results are collected in index order. The
 * constructor keeps the first collected size, or falls back to 1920x1080 when none qualifies.
 * Width and height are then read from that size, which setScreenSize can replace.
 */
package com.talletia.mspice.usb;

import com.talletia.mspice.util.Logcat;

import java.util.ArrayList;

public class MonitorScreenDensity implements ScreenDensity {
	private static final String TAG = "MonitorScreenDensity";
	private ScreenSize screenSize;
	/**
	 * Filled only by the constructor, in ascending index order.
	 */
	private ArrayList<ScreenSize> listSC = new ArrayList<>();
	/**
	 * The index, not the value, picks the resolution: {0, 3, 0, 1} adds 2560x1440 (index 1), then
	 * 1680x1050 (index 3). Indices past 11 map to null and are skipped.
	 */
	private void fillEdidList(int[] edids) {
		if (edids == null) {
			Logcat.d(TAG, "edids == null, return");
			return;
		}
		for (int i = 0; i < edids.length; i++) {
			if (edids[i] > 0) {
				ScreenSize s = getScreenSizeByEdid(i);
				if (s != null) {
					listSC.add(s);
				}
			}
		}
	}
	public static final int SCREEN_WIDTH = 1920;
	public static final int SCREEN_HEIGHT = 1080;
	/**
	 * Returns false on an empty list, which makes the constructor fall back to the default size.
	 */
	private boolean getFavoritScreenSize() {
		if (listSC.size() > 0) {
			ScreenSize s = listSC.get(0);
			if (s != null) {
				screenSize = s;
				return true;
			}
		}
		return false;
	}
	/**
	 * Indices 0 to 11 map to fixed sizes; any other index, negative included, gives null.
	 */
	private ScreenSize getScreenSizeByEdid(int edid){
		ScreenSize resolution = null;
		switch (edid) {
		case 0:
			//2560 x 1600
			resolution = new ScreenSize(2560, 1600);
			break;
		case 1:
			//2560 x 1440
			resolution = new ScreenSize(2560, 1440);
			break;
		case 2:
			//1920 x 1080
			resolution = new ScreenSize(1920, 1080);
			break;
		case 3:
			//1680 x 1050
			resolution = new ScreenSize(1680, 1050);
			break;
		case 4:
			//1600 x 900
			resolution = new ScreenSize(1600, 900);
			break;
		case 5:
			//1440 x 900
			resolution = new ScreenSize(1440, 900);
			break;
		case 6:
			//1360 x 768
			resolution = new ScreenSize(1360, 768);
			break;
		case 7:
			//1280 x 1024
			resolution = new ScreenSize(1280, 1024);
			break;
		case 8:
			//1280 x 800
			resolution = new ScreenSize(1280, 800);
			break;
		case 9:
			//1280 x 720
			resolution = new ScreenSize(1280, 720);
			break;
		case  10:
			//1024 x 768
			resolution = new ScreenSize(1024, 768);
			break;
		case 11:
			//800 x 600
			resolution = new ScreenSize(800, 600);
			break;
		default:
			break;
		}
		return resolution;
		
	}
	@Override
	public int getDpi() {
		//TODO cal dpi 
		return 1;
	}
	@Override
	public int getHeight() {
		// screenSize is never null here: the constructor always sets it, and setScreenSize ignores
		// null.
		return screenSize.getHeight();
	}
	@Override
	public int getWidth() {
		return screenSize.getWidth();
	}
	public MonitorScreenDensity(int[] edids) {
		fillEdidList(edids);
		if (!getFavoritScreenSize()) {
			screenSize = new ScreenSize(SCREEN_WIDTH, SCREEN_HEIGHT);
			Logcat.d(TAG, "default resolution! no resolution is reasonable!");
		}
	}
	/**
	 * A null argument keeps the current size.
	 */
	public void setScreenSize(ScreenSize s) {
		if (s != null) {
			screenSize = s;
		}
	}
	
}
