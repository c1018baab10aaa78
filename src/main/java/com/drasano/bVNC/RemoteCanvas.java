package com.drasano.bVNC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.Toast;

import com.drasano.bVNC.input.RemoteKeyboard;
import com.drasano.bVNC.input.RemotePointer;
import com.drasano.bVNC.input.RemoteSpiceKeyboard;
import com.eldetix.mobile.R;
import com.talletia.mspice.PhoneResolutionAction;
import com.talletia.mspice.ui.ICursorEventListener;
import com.talletia.mspice.usb.USBTransaction;
import com.talletia.mspice.util.ASpiceResolutionAction;
import com.talletia.mspice.util.Logcat;

/**
 * The remote desktop view: shows the frame that the SPICE communicator draws, scaled and panned
 * by the current scaling, and draws the soft cursor where the remote pointer is. It opens the
 * connection to the bean's SPICE address, asks the server for a display that suits this screen
 * (PhoneResolutionAction, low or high resolution mode) and passes keys and pointer events on
 * through its keyboard and pointer.
 */
public class RemoteCanvas extends ImageView implements ICursorEventListener {

	private static final String TAG = "RemoteCanvas";

	/** The frame: the bitmap the server draws into and the size of the remote display. */
	public static class BitmapData {
		public int bitmapwidth, bitmapheight, framebufferwidth, framebufferheight;
		public Bitmap bitmap;
	}

	/** Top-left corner of the visible part of the remote display, in remote pixels. */
	public int absoluteXPosition = 0, absoluteYPosition = 0;
	public BitmapData bitmapData;
	public AbstractScaling scaling;
	public Handler handler;

	private RemoteCanvasActivity activity;
	private ConnectionBean connection;
	private SpiceCommunicator spice;
	private RemoteSpiceKeyboard keyboard;
	private RemotePointer pointer;
	private Runnable setModes;
	private boolean connected;
	private boolean higherResolutionMode = true;
	private COLORMODEL colorModel = COLORMODEL.C24bit;
	private boolean softCursorShow;
	private int visibleHeight = -1;
	private int positionD;
	private final Matrix matrix = new Matrix();
	private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RemoteCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
		setScaleType(ScaleType.MATRIX);
		setBackgroundColor(Color.BLACK);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeWidth(3);
		cursorPaint.setColor(Color.WHITE);
	}

	/**
	 * Opens the session to the bean's SPICE address and port. setModes runs once the first frame
	 * has come, to set scaling and input mode. The activity saves the bean through database.
	 */
	public void initializeCanvas(ConnectionBean bean, Database database, Runnable setModes) {
		this.connection = bean;
		this.setModes = setModes;
		colorModel = COLORMODEL.fromName(bean.getColorModel());
		spice = new SpiceCommunicator(this);
		if (USBTransaction.getInstance().getW100State()) {
			// the dock was attached before this session: the session goes to it
			spice.setW100State(true);
		}
		keyboard = new RemoteSpiceKeyboard(spice, handler);
		pointer = new RemotePointer(this, spice);
		Logcat.d(TAG, "connect " + bean.getSpiceIp() + ":" + bean.getSpicePort());
		spice.connectSpice(bean.getSpiceIp(), bean.getSpicePort(), bean.getSessionKey());
	}

	/** The communicator reports the session open: ask for the first frame. */
	void onConnected() {
		connected = true;
		requestResolution();
	}

	/** The connection failed: its message is shown, and closing it ends the session. */
	void onConnectionFailed(String reason) {
		Logcat.e(TAG, "connection failed: " + reason);
		closeConnection();
		if (activity != null) {
			Utils.showFatalErrorMessage(activity, getContext().getString(R.string.error_spice_unable_to_connect));
		}
	}

	/** The server's display is now width x height: a new frame bitmap of that size. */
	void onGraphicsSettingsChanged(int width, int height, int bpp) {
		BitmapData data = new BitmapData();
		data.framebufferwidth = data.bitmapwidth = width;
		data.framebufferheight = data.bitmapheight = height;
		data.bitmap = Bitmap.createBitmap(width, height, bpp > 16 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		bitmapData = data;
		setImageBitmap(data.bitmap);
		if (setModes != null) {
			Runnable modes = setModes;
			setModes = null;
			modes.run();
		} else if (scaling != null && activity != null) {
			scaling.setScaleTypeForActivity(activity);
		}
	}

	/** The server drew into the frame. */
	void onGraphicsUpdate(int x, int y, int width, int height) {
		postInvalidate();
	}

	/** The server's cursor is at x, y. */
	@Override
	public void OnCursorUpdate(int x, int y) {
		pointer.setPosition(x, y);
		invalidate();
	}

	/**
	 * Asks the server for the display size that PhoneResolutionAction recommends for this
	 * screen in the current mode; a screen too small for its rules gets its own size.
	 */
	private void requestResolution() {
		if (!connected)
			return;
		PhoneResolutionAction action = new PhoneResolutionAction();
		action.setHigherMode(higherResolutionMode);
		ASpiceResolutionAction.ResolutionEntity size = action.getRecommendResolution();
		if (size.width <= 0 || size.height <= 0)
			size = action.getDisplayResolution();
		action.sharpenResolution(size);
		spice.OnSettingsChanged(0, size.width, size.height, colorModel.bpp());
	}

	public void setAttachActivity(RemoteCanvasActivity activity) {
		this.activity = activity;
	}

	public RemoteCanvasActivity getAttachActivity() {
		return activity;
	}

	public SpiceCommunicator getSpiceCommunicator() {
		return spice;
	}

	public RemoteKeyboard getKeyboard() {
		return keyboard;
	}

	public RemotePointer getPointer() {
		return pointer;
	}

	public void closeConnection() {
		connected = false;
		if (keyboard != null)
			keyboard.stopRepeatingKeyEvent();
		if (spice != null)
			spice.disconnect();
	}

	public boolean ifHigherResolutionMode() {
		return higherResolutionMode;
	}

	public void toChangeResolutionMode(boolean higher) {
		higherResolutionMode = higher;
		requestResolution();
	}

	/** After a rotation the screen's size changed: ask for a display to suit it. */
	public void reOnSettingsChanged() {
		requestResolution();
	}

	public boolean isColorModel(COLORMODEL model) {
		return colorModel == model;
	}

	public void setColorModel(COLORMODEL model) {
		colorModel = model;
		requestResolution();
	}

	public void setSoftCursorShow(boolean show) {
		softCursorShow = show;
		invalidate();
	}

	/** Lets the keys of the soft keyboard come to the canvas. */
	public void setSpiceDefaultImm() {
		requestFocus();
	}

	public void showConnectionInfo() {
		String info = connection.getSpiceIp() + ":" + connection.getSpicePort();
		if (bitmapData != null)
			info += "\n" + bitmapData.framebufferwidth + " x " + bitmapData.framebufferheight + ", " + colorModel;
		Toast.makeText(getContext(), info, Toast.LENGTH_LONG).show();
	}

	float getScale() {
		return scaling == null ? 1 : scaling.getScale();
	}

	private int visibleScreenHeight() {
		return visibleHeight > 0 && visibleHeight < getHeight() ? visibleHeight : getHeight();
	}

	public int getVisibleWidth() {
		return (int) (getWidth() / getScale());
	}

	public int getVisibleHeight() {
		return (int) (visibleScreenHeight() / getScale());
	}

	/** The height in screen pixels that the soft keyboard leaves visible. */
	public void setVisibleHeight(int height) {
		visibleHeight = height;
	}

	public void setAbsoluteYPosition(int y) {
		absoluteYPosition = y;
	}

	/** Moves the shown frame up by d screen pixels. */
	public void setPositionD(int d) {
		positionD = d;
	}

	/** Stops a fling in progress. */
	public void stopScroll() {
		if (activity != null && activity.getPanner() != null)
			activity.getPanner().stop();
	}

	/**
	 * Pans by dX, dY screen pixels, within the remote display. Returns whether the view moved.
	 */
	public boolean pan(int dX, int dY) {
		int oldX = absoluteXPosition, oldY = absoluteYPosition;
		absoluteXPosition += (int) (dX / getScale());
		absoluteYPosition += (int) (dY / getScale());
		clampPosition();
		scrollToAbsolute();
		return oldX != absoluteXPosition || oldY != absoluteYPosition;
	}

	/** Pans so that the remote pointer is in view. */
	public void panToMouse() {
		if (bitmapData == null || connection == null || !connection.getFollowMouse())
			return;
		int x = pointer.getX(), y = pointer.getY();
		if (x < absoluteXPosition)
			absoluteXPosition = x;
		else if (x >= absoluteXPosition + getVisibleWidth())
			absoluteXPosition = x - getVisibleWidth() + 1;
		if (y < absoluteYPosition)
			absoluteYPosition = y;
		else if (y >= absoluteYPosition + getVisibleHeight())
			absoluteYPosition = y - getVisibleHeight() + 1;
		clampPosition();
		scrollToAbsolute();
	}

	private void clampPosition() {
		if (bitmapData == null)
			return;
		absoluteXPosition = Math.max(0, Math.min(absoluteXPosition, bitmapData.framebufferwidth - getVisibleWidth()));
		absoluteYPosition = Math.max(0, Math.min(absoluteYPosition, bitmapData.framebufferheight - getVisibleHeight()));
	}

	/**
	 * Shows the frame at the current scale with the absolute position at the top-left corner; a
	 * frame smaller than the view is centred.
	 */
	public void scrollToAbsolute() {
		float scale = getScale();
		float offsetX = 0, offsetY = 0;
		if (bitmapData != null) {
			offsetX = Math.max(0, (getWidth() - bitmapData.framebufferwidth * scale) / 2);
			offsetY = Math.max(0, (visibleScreenHeight() - bitmapData.framebufferheight * scale) / 2);
		}
		matrix.setScale(scale, scale);
		matrix.postTranslate(offsetX - absoluteXPosition * scale, offsetY - absoluteYPosition * scale - positionD);
		setImageMatrix(matrix);
		invalidate();
	}

	/** The remote display's point under the given point of this view. */
	public int[] toRemote(float viewX, float viewY) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] point = { viewX, viewY };
		inverse.mapPoints(point);
		return new int[] { Math.round(point[0]), Math.round(point[1]) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (softCursorShow && bitmapData != null && pointer != null) {
			float[] at = { pointer.getX(), pointer.getY() };
			matrix.mapPoints(at);
			canvas.drawCircle(at[0], at[1], 8, cursorPaint);
		}
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	/** Text from the soft keyboard comes back as key events, which the session sends on. */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_NULL;
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
		return new BaseInputConnection(this, false);
	}
}
