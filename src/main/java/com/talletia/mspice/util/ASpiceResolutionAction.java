/*
 * Picks a remote display resolution that fits fixed size limits and resembles the phone screen's
 * shape. The constructor stores the real display size, run through the subclass's logical width
 * and height, along with a subclass default and a subclass device resolution. getSimilarResolution
 * builds two candidates from the screen's width-to-height ratio. getBetterResolution then keeps
 * the candidate whose area is closest to the display's, falling back to the default when a
 * candidate fails the limits.
 */
package com.talletia.mspice.util;

import android.graphics.Point;
import android.os.Build;
import android.view.Display;

public abstract class ASpiceResolutionAction {

	public static final String TAG = ASpiceResolutionAction.class
			.getSimpleName();
	protected ResolutionEntity displayEntity;
	protected ResolutionEntity defaultEntity;
	protected ResolutionEntity deviceEntity;

	/**
	 * The subclass overrides called here run before the subclass's own field initializers, so
	 * those overrides see default field values.
	 */
	public ASpiceResolutionAction() {
		displayEntity = getDisplayResolution();
		defaultEntity = getDefaultResolution();
		deviceEntity = getDevicesResolution();
	}

	/**
	 * Returns the entity unchanged if it meets the limits; otherwise it returns the shared
	 * defaultEntity object itself.
	 */
	public ResolutionEntity checkBySpice(ResolutionEntity entity) {
		ResolutionEntity ret = entity;
		if (ret == null || !ifValidBySpice(ret)) {
			ret = defaultEntity;
		}
		return ret;
	}

	// get the more similar resolution compared with mobile screen
	public ResolutionEntity getBetterResolution(ResolutionEntity entity1,
			ResolutionEntity entity2) {
		ResolutionEntity ret = null;
		if (ifValidBySpice(entity1) && ifValidBySpice(entity2)) {
			Logcat.d(TAG, "getBetterResolution entity1:" + entity1.toString());
			Logcat.d(TAG, "getBetterResolution entity2:" + entity2.toString());
			int area1 = entity1.width * entity1.height;
			int area2 = entity2.width * entity2.height;
			int displayArea = displayEntity.width * displayEntity.height;
			// Ties go to entity1. With a display area of 921600, a 1280x720 candidate (difference
			// 0) beats a 1024x768 one (difference 135168).
			if (Math.abs(area1 - displayArea) <= Math.abs(area2 - displayArea)) {
				ret = checkBySpice(entity1);
			} else {
				ret = checkBySpice(entity2);
			}
		} else if (ifValidBySpice(entity1)) {
			ret = checkBySpice(entity1);
		} else if (ifValidBySpice(entity2)) {
			ret = checkBySpice(entity2);
		} else {
			ret = defaultEntity;
		}
		return ret;
	}

	public abstract ResolutionEntity getDefaultResolution();
	public abstract ResolutionEntity getDevicesResolution();

	/**
	 * From KITKAT on, this uses the full physical size including system bars; before that it uses
	 * the app-usable size.
	 */
	public ResolutionEntity getDisplayResolution() {
		Display display = new AndrManagerFactory().getWindowManager()
				.getDefaultDisplay();
		Point displaySize = new Point();
		int displayWidth=0, displayHeight=0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			display.getRealSize(displaySize);
			displayWidth = displaySize.x;
			displayHeight = displaySize.y;
		} else {
			display.getSize(displaySize);
			displayWidth = displaySize.x;
			displayHeight = displaySize.y;
		}
		// One specific brand and model is forced to 2340x1080, whatever the display reports.
		if ("ZTE".equals(Build.BRAND) && "ZTE A2020 Pro".equals(Build.MODEL)) {
            displayWidth = 2340;
			displayHeight = 1080;
			Logcat.e(TAG, "default***********************************");
        }
		Logcat.e(TAG, " getDisplayResolution displayWidth=" + displayWidth
				+ " displayHeight=" + displayHeight);
		ResolutionEntity entity = new ResolutionEntity();
		entity.width = getLogicalWidth(displayWidth, displayHeight);
		entity.height = getLogicalHeight(displayWidth, displayHeight);
		// Density here is logical width divided by logical height, an aspect ratio rather than a
		// pixel density.
		entity.density = getLogicalDensity(displayWidth, displayHeight);
		return entity;
	}

	// get the logical density
	public float getLogicalDensity(int width, int height) {
		return (float) getLogicalWidth(width, height) / (float) getLogicalHeight(width, height);
	}

	protected abstract int getLogicalHeight(int width, int height);

	protected abstract int getLogicalWidth(int width, int height);

	// get the recommended resolution
	public abstract ResolutionEntity getRecommendResolution();

	/**
	 * Out-of-range input returns a default. Otherwise the similar resolution goes through the
	 * logical conversions, and height is computed from the already converted width.
	 */
	protected ResolutionEntity getRecommendResolution(int width, int height) {
		ResolutionEntity resolution = null;
		if (!ifValidBySpice(width, height)) {
			resolution = getDefaultResolution();
		} else {
			resolution = getSimilarResolution(width, height);
			resolution.width = getLogicalWidth(resolution.width,
					resolution.height);
			resolution.height = getLogicalHeight(resolution.width,
					resolution.height);
			resolution.density = getLogicalDensity(resolution.width,
					resolution.height);

			Logcat.d(TAG, "getRecommendResolution " + resolution.toString());
		}

		return resolution;
	}

	// get similar resolution compared with mobile screen
	public ResolutionEntity getSimilarResolution(int width, int height) {
		ResolutionEntity resolution = null;
		if (!ifValidBySpice(width, height)) {
			resolution = getDefaultResolution();
		} else {
			// Example with display density 1.5, width 1000 and height 600: the candidates are
			// 1000x666 and 900x600, with areas 666000 and 540000, and the one closer to the
			// display area wins.
			ResolutionEntity entityWidth = new ResolutionEntity();
			entityWidth.width = width;
			entityWidth.height = (int) (entityWidth.width / displayEntity.density);
			ResolutionEntity entityHeight = new ResolutionEntity();
			entityHeight.height = height;
			entityHeight.width = (int) (entityHeight.height * displayEntity.density);
			resolution = getBetterResolution(entityWidth, entityHeight);
		}

		return resolution;
	}

	// judge resolution by spice limits
	protected boolean ifValidBySpice(int width, int height) {
		boolean ret = false;
		int min = Math.min(width, height);
		int max = Math.max(width, height);
		if (min >= 320 && min <= 1080 && max >= 480 && max <= 1280) {
			ret = true;
		}
		return ret;
	}

	/**
	 * A null entity counts as outside the limits.
	 */
	protected boolean ifValidBySpice(ResolutionEntity entity) {
		boolean ret = false;
		if (entity != null && entity != null) {
			ret = ifValidBySpice(entity.width, entity.height);
		}
		return ret;
	}

	// round width up to a multiple of 8 and height up to an even number
	public void sharpenResolution(ResolutionEntity entity) {
		if (entity.width % 8 != 0) {
			entity.width += (8 - entity.width % 8);
		}
		if (entity.height % 2 != 0) {
			entity.height += (2 - entity.height % 2);
		}
		Logcat.d(TAG, "sharpenResolution : entity = " + entity.toString());
	}

	// resolution entity
	public static class ResolutionEntity implements
			Comparable<ResolutionEntity> {
		/**
		 * Return values of compareTo: same size and rate, same density only, or neither.
		 */
		public static final int RESOLUTION_UNSIMILAR = -1;
		public static final int RESOLUTION_EQUAL = 0;
		public static final int RESOLUTION_SIMILAR = 1;

		public int width;//宽
		public int height;//高
		public int rate;
		public float density;

		public ResolutionEntity() {
			width = 0;
			height = 0;
			rate = 0;
			density = 0.0f;
		}

		public int compareTo(ResolutionEntity another) {
			return equals(another) ? RESOLUTION_EQUAL
					: density == another.density ? RESOLUTION_SIMILAR : RESOLUTION_UNSIMILAR;
		}

		/**
		 * Compares width, height and rate, ignoring density.
		 */
		public boolean equals(Object object) {
			return width == ((ResolutionEntity) object).width
					&& height == ((ResolutionEntity) object).height
					&& rate == ((ResolutionEntity) object).rate;
		}

		public String toString() {
			return "ResolutionEntity : width = " + width + ", height = "
					+ height + ", rate = " + rate + ", density = " + density;
		}
	}
}
