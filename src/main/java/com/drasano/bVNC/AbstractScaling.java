package com.drasano.bVNC;

import android.widget.ImageView;

import com.eldetix.mobile.R;

/**
 * How the remote frame is scaled to the canvas, one per item of the menu's scaling group:
 * zoomable (pinch to zoom, from fit-to-screen up to MAX_SCALE), fit to screen, and one to one.
 * The chosen one is stored with the connection as its ImageView.ScaleType.
 */
public abstract class AbstractScaling {

	static final float MAX_SCALE = 4;

	private static AbstractScaling[] scalings;

	private final int id;
	private final ImageView.ScaleType scaleType;
	protected float scale = 1;

	AbstractScaling(int id, ImageView.ScaleType scaleType) {
		this.id = id;
		this.scaleType = scaleType;
	}

	private static AbstractScaling[] all() {
		if (scalings == null)
			scalings = new AbstractScaling[] { new ZoomScaling(), new FitToScreenScaling(), new OneToOneScaling() };
		return scalings;
	}

	/** The scaling of a menu item id; zoomable for any other id. */
	public static AbstractScaling getById(int id) {
		for (AbstractScaling scaling : all()) {
			if (scaling.id == id)
				return scaling;
		}
		return all()[0];
	}

	/** The scaling stored as scaleType; zoomable for any other type. */
	public static AbstractScaling getByScaleType(ImageView.ScaleType scaleType) {
		for (AbstractScaling scaling : all()) {
			if (scaling.scaleType == scaleType)
				return scaling;
		}
		return all()[0];
	}

	public int getId() {
		return id;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Makes this the canvas's scaling, stores it with the connection and shows the frame at it.
	 */
	public void setScaleTypeForActivity(RemoteCanvasActivity activity) {
		RemoteCanvas canvas = activity.getCanvas();
		if (canvas.scaling != this)
			scale = 1; // a new session's canvas, or another scaling before: no zoom kept
		canvas.scaling = this;
		scale = startScale(canvas);
		activity.getConnection().setScaleMode(scaleType);
		activity.updateInputMenu();
		activity.updateScalingMenu();
		canvas.pan(0, 0);
	}

	abstract float startScale(RemoteCanvas canvas);

	/** Zooms by factor around the canvas point focusX, focusY; only the zoomable scaling zooms. */
	public void adjust(RemoteCanvasActivity activity, float factor, float focusX, float focusY) {
	}

	/** Whether the input mode (a menu item id) may be chosen with this scaling. */
	public boolean isValidInputMode(int mode) {
		return true;
	}

	/** The scale at which the whole frame fits the canvas; 1 before there is a frame. */
	static float fitScale(RemoteCanvas canvas) {
		if (canvas.bitmapData == null || canvas.getWidth() == 0 || canvas.getHeight() == 0)
			return 1;
		return Math.min((float) canvas.getWidth() / canvas.bitmapData.framebufferwidth,
				(float) canvas.getHeight() / canvas.bitmapData.framebufferheight);
	}

	static class ZoomScaling extends AbstractScaling {
		ZoomScaling() {
			super(R.id.itemZoomable, ImageView.ScaleType.MATRIX);
		}

		@Override
		float startScale(RemoteCanvas canvas) {
			return Math.max(scale, fitScale(canvas));
		}

		@Override
		public void adjust(RemoteCanvasActivity activity, float factor, float focusX, float focusY) {
			RemoteCanvas canvas = activity.getCanvas();
			int[] focus = canvas.toRemote(focusX, focusY);
			scale = Math.max(fitScale(canvas), Math.min(MAX_SCALE, scale * factor));
			canvas.absoluteXPosition = (int) (focus[0] - focusX / scale);
			canvas.absoluteYPosition = (int) (focus[1] - focusY / scale);
			canvas.pan(0, 0);
		}
	}

	static class FitToScreenScaling extends AbstractScaling {
		FitToScreenScaling() {
			super(R.id.itemFitToScreen, ImageView.ScaleType.FIT_CENTER);
		}

		@Override
		float startScale(RemoteCanvas canvas) {
			canvas.absoluteXPosition = 0;
			canvas.absoluteYPosition = 0;
			return fitScale(canvas);
		}

		/** The whole frame is in view, so there is nothing to pan: no panning modes. */
		@Override
		public boolean isValidInputMode(int mode) {
			return mode == R.id.itemInputTouchpad || mode == R.id.itemInputSingleHanded;
		}
	}

	static class OneToOneScaling extends AbstractScaling {
		OneToOneScaling() {
			super(R.id.itemOneToOne, ImageView.ScaleType.CENTER);
		}

		@Override
		float startScale(RemoteCanvas canvas) {
			return 1;
		}
	}
}
