/*
 * Hosts a remote desktop session. At creation the activity turns the launch intent into a
 * connection bean, inflates the canvas layout, and passes the bean, the database and a
 * mode-setting callback to the remote canvas. Touch, generic motion, trackball and key events go
 * to the current input handler, chosen from a lazily filled array of four handlers and stored both
 * in shared preferences and in the connection record. Two overlays sit on the canvas and are
 * re-inflated whenever the orientation changes: a draggable tooltip bar (resolution, input mode,
 * extra keys, quit) and an extra-keys panel. A global layout listener detects the soft keyboard
 * and shifts those panels and the input mode to match. A Handler subclass schedules the
 * remaining-time warning, the exit, a resolution reapply and an audio recording restart, while
 * audio focus and a wake lock are held across the lifecycle.
 */
package com.drasano.bVNC;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.drasano.android.bc.BCFactory;
import com.drasano.bVNC.dialogs.EnterTextDialog;
import com.drasano.bVNC.dialogs.MetaKeyDialog;
import com.drasano.bVNC.input.AbstractInputHandler;
import com.drasano.bVNC.input.Panner;
import com.drasano.bVNC.input.RemoteKeyboard;
import com.drasano.bVNC.input.RemoteSpiceKeyboard;
import com.drasano.bVNC.input.SimulatedTouchpadInputHandler;
import com.drasano.bVNC.input.SingleHandedInputHandler;
import com.drasano.bVNC.input.TouchMouseDragPanInputHandler;
import com.drasano.bVNC.input.TouchMouseSwipePanInputHandler;
import com.talletia.mspice.AppInit;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.adapter.ExtraKeyAdapter;
import com.talletia.mspice.audio.AudioRecordManager;
import com.talletia.mspice.audio.BluetoothUtil;
import com.talletia.mspice.entity.ExtraKeyAction;
import com.talletia.mspice.ui.ABinderActivity;
import com.talletia.mspice.ui.ExtraKeySettingActivity;
import com.talletia.mspice.ui.LoginActivity;
import com.talletia.mspice.usb.USBTransaction;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.DisplayMetricsAction;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.view.CursorCircleProgress;
import com.talletia.mspice.view.CursorRippleImageView;
import com.talletia.mspice.view.ToolTipMenu;
import com.talletia.mspice.view.twowaygridview.TwoWayGridView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the canvas's key listener, registered in startConnecting, and as the tooltip menu's
 * click listener, registered at the end of initializeScreenKeys.
 */
public class RemoteCanvasActivity extends ABinderActivity implements
		View.OnKeyListener, ToolTipMenu.OnToolTipMenuItemClickListener {

    public final static int S_ANIMATION_MOVE = 280;
	/**
	 * Horizontal offset in pixels used by every extra-keys slide animation in this class. Sliding
	 * from 0 to this value moves the arrow panel 1700 px to the left, and sliding from this value
	 * to 0 brings it back.
	 */
	public final static int S_ANIMATION_LAND_MOVE = -1700;
	private static final String TAG = "RemoteCanvasActivity";

	/**
	 * Assigned in initData. It stays null if the intent path returns early, so onPause and
	 * onConfigurationChanged check it before hiding the keyboard.
	 */
	private InputMethodManager inputMethodMananger;
	private MenuItem[] mInputModeMenuItems;
	/**
	 * The order of these ids fixes each handler's slot in mInputModeHandlers and each item's slot
	 * in mInputModeMenuItems. getInputHandlerByName and getModeIdFromHandler also try the ids in
	 * this order.
	 */
	private static final int[] mInputModeIds = { R.id.itemInputTouchpad,
			R.id.itemInputTouchPanZoomMouse, R.id.itemInputDragPanZoomMouse,
			R.id.itemInputSingleHanded };
	/**
	 * Filled lazily by getInputHandlerById with one instance per id, and emptied by
	 * clearInputHandlers in onDestroy. Because instances are reused, equals against mInputHandler
	 * is how the code finds the current mode.
	 */
	private AbstractInputHandler[] mInputModeHandlers;
	private MenuItem[] mScalingModeMenuItems;
	/**
	 * Scaling menu ids, walked in this order by onCreateOptionsMenu and updateScalingMenu.
	 */
	private static final int[] mScalingModeIds = { R.id.itemZoomable,
			R.id.itemFitToScreen, R.id.itemOneToOne };
	/**
	 * Tapping it hides or shows all four arrow buttons together, judged by the up arrow's current
	 * visibility.
	 */
	ImageButton hideArrow;
	
	/* extra keys layout */
	boolean mExtraKeysHidden = true;
	/**
	 * Offset computed by the previous global layout pass. Comparing each new offset with it lets
	 * the keyboard show/hide branches run their mode and button changes once per change, not on
	 * every layout.
	 */
	int mPrevBottomOffset = 0;
	/**
	 * Moved vertically with offsetTopAndBottom by the layout listener so the extra keys stay above
	 * the soft keyboard.
	 */
	RelativeLayout mIncludeExtraKeysLayout;
	/**
	 * The panel that every TranslateAnimation in this class slides in or out. mExtraKeysHidden
	 * records which way it last went.
	 */
	RelativeLayout mArrowKeysLayout;	
	private TwoWayGridView mMetaKeysGridView;
	private ExtraKeyAdapter mExtraKeyAdapter;
	/**
	 * Found in startConnecting. onTouchEvent passes it every activity touch first, and the
	 * onStratCircleProcess overloads assume it already exists.
	 */
	private CursorCircleProgress mCircleProgress;
	// mKeyboardShow shows or hides the extra keys layout on touch.
	ImageButton mKeyboardShow, mKeyUp, mKeyDown, mKeyLeft, mKeyRight;
	private ImageButton mSoftKeyBoardButton;
	private ImageButton mQuitButton;
	private ImageButton mResolutionButton;
	
	/**
	 * Tooltip button that calls showTool. Its image shows whether the extra-keys toggle and
	 * soft-keyboard buttons are on (desk_keybat*) or off (desk_keyb*).
	 */
	private ImageButton mKeystoreButton;
	/**
	 * Its background mirrors the input mode: the mode_mouse images for single-handed mode and the
	 * mode_hand images for touchpad and the other modes, with *_pad variants on tablets.
	 */
	private ImageView mInputHandlerModeButton;
	/**
	 * Plain Handler created in initData. It is used only to post rotationCorrector after a
	 * configuration change.
	 */
	Handler mHandler;

	boolean mHardKeyboardExtended;

	/**
	 * Receives touch, generic motion, trackball and key events. It is null until startConnecting
	 * or setInputHandlerModes sets it, which is why every dispatch method checks it first.
	 */
	AbstractInputHandler mInputHandler;
	/**
	 * Set when showing the soft keyboard forced single-handed mode, so that hiding the keyboard
	 * again switches back to touchpad. It is cleared after that restore, and reset at the start of
	 * each keyboard-shown pass.
	 */
	private boolean mbInputHandlerSwitch = false;

	// The remote desktop canvas.
	private RemoteCanvas remoteCanvas;
	private CursorRippleImageView rippleView;

	// Used to manage scaling and panning
	Panner mPanner;

	// Used to load and save settings
	private Database mDatabase;
	private ConnectionBean mConnection;
	/**
	 * Read in initData and again in onConfigurationChanged. It picks the layouts in
	 * initializeScreenKeys, the drag axis in ToolTipTouchListener and the height rule in
	 * setParams.
	 */
	private int mOrientation;
	// SSH tunnel, if we create one
	SSHConnection mSSHConnection;

	private UsbManager mUsbManager;
	/**
	 * Vendor and product ids that isW100Usb compares attached USB devices against.
	 */
	private int mUsbVendorId = 6610;
	private int mUsbProductId = 26390;
	/**
	 * Created in initData on the main thread, so its messages run on the main thread. onDestroy
	 * removes all of its pending messages.
	 */
	private MyHandler myHandler;

	// Last special key sent
	private MetaKeyBean lastSentKey;
	/**
	 * FrameLayout from activity_canvas that holds both overlays. Inside startConnecting's layout
	 * listener a local variable with the same name shadows this field.
	 */
	private FrameLayout rootView;
	private View mTooltipLayout;
     private ToolTipMenu mTooltipMenu;
     /**
      * Zero while the soft keyboard is hidden. While it is shown, this holds the offset the layout
      * listener computed: the keyboard height as a negative number plus the density rounded down.
      * getkeyboardLocation subtracts its absolute value.
      */
     private int mUpOffSetByPX;

    /**
     * Handles tooltip menu taps by view id. The resolution case always switches to the other mode.
     * Tablet images show the mode the next tap will switch to, and phone images show the mode now
     * in effect, which matches initializeScreenKeys.
     */
    @Override
    public void onClick(View v, int id) {
        switch (id){
            case R.id.tooltip_resolution:
                Log.i("TAG", "id = tooltip_resolution");
                // Example on a phone in higher mode: the button gets the low-resolution image and
                // the canvas is asked for lower mode. A tablet in the same state gets the
                // high-resolution pad image, the mode the next tap restores.
                boolean ifHigherResolutionMode = remoteCanvas.ifHigherResolutionMode();
                if (ClientUtil.isTablet(this)){
                    if (ifHigherResolutionMode){
                        mResolutionButton.setBackgroundResource(R.drawable.desk_highresolution_background_pad);
                        toChangeResolutionMode(false);
                    } else {
                        mResolutionButton.setBackgroundResource(R.drawable.desk_lowresolution_background_pad);
                        toChangeResolutionMode(true);
                    }
                }else {
                    if (ifHigherResolutionMode){
                        mResolutionButton.setBackgroundResource(R.drawable.desk_lowresolution_background);
                        toChangeResolutionMode(false);
                    } else {
                        mResolutionButton.setBackgroundResource(R.drawable.desk_highresolution_background);
                        toChangeResolutionMode(true);
                    }
                }
                break;
            case R.id.tooltip_modemh:
                // The touchpad handler is the reference point, so any mode other than touchpad
                // switches to touchpad. The image and soft cursor change only when setInputHandler
                // found the handler and persisted it.
                AbstractInputHandler inputHandlerById = getInputHandlerById(R.id.itemInputTouchpad);
                if (inputHandlerById != null) {
                    // Toggle between touchpad and single-handed mode.
                    if (inputHandlerById.equals(mInputHandler)) {
                        if(setInputHandler(R.id.itemInputSingleHanded)) {
                            setHandlerModeBackground(R.drawable.mode_mouse);
                            setSoftCursorShow(R.id.itemInputSingleHanded);
                        }
                    }else {
                        if(setInputHandler(R.id.itemInputTouchpad)){
                            setHandlerModeBackground(R.drawable.mode_hand);
                            setSoftCursorShow(R.id.itemInputTouchpad);
                        }
                    }
                }
                break;
            case R.id.tooltip_keystore:
                // Toggles whether the extra-keys toggle and soft-keyboard buttons are shown at
                // all.
                showTool();
                break;
            case R.id.tooltip_quit :
                createQuitDialog();
                break;
            default:
                Log.i("TAG", "default!!!!!");
                break;
        }
    }

    /**
     * Lets the user drag the whole tooltip layout by any of its buttons or by the no-network view.
     * A single instance is shared by all of them, so its fields describe only the gesture in
     * progress.
     */
    class ToolTipTouchListener implements View.OnTouchListener {
        /**
         * Reset at every ACTION_DOWN, so each gesture starts unconsumed and a tap without movement
         * still reaches the button.
         */
        boolean touchFlag = false;
        float preX,dx;//dx: the distance on the x axis from finger to button left top when actionDown
        float preY,dy;
        ToolTipTouchListener(){

        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchFlag = false;
                    // preX/preY keep the layout position at touch down. dx/dy keep the layout
                    // corner's offset from the finger, so the layout follows the finger without
                    // jumping to it.
                    preX = mTooltipLayout.getX();
                    preY = mTooltipLayout.getY();
                    dx = mTooltipLayout.getX() - event.getRawX();
                    dy = mTooltipLayout.getY() - event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Measured before this move's animation is started, so the delta reflects how
                    // far earlier moves of the same gesture have already shifted the layout.
                    float deltaX = preX -  mTooltipLayout.getX();
                    float deltaY = preY -  mTooltipLayout.getY();
                    float getY = event.getRawY() + dy;
                    float getX = event.getRawX() + dx;
                    // Portrait drags move only vertically, from 0 up to getkeyboardLocation minus
                    // a margin of 500 dp on tablets or 180 dp on phones. Landscape drags move only
                    // horizontally, up to the display width minus the same margin. A move past a
                    // limit is dropped, not clamped; for example, with location 1300 and a margin
                    // of 540 px, y must stay within 0..760.
                    if (ClientUtil.isTablet(RemoteCanvasActivity.this)) {
                        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (getY >= 0 && getY <= getkeyboardLocation() - displayMetricsAction.dpToPx(500)) {
                                // A zero-duration ViewPropertyAnimator moves the layout at once,
                                // and the move survives later layout passes as a translation.
                                mTooltipLayout.animate().y(getY).setDuration(0).start();
                            }
                        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (getX >= 0 && getX <= displayMetricsAction.getDisplayWidth() - displayMetricsAction.dpToPx(500)) {
                                mTooltipLayout.animate().x(getX).setDuration(0).start();
                            }
                        }
                    } else {
                        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (getY >= 0 && getY <= getkeyboardLocation() - displayMetricsAction.dpToPx(180)) {
                                mTooltipLayout.animate().y(getY).setDuration(0).start();
                            }
                        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (getX >= 0 && getX <= displayMetricsAction.getDisplayWidth() - displayMetricsAction.dpToPx(180)) {
                                mTooltipLayout.animate().x(getX).setDuration(0).start();
                            }
                        }
                    }
                    // touchFlag becomes true once the layout sits more than 4 px away from preX
                    // or preY, in either direction. Returning true then
                    // consumes the event, so the view's own touch handling does not see it.
                    if (Math.abs(deltaX) > 4.0 || Math.abs(deltaY) > 4.0) {
                        touchFlag = true;
                    }
                    break;
                default:
                    break;
            }
            return touchFlag;
        }
    }

    // extra key
	private List<ExtraKeyAction.ExtraKeyEntity> extraKeyList;
	private View mExtraKeyBoardLayout;
	/**
	 * True while the extra-keys toggle and soft-keyboard buttons are shown. showTool flips it, and
	 * initKeyBoardAction and the layout listener read it.
	 */
	private boolean mbExtraKeyBoard = true;
	private ExtraKeyAction extraKeyAction;
	private DisplayMetricsAction displayMetricsAction;
	// shared preferences
	private ZteSpAction spXmlAction;
	private ImageView helpView;// the question mark to help user know the toggle to other keyboard
	private PopupWindow window;// floating help window
	private View zhHelpViewLayot;
	/**
	 * Set by the layout listener while the soft keyboard is up. showTool reads it to decide
	 * whether the help icon comes back with the buttons.
	 */
	private boolean displayHelpView = false; // whether the help image should be shown
	// w100 first connect
	private boolean mbFirstConnet = false;
	/**
	 * Cached by getAccessory; it is replaced only when a matching accessory is found.
	 */
	UsbAccessory usbAccessory = null;
	/**
	 * Flag set by displayKeyboardHelp so that only one shortcut prompt opens per gesture.
	 * ExtraKeyTouchListener clears it at each down, and once set it makes that listener consume
	 * the rest of the gesture and skip the tap action.
	 */
	private boolean mbShortcutkeySwitch;
	private ExtraKeyTouchListener mKeyTouchListener = new ExtraKeyTouchListener();
	private ToolTipTouchListener mTooltipTouchListener = new ToolTipTouchListener();
    private float mScreenDensity; // display density

	/**
	 * This is called rotation-recovery handler.
	 * Discussion: since a bitmap may be scaled initially and and auto-panned
	 * to a particular offset, rotating the bitmap may cause different amounts
	 * of scaling to be applied. Android seems to do additional scaling beyond
	 * what we change our bitmap size to, leading to the need to make an
	 * adjustment.
	 * We first get the amount of scaling that is applied initially upon rotation, and then
	 * adjust it by the amount of scaling we change the bitmap by. We then check if the resulting
	 * scaling is less than the original and, if it is, we restore the original pan position, and
	 * scroll there again.
	 */
	private Runnable rotationCorrector = new Runnable() {
		@Override
		public void run() {
			// onConfigurationChanged posts this three times. correctAfterRotation returns at once
			// when the canvas or its scaling is missing, so runs that arrive after onDestroy do
			// nothing.
			correctAfterRotation();
		}
	};
	/**
	 * A transient loss stops recording, if the SPICE instance is recording, and flags focus as
	 * lost. A gain reopens SCO and queues a restart. A permanent loss does the same as a transient
	 * one but first gives up this focus request.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				Logcat.i(TAG, "oooo_AUDIOFOCUS_LOSS_TRANSIENT: ");
				if (SpiceCommunicator.getSpiceInstance() != null) {
					if (SpiceCommunicator.getSpiceInstance().getIsRecord()) {
						AudioRecordManager.getInstance().stop();
					}
					SpiceCommunicator.getSpiceInstance().setAudioFocusLossState(true);
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				Logcat.i(TAG, "oooo_AUDIOFOCUS_GAIN ");
				if (BluetoothUtil.getInstance(MyApplication.getApp()) != null) {
					BluetoothUtil.getInstance(MyApplication.getApp()).openSco();
				}
				// The restart runs in MyHandler after 2000 ms. That handler, like onResume,
				// restarts recording only when the instance still reports recording, then clears
				// the focus-loss flag.
				myHandler.sendEmptyMessageDelayed(MyHandler.MSG_RESTART_RECORD, 2000);
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// Abandoning here means later gains are not delivered to this listener until focus
				// is requested again.
				mAudioManager.abandonAudioFocus(afChangeListener);
				Logcat.i(TAG, "oooo_AUDIOFOCUS_LOSS ");
				if (SpiceCommunicator.getSpiceInstance() != null) {
					if (SpiceCommunicator.getSpiceInstance().getIsRecord()) {
						AudioRecordManager.getInstance().stop();
					}
					SpiceCommunicator.getSpiceInstance().setAudioFocusLossState(true);
				}
			}
		}
	};
	/**
	 * Assigned in onCreate just before requestFocus, which uses it. afChangeListener and onDestroy
	 * rely on it too.
	 */
	private AudioManager mAudioManager;
	private View mNoNetLayout;
	private BroadcastReceiver sdSystemReceiver;

	private void correctAfterRotation() {

		// The method runs from posts made by onConfigurationChanged, which may fire before the
		// canvas and its scaling exist or after onDestroy nulled the canvas.
		if (remoteCanvas == null || remoteCanvas.scaling == null)
			return;

		// Get the currently applied scale.
		float oldScale = remoteCanvas.scaling.getScale();

		// Get current absolute locations of canvas.
		int ax = remoteCanvas.absoluteXPosition;
		int ay = remoteCanvas.absoluteYPosition;

		// Set new scaling based on scaling mode and configuration (portrait/landscape).
		remoteCanvas.scaling.setScaleTypeForActivity(this);
		// Get updated scaling.
		float newScale = remoteCanvas.scaling.getScale();

		// Adjust by difference in scaling.
		remoteCanvas.scaling.adjust(this, oldScale / newScale, 0, 0);

		// Check if the scale is now lower than it was before rotation (scaled too far) and
		// we need to restore the pan position upon rotation.
		if (remoteCanvas.scaling.getScale() <= oldScale) {

			// Example: with oldScale 2.0 and a new scale type giving 1.0, adjust receives a factor
			// of 2.0. If the resulting scale is at most 2.0, the pre-rotation position is written
			// back and scrolled to.
			remoteCanvas.absoluteXPosition = ax;
			remoteCanvas.absoluteYPosition = ay;

			remoteCanvas.scrollToAbsolute();
		}
	}

	/**
	 * Dialog event handlers
	 */
	private Dialog createHelpDialog() {
		// Returned to showDialog through onCreateDialog. This dialog is shown before its window
		// attributes are set to full width, whereas the quit dialog sets its attributes first.
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(
				R.string.input_mode_help_text).setPositiveButton(
				R.string.close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setView(new ListView(this)).create();

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.show();
		dialog.getWindow().setAttributes(params);

		return dialog;
	}

	/**
	 * The positive button stops audio recording before finishing; onDestroy then closes the
	 * connection. The negative button only dismisses the dialog.
	 */
	private Dialog createQuitDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(
				R.string.quit_dialog_message).setPositiveButton(
				R.string.quit_dialog_Pbutton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (AudioRecordManager.getInstance() != null) {
							AudioRecordManager.getInstance().stop();
						}
						RemoteCanvasActivity.this.finish();
					}
				})
				.setNegativeButton(R.string.quit_dialog_Nbutton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the remaining-time warning dialog.
	 */
	private void createRemainTimeDialog() {
		// Shown by MSG_WHAT_DIALOG_REMAINTIME. Dismissing it does not cancel the exit message that
		// handler has already queued.
		Dialog remianTime_dialog = new AlertDialog.Builder(this).setMessage(
				R.string.remaintime_dialog_message).setPositiveButton(
				R.string.quit_dialog_Pbutton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(remianTime_dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		remianTime_dialog.getWindow().setAttributes(params);
		remianTime_dialog.show();
	}

	/**
	 * Inflates the help popup content and wires its OK button to dismiss the popup. It runs on
	 * every initializeScreenKeys, so each orientation gets fresh content.
	 */
	private void createZhHelpView() {
		LayoutInflater inflateLayoutInflater = LayoutInflater.from(this);
		zhHelpViewLayot = inflateLayoutInflater.inflate(
				R.layout.zh_help_window_layout, null);
		((Button) zhHelpViewLayot.findViewById(R.id.help_ok)).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						if (window != null)
							window.dismiss();
					}
				});
	}

	/**
	 * The flag is set before the dialog is built, so repeated calls during one gesture open a
	 * single prompt; each ACTION_MOVE beyond 20 px calls this again, and so do long presses. The
	 * close button clears the flag, and so does the next touch down on either button.
	 */
	private void displayKeyboardHelp() {
		if (!mbShortcutkeySwitch) {
			mbShortcutkeySwitch = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.shortcutkey_prompt);
			builder.setNegativeButton(R.string.intro_close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int id) {
							dialogInterface.cancel();
							mbShortcutkeySwitch=false;
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}


	public void finishConnection() {
		if (remoteCanvas != null) {
			remoteCanvas.closeConnection();
		}
		selfFinish();
	}

	public boolean getAccelerationEnabled() {
		return true;
	}

	/**
	 * Looks for an accessory whose model and serial equal the two literals and caches it in the
	 * field. The loop's local variable shadows the field, so without a match the method returns
	 * whatever the field held before (null at first).
	 */
	public UsbAccessory getAccessory() {
		UsbAccessory usbAccessory = null;
		UsbAccessory[] usbAccessoryList = getUsbManager().getAccessoryList();
		if (usbAccessoryList != null) {
			for (int i = 0; i < usbAccessoryList.length; i++) {
				usbAccessory = usbAccessoryList[i];
				if (usbAccessory != null
						&& "AccessoryW100".equals(usbAccessory.getModel())
						&& "9876543210".equals(usbAccessory.getSerial())) {
					this.usbAccessory = usbAccessory;
					break;
				}
			}
		}
		return this.usbAccessory;
	}

	/**
	 * Returns a reference to the VNC canvas UI that is bound to this activity.
	 *
	 * @return
	 */
	public RemoteCanvas getCanvas() {
		return remoteCanvas;
	}

	/**
	 * @return boolean. if done true , else false;
	 */
	public boolean getCircleProgressIfDone() {
		if(mCircleProgress != null) {
			return mCircleProgress.ifDone();
		}
		return false;
	}

	/**
	 * Returns 3 while USBTransaction reports the W100 state and 1 otherwise. initializeScreenKeys
	 * leaves the extra-keys layout out for type 3.
	 */
	public int getClientType(){
		int clienttype;
		if(USBTransaction.getInstance().getW100State()){
			clienttype = 3;
		}else{
			clienttype = 1;
		}
		return clienttype;
	}

	/**
	 * Returns the connection settings.
	 *
	 * @return
	 */
	public ConnectionBean getConnection() {
		return mConnection;
	}

	/**
	 * Returns the application's database.
	 *
	 * @return
	 */
	public Database getDatabase() {
		return mDatabase;
	}

	/**
	 * @return boolean mbFirstConnet value
	 */
	public boolean getFirstConnect() {
		return mbFirstConnet;
	}

	/**
	 * Creates the handler for one of the four ids on first request and caches it in the slot
	 * matching the id's index, so later calls return the same instance. Any other id returns null,
	 * which is how onOptionsItemSelected tells a mode item from one it should pass to super.
	 */
	AbstractInputHandler getInputHandlerById(int id) {
		// Only the two touch-mouse handlers get this flag (true when the package name contains
		// "RDP"); the touchpad and single-handed handlers are always built with true.
		final boolean useFull = getPackageName().contains("RDP");
		// Allocated on first use and again after clearInputHandlers set the array to null.
		if (mInputModeHandlers == null)
			mInputModeHandlers = new AbstractInputHandler[mInputModeIds.length];

		for (int i = 0; i < mInputModeIds.length; i++) {
			if (mInputModeIds[i] == id) {
				if (mInputModeHandlers[i] == null) {
					switch (id) {
						case R.id.itemInputTouchPanZoomMouse:
							mInputModeHandlers[i] = new TouchMouseSwipePanInputHandler(this,
									remoteCanvas, useFull);
							break;
						case R.id.itemInputDragPanZoomMouse:
							mInputModeHandlers[i] = new TouchMouseDragPanInputHandler(this,
									remoteCanvas, useFull);
							break;
						case R.id.itemInputTouchpad:
							mInputModeHandlers[i] = new SimulatedTouchpadInputHandler(this,
									remoteCanvas, true);
							break;
						case R.id.itemInputSingleHanded:
							mInputModeHandlers[i] = new SingleHandedInputHandler(this, remoteCanvas,
									true);
							break;
					}
				}
				return mInputModeHandlers[i];
			}
		}

		return null;
	}

	/**
	 * Tries each id in order, creating handlers as a side effect, and matches getName
	 * case-insensitively. A name that matches no handler, such as an empty or outdated preference
	 * value, yields the single-handed handler.
	 */
	AbstractInputHandler getInputHandlerByName(String name) {
		AbstractInputHandler result = null;
		for (int id : mInputModeIds) {
			result = getInputHandlerById(id);
			if (result != null && result.getName().equalsIgnoreCase(name))
				break;
			// Cleared after each miss so that ending the loop without a match triggers the
			// fallback below.
			result = null;
		}
		if (result == null)
			result = getInputHandlerById(R.id.itemInputSingleHanded);
		return result;
	}

	/**
	 * Reverse lookup of a handler's menu id, instantiating any missing handlers along the way. A
	 * handler not in the array maps to the single-handed id.
	 */
	int getModeIdFromHandler(AbstractInputHandler handler) {
		for (int id : mInputModeIds) {
			AbstractInputHandler inputHandlerById = getInputHandlerById(id);
			if (inputHandlerById != null && inputHandlerById.equals(handler))
				return id;
		}
		return R.id.itemInputSingleHanded;
	}

	/**
	 * To be used when we want to force get the panner.
	 */
	public Panner getPanner() {
		return mPanner;
	}

	/**
	 * Returns a reference to the cursor ripple view that is bound to this activity.
	 *
	 * @return
	 */
	public CursorRippleImageView getRippleView() {
		return rippleView;
	}

	public boolean getRotateDpad() {
		return mConnection.getRotateDpad();
	}

	public float getSensitivity() {
		return 2;
	}

	public ToolTipMenu getTooltipMenu() {
		return mTooltipMenu;
	}

	public UsbManager getUsbManager() {
		if (mUsbManager == null)
			mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		return mUsbManager;
	}

	public int getUsbProductId() {
		return mUsbProductId;
	}

	public int getUsbVendorId() {
		return mUsbVendorId;
	}

	public boolean getUseDpadAsArrows() {
		return mConnection.getUseDpadAsArrows();
	}

	/**
	 * Walks every attached USB device without stopping at a match, so if several match, the last
	 * one iterated is returned. It returns null when none match.
	 */
	public UsbDevice getW100UsbDevice() {
		UsbDevice result = null;
		UsbDevice usbDevice;
		UsbManager usbManager = getUsbManager();
		if (usbManager != null) {
			Iterator<UsbDevice> iterator = usbManager.getDeviceList().values().iterator();
			while (iterator.hasNext()) {
				usbDevice = (UsbDevice) iterator.next();
				if (isW100Usb(usbDevice)) {
					result = usbDevice;
					Logcat.d(TAG, "Name:" + usbDevice.getDeviceName() + "\nVID:" + usbDevice.getVendorId() + "PID:" + usbDevice.getProductId());
				}
			}
		}
		return result;
	}

	/**
	 * Lowest y the tooltip layout may be dragged to in portrait: canvas height minus the
	 * extra-keys toggle height minus the keyboard offset. Example: canvas 1080, button 90, offset
	 * -477 gives 513. It returns 0 without a canvas; mKeyboardShow must already be inflated.
	 */
	public int getkeyboardLocation() {
			if (remoteCanvas != null) {
				return remoteCanvas.getHeight() - mKeyboardShow.getHeight() - (Math.abs(mUpOffSetByPX));
			}
		return 0;
	}

	/**
	 * Initialization that needs to happen when parsing the intent.
	 */
	void initData() {
        checkSdkVersion();
		// requestWindowFeature must run before any content view is set. initData runs ahead of
		// startConnecting's setContentView, which keeps that order.
		setFullScreen();
		mHandler = new Handler();
		mDatabase = new Database(this);
		inputMethodMananger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		Intent intent = getIntent();
		mConnection = null;
		final Uri data = intent.getData();
		extraKeyAction = new ExtraKeyAction();
		displayMetricsAction = new DisplayMetricsAction(this);
		spXmlAction = new ZteSpAction();
		myHandler = new MyHandler();
		// The preference file must be initialised before startConnecting and setInputHandler read
		// or write the "canvasInputHandler" key.
		spXmlAction.initSp(spXmlAction.getDefaultAppSimpleName());
		mOrientation = getResources().getConfiguration().orientation;
        mScreenDensity = getResources().getDisplayMetrics().density;
		String scheme = null;
		if (data != null) {
			scheme = data.getScheme();
		}

		// check if launched for VNC://, RDP:// or SPICE://
		boolean vncScheme = scheme != null
				&& (scheme.equalsIgnoreCase("rdp")
						|| scheme.equalsIgnoreCase("spice")
						|| scheme.equalsIgnoreCase("vnc"));
		// There are two launch paths. An intent with no rdp/spice/vnc scheme and no MIME type
		// takes the bean from the extras; anything else is loaded from the data URI.
		if (!vncScheme && Utils.isNullOrEmptry(intent.getType())) {
			mConnection = new ConnectionBean(this);
			final Bundle extras = intent.getExtras();
			if (extras != null) {
				// Get the bean with all the settings for the connection
				mConnection.Gen_populate((ContentValues) extras
						.getParcelable("com.drasano.bVNC.CONNECTION"));
			}

			String address = mConnection.getAddress();

			// Parse out port if specified in bVNC fashion.
			int index = address.indexOf(':');
			// The address is split at the first colon. Example: "host:5901" gives port 5901 and
			// address "host". "host:abc" only logs the parse failure, keeping the old port, but
			// still strips ":abc".
			if (index >= 0) {
				String portText = address.substring(index + 1);
				try {
					mConnection.setPort(Integer.parseInt(portText));
				} catch (Exception e) {
					e.printStackTrace();
				}
				mConnection.setAddress(address.substring(0, index));
			}

			// A zero port means unset: the connection port defaults to 5900 and the SSH port to
			// 22.
			if (mConnection.getPort() == 0)
				mConnection.setPort(5900);
			if (mConnection.getSshPort() == 0)
				mConnection.setSshPort(22);

		} else {
			// With a master password enabled, URI launches are refused. Returning here leaves
			// mConnection null, so onCreate skips startConnecting.
			if (isMasterPwdEnabled()) {
				Utils.showFatalErrorMessage(this, getResources().getString(
						R.string.master_password_error_intents_not_supported));
				return;
			}
			mConnection = ConnectionBean.createLoadFromUri(data, this);

			final String path = (data != null) ? data.getHost() : null;

			// Parse the URI unless it only refers to a saved connection.
			if (path != null && !path.startsWith("com.drasano.bVNC.CONNECTION")) {
				mConnection.parseFromUri(data);
			}

			// Save started server in history here if the connection was loaded from database,
			// since otherwise it will not get saved.
			if (mConnection.isSaved())
				mConnection.saveAndWriteRecent(false);

			// finish() does not stop onCreate from continuing. startConnecting is skipped there
			// because onCreate checks isReadyForConnection again.
			if (!mConnection.isReadyForConnection()) {
				if (!mConnection.isSaved()) {
					Log.i(TAG,
							"Exiting - Insufficent information to connect and connection was not saved.");
					Toast.makeText(this,
							getString(R.string.error_uri_noinfo_nosave),
							Toast.LENGTH_LONG).show();
				} else {
					Log.i(TAG,
							"Insufficent information to connect, showing connection dialog.");
					startActivity(new Intent(this, bVNC.class));
				}
				finish();
			}
		}
	}

	/**
	 * Sets the mode button image from whether the touchpad handler is current; it does nothing
	 * before the canvas exists.
	 */
	public void initInputHandlerSwitch() {
		if (remoteCanvas != null) {
			AbstractInputHandler inputHandlerById = getInputHandlerById(R.id.itemInputTouchpad);
			if (inputHandlerById != null) {
				if (inputHandlerById.equals(mInputHandler))
					setHandlerModeBackground(R.drawable.mode_hand);
				else
					setHandlerModeBackground(R.drawable.mode_mouse);
			}
		}
	}

	/**
	 * A permit-all thread policy means StrictMode reports nothing for work done on the main
	 * thread, including the database access in this activity.
	 */
	void checkSdkVersion(){
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy
				.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	/**
	 * Applies mbExtraKeyBoard to the keystore image and to the visibility of the toggle and
	 * soft-keyboard buttons. It runs after each re-inflation, so a panel that was open slides out
	 * and is marked hidden.
	 */
	public void initKeyBoardAction() {
		if (mbExtraKeyBoard) {
			if (ClientUtil.isTablet(this)) {
				mKeystoreButton.setBackgroundResource(R.drawable.desk_keybat_pad);
			} else {
				mKeystoreButton.setBackgroundResource(R.drawable.desk_keybat);
			}
			mKeyboardShow.setVisibility(View.VISIBLE);
			mSoftKeyBoardButton.setVisibility(View.VISIBLE);
			// fillAfter keeps the panel at the end of the slide; the listener then clears the
			// animation once it ends.
			if (!mExtraKeysHidden) {
				Animation transAnimation = new TranslateAnimation(0, S_ANIMATION_LAND_MOVE, 0, 0);
				transAnimation.setFillAfter(true);
				transAnimation.setDuration(300);
				transAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mArrowKeysLayout.clearAnimation();
						mArrowKeysLayout.setX(mArrowKeysLayout.getX());
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mArrowKeysLayout.startAnimation(transAnimation);
				mExtraKeysHidden = true;
			}
		} else {
			if (ClientUtil.isTablet(this)) {
				mKeystoreButton.setBackgroundResource(R.drawable.desk_keyb_pad);
			} else {
				mKeystoreButton.setBackgroundResource(R.drawable.desk_keyb);
			}
			mKeyboardShow.setVisibility(View.GONE);
			mSoftKeyBoardButton.setVisibility(View.GONE);
		}
	}

	public boolean isW100Usb(UsbDevice usbDevice) {
		return usbDevice != null &&
			usbDevice.getVendorId() == getUsbVendorId() &&
			usbDevice.getProductId() == getUsbProductId();
	}

	public void navigationBarStatusBar(boolean show) {
	}


	/**
	 * Handles rotation in place. It refreshes display metrics and orientation, swaps both overlays
	 * for freshly inflated ones, re-applies canvas settings, hides the soft keyboard and schedules
	 * position correction.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Logcat.d(TAG, "onConfigurationChanged");
		MyApplication.hideNaviBar(this);
		displayMetricsAction = new DisplayMetricsAction(this);
		mOrientation = getResources().getConfiguration().orientation;
		// initializeScreenKeys adds newly inflated overlays, so the old ones must be removed first
		// or both sets would stay in rootView.
		rootView.removeView(mTooltipLayout);
		rootView.removeView(mExtraKeyBoardLayout);
		initializeScreenKeys();
		if (remoteCanvas != null && inputMethodMananger != null) {
			remoteCanvas.reOnSettingsChanged();
			inputMethodMananger.hideSoftInputFromWindow(remoteCanvas.getWindowToken(),
					0);
		}
		// Set this to be run after a delay to allow the activity to "settle" before
		// attempting to reset the bitmap size and panning position.
		if (mHandler != null) {
			// Posted at 300, 600 and 1200 ms so the correction runs again as the layout settles
			// over several passes.
			int rotationTime = 300;
			mHandler.postDelayed(rotationCorrector, rotationTime);
			mHandler.postDelayed(rotationCorrector, rotationTime * 2);
			mHandler.postDelayed(rotationCorrector, rotationTime * 4);
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The keyboard starts hidden and the window resizes when it opens. That resize produces
		// the layout passes the listener in startConnecting uses to detect the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Logcat.d(TAG, "onCreate");
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Must come first: it builds mConnection, myHandler, spXmlAction and the database that
		// startConnecting and later callbacks use.
		initData();
		USBTransaction.getInstance().setRemoteCanvasActivity(this);

		if (mConnection != null && mConnection.isReadyForConnection())
			startConnecting();
		m_wklk = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK),
				"cn");
		// onResume acquires again; onDestroy releases only once.
		m_wklk.setReferenceCounted(false);
		m_wklk.acquire();
		// requestFocus dereferences mAudioManager, so this assignment has to come before the call.
		// The focus result is not used.
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		requestFocus();
		if(BluetoothUtil.getInstance(this) != null) {
			BluetoothUtil.getInstance(this).openSco();
		}
	}

	/**
	 * Any id not listed, including R.layout.metakey from the special-keys item, gets a
	 * MetaKeyDialog. onPrepareDialog then hands it the connection.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;

		switch (id) {
			case R.layout.entertext:
				d = new EnterTextDialog(RemoteCanvasActivity.this);
				break;
			case R.id.itemHelpInputMode:
				d = createHelpDialog();
				break;
			default:
				d = new MetaKeyDialog(this);
		}
		return d;
	}

	/**
	 * Requires mConnection, which is read below for the extra-keys title. The input and scaling
	 * items are cached so the update methods can enable and check them.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.vnccanvasactivitymenu, menu);

		if (remoteCanvas != null && remoteCanvas.scaling != null) {
			menu.findItem(remoteCanvas.scaling.getId()).setChecked(true);
		}

		Menu inputMenu = menu.findItem(R.id.itemInputMode).getSubMenu();
		mInputModeMenuItems = new MenuItem[mInputModeIds.length];
		for (int i = 0; i < mInputModeIds.length; i++)
			mInputModeMenuItems[i] = inputMenu.findItem(mInputModeIds[i]);
		updateInputMenu();

		Menu scalingMenu = menu.findItem(R.id.itemScaling).getSubMenu();
		mScalingModeMenuItems = new MenuItem[mScalingModeIds.length];
		for (int i = 0; i < mScalingModeIds.length; i++)
			mScalingModeMenuItems[i] = scalingMenu.findItem(mScalingModeIds[i]);
		updateScalingMenu();

		// Toggle type 1 means the extra keys are enabled, so the item offers to disable them.
		if (mConnection.getExtraKeysToggleType() == 1) {
			menu.findItem(R.id.itemExtraKeys).setTitle(R.string.extra_keys_disable);
		} else {
			menu.findItem(R.id.itemExtraKeys).setTitle(R.string.extra_keys_enable);
		}
		return true;
	}

	/**
	 * The connection is closed before the canvas reference is nulled; the other fields are cleared
	 * afterwards. Callbacks that check for a null canvas or connection then do nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (remoteCanvas != null) {
			remoteCanvas.closeConnection();
		}
		if (mDatabase != null)
			mDatabase.close();

		remoteCanvas = null;
		mConnection = null;
		mDatabase = null;
		mPanner = null;
		clearInputHandlers();
		mInputHandler = null;

		// Drops any pending remaining-time, exit, resolution or record message so none runs
		// against the destroyed activity.
		if (myHandler != null)
			myHandler.removeCallbacksAndMessages(null);
		if (mAudioManager != null)
			mAudioManager.abandonAudioFocus(afChangeListener);
		m_wklk.release();
	}

	void clearInputHandlers() {
		if (mInputModeHandlers == null)
			return;

		for (int i = 0; i < mInputModeIds.length; i++) {
			mInputModeHandlers[i] = null;
		}
		mInputModeHandlers = null;
	}

    /**
     * Sends generic motion to the input handler, except hover enter/exit/move events that come
     * from a finger on the touchscreen; those, and all events while no handler is set, fall to the
     * default handling.
     */
    @Override
	public boolean onGenericMotionEvent(final MotionEvent event) {
		final int action = event.getAction();

		if (mInputHandler != null
				&& !((action == MotionEvent.ACTION_HOVER_ENTER
				|| action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_HOVER_MOVE) && event
				.getSource() == InputDevice.SOURCE_TOUCHSCREEN && event
				.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER)) {
			return mInputHandler.onTouchEvent(event);
		}
		return super.onGenericMotionEvent(event);
	}

	/**
	 * Volume keys go to the activity's default handling so device volume still works. Every other
	 * key goes to the input handler, and the result is false when evt is null or no handler is
	 * set.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent evt) {

		boolean key_event_ret_val = false;
		if (evt != null) {

			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
					keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				key_event_ret_val = evt.getAction() == KeyEvent.ACTION_DOWN ?
						super.onKeyDown(keyCode, evt) : super.onKeyUp(keyCode, evt);
			} else {
				// ACTION_MULTIPLE is routed as a key down, so repeated or multi-character events
				// reach onKeyDown.
				if (evt.getAction() == KeyEvent.ACTION_DOWN ||
						evt.getAction() == KeyEvent.ACTION_MULTIPLE) {
					if (mInputHandler != null)
						key_event_ret_val = mInputHandler.onKeyDown(keyCode, evt);
				} else if (evt.getAction() == KeyEvent.ACTION_UP) {
					if (mInputHandler != null)
						key_event_ret_val = mInputHandler.onKeyUp(keyCode, evt);
				}
				resetOnScreenKeys(keyCode);
			}
		}
		return key_event_ret_val;
	}

	private static void resetOnScreenKeys(int keycode){
		switch (keycode) {
			default:
				break;
		}
	}

	/**
	 * Needs a live canvas, because the keyboard is flagged before the switch. Every branch returns
	 * true except an unknown non-mode item, which goes to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Flags on the canvas keyboard that the key handling now follows a menu selection.
		remoteCanvas.getKeyboard().setAfterMenu(true);
		switch (item.getItemId()) {
			case R.id.itemDisconnect:
				remoteCanvas.closeConnection();
				finish();
				break;
			case R.id.itemZoomable:
			case R.id.itemFitToScreen:
			case R.id.itemOneToOne:
				AbstractScaling.getById(item.getItemId())
						.setScaleTypeForActivity(this);
				item.setChecked(true);
				break;
			case R.id.itemColorMode:
				selectColorModel();
				break;
			case R.id.itemCenterMouse:
				// Warps the pointer to the centre of the visible area. Example: absolute position
				// (100, 50) with a visible 800x600 area gives (500, 350).
				remoteCanvas.getPointer().warpMouse(
						remoteCanvas.absoluteXPosition
								+ remoteCanvas.getVisibleWidth() / 2,
						remoteCanvas.absoluteYPosition
								+ remoteCanvas.getVisibleHeight() / 2);
				break;
			case R.id.itemSpecialKeys:
				showDialog(R.layout.metakey);
				break;
			case R.id.itemSendKeyAgain:
				sendSpecialKeyAgain();
				break;
			case R.id.itemCtrlAltDel:
				remoteCanvas.getKeyboard().sendMetaKey(MetaKeyBean.keyCtrlAltDel);
				break;
			case R.id.itemExtraKeys:
				// Toggles the stored type and shows or hides the extra keys without the slide
				// (unless a hardware keyboard is exposed), then saves the bean and closes the
				// database straight away.
				if (mConnection.getExtraKeysToggleType() == 1) {
					mConnection
							.setExtraKeysToggleType(0);
					item.setTitle(R.string.extra_keys_enable);
					setExtraKeysVisibility(true, false);
				} else {
					mConnection.setExtraKeysToggleType(1);
					item.setTitle(R.string.extra_keys_disable);
					setExtraKeysVisibility(false, false);
				}
				mConnection.save(mDatabase.getWritableDatabase());
				mDatabase.close();
				break;
			case R.id.itemEnterText:
				showDialog(R.layout.entertext);
				break;
			case R.id.itemInfo:
				remoteCanvas.showConnectionInfo();
				break;

			case R.id.itemHelpInputMode:
				showDialog(R.id.itemHelpInputMode);
				break;
			default:
				// As in setInputHandler, the chosen mode is stored in the shared preference that
				// the next start reads.
				AbstractInputHandler inputHandlerById = getInputHandlerById(item
						.getItemId());
				if (inputHandlerById != null) {
					mInputHandler = inputHandlerById;
					spXmlAction.getSpAction().setKeyByString("canvasInputHandler", inputHandlerById.getName());
					spXmlAction.getSpAction().commitPreference();
					setSoftCursor(inputHandlerById.getName());
					mConnection.setInputMode(inputHandlerById.getName());

					if (inputHandlerById.getName().equalsIgnoreCase(
							"TOUCHPAD_MODE")) {
						mConnection.setFollowMouse(true);
						mConnection.setFollowPan(true);
					} else {
						mConnection.setFollowMouse(false);
						mConnection.setFollowPan(false);
					}
					item.setChecked(true);
					mConnection.save(mDatabase.getWritableDatabase());
					mDatabase.close();
				} else {
					return super.onOptionsItemSelected(item);
				}
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (inputMethodMananger != null && remoteCanvas != null) {
			inputMethodMananger.hideSoftInputFromWindow(
					remoteCanvas.getWindowToken(), 0);
		}
		m_wklk.release();
	}

	// Keeps the screen on during the session
	PowerManager.WakeLock m_wklk;

	/**
	 * Each time a dialog that implements ConnectionSettable is shown, it receives the current
	 * connection.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog d) {
		super.onPrepareDialog(id, d);
		if (d instanceof ConnectionSettable)
			((ConnectionSettable) d).setConnection(mConnection);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (remoteCanvas != null)
			remoteCanvas.postInvalidateDelayed(1000l);
}

    /**
     * Re-reads the extra-key selection, since the settings screen opened from entry 39 may have
     * changed it. It also reacquires the wake lock and restarts recording if the SPICE instance is
     * recording.
     */
    @Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume called.");
		MyApplication.hideNaviBar(this);
		if (extraKeyAction != null && mExtraKeyAdapter != null) {
			// The list holds the selected keys with entry 39 appended last; handleExtraKeysClick
			// treats that entry as the settings item. initializeScreenKeys builds it the same way.
			extraKeyList = extraKeyAction.getExtraKeyList(extraKeyAction.getSelectedExtraKeyArray());
			extraKeyList.add(extraKeyAction.getExtraKeyByIndex(39));
			mExtraKeyAdapter.updateItems(extraKeyList);
		}
		if (remoteCanvas != null)
			remoteCanvas.postInvalidateDelayed(600l);
		m_wklk.acquire();
		// Reapplies the canvas's current resolution mode 10 ms after each resume, through
		// MyHandler.
		myHandler.sendEmptyMessageDelayed(MyHandler.MSG_SET_RESOLUTION_MODE,10);
		if (SpiceCommunicator.getSpiceInstance() != null) {
			if (SpiceCommunicator.getSpiceInstance().getIsRecord()) {
				String path = AppInit.getExDataDir() + "pcmDate";
				AudioRecordManager.getInstance().start(path, SpiceCommunicator.getSpiceInstance().getRecordConfig());
			}
			SpiceCommunicator.getSpiceInstance().setAudioFocusLossState(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (remoteCanvas != null)
			remoteCanvas.postInvalidateDelayed(800);
	}

	/**
	 * Returns whether the circle progress view exists.
	 * @return
	 */
	public boolean onStopCircleProcesss() {
		Logcat.d(TAG, "onStopCircleProcesss");
		if (mCircleProgress != null) {
			return true;
		}
		return false;
	}


	/**
	 * Starts the circle process.
	 * @param circleProcessStateListener
	 * @param x
	 * @param y
	 * @return
     */
	public boolean onStratCircleProcess(CursorCircleProgress.CircleProcessStateListener circleProcessStateListener, float x, float y) {
		Logcat.d(TAG, "onStratCircleProcess");
		mCircleProgress.setProcessStateChangeListener(circleProcessStateListener);
		mCircleProgress.toStartProgress(x, y);
		return true;
	}

	/**
	 * Starts the circle progress.
	 * @param circleProcessStateListener
	 * @param event
	 * @return
     */
	public boolean onStratCircleProcess(CursorCircleProgress.CircleProcessStateListener circleProcessStateListener, MotionEvent event) {
		Logcat.d(TAG, "onStratCircleProcess");
		mCircleProgress.setProcessStateChangeListener(circleProcessStateListener);
		mCircleProgress.toStartProgress(event);
		return true;
	}

	/**
	 * The progress view sees every touch before the input handler, and its return value is
	 * ignored.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCircleProgress != null) {
			mCircleProgress.onTouchEventListener(event);
		}
		if (mInputHandler != null) {
			return mInputHandler.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * When D-pad-as-arrows is on, trackball events are only logged and false is returned. A null
	 * connection counts as off.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent evt) {
		boolean result = false;
		if (mConnection == null || !mConnection.getUseDpadAsArrows()) {
			if (mInputHandler != null) {
				result = mInputHandler.onTrackballEvent(evt);
			} else {
				result = super.onTrackballEvent(evt);
			}
		} else {
			Logcat.d(TAG, "onTrackballEvent getUseDpadAsArrows");
		}
		return result;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		MyApplication.hideNaviBar(this);
	}

	/**
	 * Removes the keyboard.
	 */
	public void removeKeyBoard() {
		if (rootView != null) {
			rootView.removeView(mExtraKeyBoardLayout);
		}
	}

	/**
	 * Releases held extra keys, like ctrl, alt, shift
	 */
	public void resetExtraKeys(){
		if (extraKeyList != null) {
			for (ExtraKeyAction.ExtraKeyEntity extraKeyEntity : extraKeyList) {
				if (extraKeyEntity.ifClick) {
					switch (extraKeyEntity.index) {
						case 1:{
							remoteCanvas.getKeyboard().onScreenCtrlOff();
							break;
						}
						case 2:{
							remoteCanvas.getKeyboard().onScreenAltOff();
							break;
						}
						case 5:{
							remoteCanvas.getKeyboard().onScreenShiftOff();
							break;
						}
						case 39:{
							remoteCanvas.getKeyboard().onScreenSuperOff();
							break;
						}
						default:{
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Action of toggle resolution in settings panel.
	 */
	public void resetSolution() {
		if (remoteCanvas != null) {
			toChangeResolutionMode(!remoteCanvas.ifHigherResolutionMode());
		}
	}

	/**
	 * Sets the attached remote canvas
	 * @param remoteCanvas
     */
	public void setCanvas(RemoteCanvas remoteCanvas) {
		this.remoteCanvas = remoteCanvas;
	}

	/**
	 * Set the database to use.
	 * @param mDatabase the database to use
	 */
	public void setDatabase(Database mDatabase)
	{
		this.mDatabase = mDatabase;
	}

	public void setFirstConnect(boolean firstConnect) {
		this.mbFirstConnet = firstConnect;
	}


	/**
	 * Hides the title bar and makes the window full screen.
	 */
	void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		if (w != null) {
			w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Set modes for scaling and input handling.
	 */
	void setInputHandlerModes() {
		if (mConnection != null) {
			AbstractScaling.getByScaleType(mConnection.getScaleMode())
					.setScaleTypeForActivity(this);

			String handlerName = spXmlAction.getSpAction().getStringValue("canvasInputHandler", "SINGLE_HANDED_MODE");
			mInputHandler = getInputHandlerByName(handlerName);
			setSoftCursor(handlerName);
		}

	}


	/**
	 * To be used when we want to force set the panner and no pan events were
	 * sent
	 */
	public void setPanner(Panner panner) {
		this.mPanner = panner;
	}

	/**
	 * Sets the layout parameters of the root view.
	 *
	 * @param params
     */
	public void setParams(FrameLayout.LayoutParams params) {
		Logcat.d(TAG, "orientation: " + getWindowManager().getDefaultDisplay().getOrientation());
		if (mOrientation == 1)
			params.height = getWindowManager().getDefaultDisplay().getHeight();
		rootView.setLayoutParams(params);
	}

	/**
	 * The long form shows the same toast now, then again after about 2 s and about 4 s from a
	 * Timer thread. Both forms need a non-null mInputHandler.
	 */
	public void showPanningState(boolean showLongToast) {
		if (showLongToast) {
			final Toast toast = Toast.makeText(this,
					mInputHandler.getHandlerDescription(),
					Toast.LENGTH_LONG);
			TimerTask timer = new TimerTask() {
				@Override
				public void run() {
					toast.show();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					toast.show();
				}
			};
			new Timer().schedule(timer, 2000);
			toast.show();
		} else {
			Toast.makeText(this,
					mInputHandler.getHandlerDescription(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Order matters: the content view must exist before findViewById, initializeScreenKeys needs
	 * rootView and the canvas, and the canvas gets its activity before initializeCanvas runs
	 * setModes.
	 */
	void startConnecting() {
		setContentView(R.layout.activity_canvas);
		rootView = (FrameLayout)findViewById(R.id.activity_content);
		rippleView = (CursorRippleImageView)findViewById(R.id.vnc_ripple_cursor);
		rippleView.initView(this);
		mCircleProgress = (CursorCircleProgress)findViewById(R.id.vnc_circle_progress);
		mCircleProgress.initView(this);
		remoteCanvas = (RemoteCanvas) findViewById(R.id.vnc_canvas);
		initializeScreenKeys();//create tooltip menu keys here
		remoteCanvas.setAttachActivity(this);
		Runnable setModes = new Runnable() {
			public void run() {
				setInputHandlerModes();
			}
		};
		remoteCanvas.initializeCanvas(mConnection, mDatabase, setModes);
		remoteCanvas.setOnKeyListener(this);
        remoteCanvas.setFocusableInTouchMode(true);

		// Disable default drawing cache
		remoteCanvas.setDrawingCacheEnabled(false);

		// This local shadows the rootView field; the listener measures the first child of the
		// content frame.
		final View rootView = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int top = r.top;
				int bottom = r.bottom;

				// Resizes the canvas's visible height to the frame not covered by the keyboard. It
				// does so only once bitmap data exists.
				if (remoteCanvas.bitmapData != null){
					remoteCanvas.setVisibleHeight(bottom - top);
					remoteCanvas.pan(0, 0);
				}
				int screenHeight = rootView.getHeight(); // the screen height(include the status Bar)
				// The keyboard counts as hidden when the visible bottom is above 81% of the root
				// height. Example: root 1080 px, threshold 874.8; a bottom of 1080 takes the
				// hidden branch with offset 0, and a bottom of 600 takes the shown branch.
				int lastOffSet;
				// Soft keyboard hidden
				if (bottom > screenHeight*0.81) {
					lastOffSet = screenHeight - bottom;
					mUpOffSetByPX = 0;
					if (mIncludeExtraKeysLayout != null) {
                        mIncludeExtraKeysLayout.offsetTopAndBottom(lastOffSet);
						// Runs only when the offset changed. It restores touchpad mode if the
						// keyboard forced single-handed, then scrolls the canvas back to its top.
						if (mPrevBottomOffset != lastOffSet && remoteCanvas != null) {
							AbstractInputHandler touchpad = getInputHandlerById(R.id.itemInputTouchpad);
							if (mbInputHandlerSwitch && touchpad != null) {
								if (!touchpad.equals(mInputHandler)) {
									if (setInputHandler(R.id.itemInputTouchpad)) {
										setHandlerModeBackground(R.drawable.mode_hand);
										setSoftCursorShow(R.id.itemInputTouchpad);
										mbInputHandlerSwitch = false;
									}
								}
							}

							mSoftKeyBoardButton.setBackgroundResource(R.drawable.btn_soft_keyboard_show);

							MyApplication.hideNaviBar(RemoteCanvasActivity.this);

							// Resets the vertical scroll to the top so the view returns to the top
							// of the desktop once the keyboard is gone.
							remoteCanvas.setPositionD(0);
							remoteCanvas.setAbsoluteYPosition(0);
							remoteCanvas.stopScroll();
							remoteCanvas.scrollToAbsolute();
							remoteCanvas.invalidate();
						}
					}
					if (helpView != null && mPrevBottomOffset != lastOffSet) {
						helpView.setVisibility(View.GONE);
						displayHelpView = false;
					}
				} else {
					// Here keyboardheight is negative. Example: root 1080, bottom 600, density 3.0
					// gives -480 + 3 = -477, which lifts the extra keys by 477 px and becomes
					// mUpOffSetByPX.
					int keyboardheight = bottom - screenHeight;
					lastOffSet = keyboardheight + (int)mScreenDensity;
					mUpOffSetByPX = lastOffSet;
					if (mIncludeExtraKeysLayout != null) {
						mIncludeExtraKeysLayout.offsetTopAndBottom(lastOffSet);
						// On change, forces single-handed mode, remembers that it did, swaps the
						// soft-keyboard button image and asks the SPICE communicator for a cursor
						// event.
						if (mPrevBottomOffset != lastOffSet && remoteCanvas != null) {
							mbInputHandlerSwitch = false;
							AbstractInputHandler singlehander = getInputHandlerById(R.id.itemInputSingleHanded);
							if (singlehander != null && !singlehander.equals(mInputHandler)) {
								if (setInputHandler(R.id.itemInputSingleHanded)) {
									setHandlerModeBackground(R.drawable.mode_mouse);
									setSoftCursorShow(R.id.itemInputSingleHanded);
									mbInputHandlerSwitch = true;
								}
							}

							mSoftKeyBoardButton.setBackgroundResource(R.drawable.btn_soft_keyboard_hide);

							if (remoteCanvas.getSpiceCommunicator() != null) {
								remoteCanvas.getSpiceCommunicator().SpiceCursorEvent();
							}
						}
					}
					if (helpView != null && mPrevBottomOffset != lastOffSet) {
						helpView.setVisibility(View.VISIBLE);
						displayHelpView = true;
					}
					//the Y of mTooltipLayout is greater than the Y of popupwindow, translationY
					if (mTooltipLayout != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
							mTooltipLayout.getY() > (window.getHeight() - mSoftKeyBoardButton.getY())) {
						mTooltipLayout.offsetTopAndBottom(lastOffSet);
					}
				}
                if (mbExtraKeyBoard){
                    setKeyStowDrawableAndVisibility();
                }
				// Stored last so the next pass can tell whether the keyboard state changed.
				mPrevBottomOffset = lastOffSet;
			}
		});

		// Get a Panner to affect panning changes
		mPanner = new Panner(this, remoteCanvas.handler);

		// Restore the saved input mode, defaulting to single-handed mode
		String handlerName = spXmlAction.getSpAction().getStringValue("canvasInputHandler", "SINGLE_HANDED_MODE");
		mInputHandler = getInputHandlerByName(handlerName);
		setSoftCursor(handlerName);

		// Example: a remaining time of 30 minutes queues the warning after 29 minutes (1,740,000
		// ms), and MyHandler exits 60 s later. A value of 0 or a parse failure queues nothing.
		long exitTime = ifExitByRemainTime();
		if (exitTime > 0) {
			// Warn one minute before the remaining time runs out
			myHandler.sendEmptyMessageDelayed(MyHandler.MSG_WHAT_DIALOG_REMAINTIME, (exitTime - 1) * 60 * 1000);
		}
		// W100 casting device
		if (USBTransaction.getInstance().getW100State()) {
			// In the W100 state the canvas is cleared to black and the resolution mode is
			// reapplied after 2 s.
			remoteCanvas.setImageDrawable(null);
			remoteCanvas.setBackgroundColor(Color.BLACK);
			myHandler.sendEmptyMessageDelayed(MyHandler.MSG_SET_RESOLUTION_MODE, 2000);
		}
	}

	public void startLoginActivity() {
		startActivity(new Intent(this, LoginActivity.class));
	}


	/**
	 * Does the same as an up on the soft-keyboard button: toggles the IME, then resets the
	 * canvas's SPICE input method state.
	 */
	public void togglekeybroad() {
		inputMethodMananger.toggleSoftInput(0, 0);
		remoteCanvas.setSpiceDefaultImm();
	}

	/**
	 * Updates the menus items.
	 */
	void updateInputMenu() {
		if (mInputModeMenuItems == null)
			return;

		for (MenuItem item : mInputModeMenuItems) {
			if (remoteCanvas != null) {
				AbstractScaling s = remoteCanvas.scaling;
				if (remoteCanvas != null && s != null)
					item.setEnabled(s.isValidInputMode(item.getItemId()));
				AbstractInputHandler inputHandlerById = getInputHandlerById(item
						.getItemId());
				if (inputHandlerById != null && inputHandlerById.equals(mInputHandler))
					item.setChecked(true);
			}
		}

	}

	/**
	 * Updates the menus items.
	 */
	void updateScalingMenu() {
		if (mScalingModeMenuItems == null)
			return;

		for (MenuItem item : mScalingModeMenuItems) {
			if (item.getItemId() == R.id.itemFitToScreen) {
				// Disable fit to screen if the bitmap size differs from the framebuffer size.
				if (remoteCanvas != null && remoteCanvas.bitmapData != null &&
						(remoteCanvas.bitmapData.bitmapheight != remoteCanvas.bitmapData.framebufferheight ||
								remoteCanvas.bitmapData.bitmapwidth != remoteCanvas.bitmapData.framebufferwidth))
					item.setEnabled(false);
				else
					item.setEnabled(true);
			} else {
				item.setEnabled(true);
			}
		}
	}

	/**
	 * Touch handling for the extra keys toggle and soft keyboard buttons.
	 */
	class ExtraKeyTouchListener implements View.OnTouchListener {
		float preX,preY,dx,dy;
		long actiondown = 0;
		long actionup = 0;
		ExtraKeyTouchListener(){

		}
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:{
					mbShortcutkeySwitch = false;
					preX = event.getX();
					preY = event.getY();
					break;
				}
				case MotionEvent.ACTION_MOVE:{
					dx = event.getX();
					dy = event.getY();
					// Example: down at (100, 100), then a move to (125, 105) gives dx 25 > 20, so
					// the prompt opens and the up action is skipped.
					if( Math.abs(dx - preX) > 20f  || Math.abs(dy - preY) > 20f ) {
						displayKeyboardHelp();
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					// mbShortcutkeySwitch is also set by a long press, so a long press never
					// toggles the panel on release.
					if (!mbShortcutkeySwitch) {
						if ( view.getId() == mKeyboardShow.getId() ){
							if (mExtraKeysHidden) {
								setExtraKeysVisibility(false, true);
							} else {
								setExtraKeysVisibility(true, false);
							}
						} else {
							inputMethodMananger.toggleSoftInput(0, 0);
							remoteCanvas.setSpiceDefaultImm();
						}
					}
					break;
				}
			}
			return mbShortcutkeySwitch;
		}
	}


	/**
	 * Adds the extra keys layout to the root view.
	 */
	public void addKeyBoard() {
		rootView.addView(mExtraKeyBoardLayout);
	}

	/**
	 * hide is stored first. Showing animates only when isAnimated is set or a hardware keyboard is
	 * exposed; otherwise only the flag and the toggle image change. The stored toggle type becomes
	 * 1 when shown with the animation and 0 when hidden, as the menu reads it.
	 */
	private void setExtraKeysVisibility(boolean hide, boolean isAnimated) {
		mExtraKeysHidden = hide;
		// When hardKeyboardHidden is HARDKEYBOARDHIDDEN_NO, a hardware keyboard is exposed.
		boolean isHardkeyBoard = Configuration.HARDKEYBOARDHIDDEN_NO == getResources().getConfiguration().hardKeyboardHidden;
		// Only a show that is animated, or made while a hardware keyboard is exposed, slides the
		// panel in. Example: onOptionsItemSelected's show with isAnimated false and no hardware
		// keyboard only sets the flag and the toggle image.
		if (!mExtraKeysHidden && (isAnimated || isHardkeyBoard)) {
			TranslateAnimation transAnimation = new TranslateAnimation(S_ANIMATION_LAND_MOVE, 0, 0, 0);
			transAnimation.setFillAfter(true);
			transAnimation.setDuration(300);
			transAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			mArrowKeysLayout.startAnimation(transAnimation);
			// The mode button and soft cursor are refreshed here because the panel hosts the
			// mode-related controls.
			mConnection.setExtraKeysToggleType(1);
			AbstractInputHandler singleHandedInputHandler = getInputHandlerById(R.id.itemInputSingleHanded);
	  		if (singleHandedInputHandler != null && singleHandedInputHandler.equals(mInputHandler)) {
				setHandlerModeBackground(R.drawable.mode_mouse);
				setSoftCursorShow(R.id.itemInputSingleHanded);
			} else {
				setHandlerModeBackground(R.drawable.mode_hand);
				setSoftCursorShow(R.id.itemInputTouchpad);
			}
			setKeyStowDrawableAndVisibility();
		} else {
			if (mExtraKeysHidden) {
				TranslateAnimation transAnimation = new TranslateAnimation(0, S_ANIMATION_LAND_MOVE, 0, 0);
				transAnimation.setFillAfter(true);
				transAnimation.setDuration(300);
				transAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mArrowKeysLayout.clearAnimation();
						mArrowKeysLayout.setX(mArrowKeysLayout.getX());
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mArrowKeysLayout.startAnimation(transAnimation);
				mConnection.setExtraKeysToggleType(0);
			}
			setKeyStowDrawableAndVisibility();
		}
	}
	private boolean isMasterPwdEnabled() {
		return getSharedPreferences("generalSettings", MODE_PRIVATE).getBoolean(
				"masterPasswordEnabled", false);
	}

	/**
	 * Requests transient focus on the ring stream. afChangeListener receives later changes, and
	 * onDestroy abandons the request.
	 */
	private boolean requestFocus(){
		int result = mAudioManager.requestAudioFocus(afChangeListener,
				AudioManager.STREAM_RING,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
			return true;
		else
			return false;
	}

	/**
	 * reset the key
	 * @param position
     */
	private void resetExtraKeyEntity(int position) {
		ExtraKeyAction.ExtraKeyEntity extraKeyEntity = mExtraKeyAdapter.getItem(position);
		if (extraKeyEntity != null) {
			if (extraKeyEntity.unholdWhenUp) {
				extraKeyEntity.ifClick = false;
			}
			mExtraKeyAdapter.setSelectedItem(position);
		}
	}

	/**
	 * Updates the image of the extra keys toggle button.
	 *
     */
	private void setKeyStowDrawableAndVisibility() {
		Drawable drawableStow;
		if (mExtraKeysHidden) {
			if (ClientUtil.isTablet(RemoteCanvasActivity.this)) {
				drawableStow = getResources().getDrawable(R.drawable.extra_key_show_pad);
			} else {
				drawableStow = getResources().getDrawable(R.drawable.extra_key_show);
			}
		} else {
			if (ClientUtil.isTablet(RemoteCanvasActivity.this)) {
				drawableStow = getResources().getDrawable(R.drawable.extra_key_hide_pad);
			} else {
				drawableStow = getResources().getDrawable(R.drawable.extra_key_hide);
			}
		}
		mKeyboardShow.setBackgroundDrawable(drawableStow);
	}

	/**
	 * Reads the current orientation. Both orientations anchor the extra-keys layout to the bottom:
	 * landscape with a 40 dp right margin, portrait with a 40 dp bottom margin; other values leave
	 * params unchanged.
	 */
	private void setKeyToolLayPos(FrameLayout.LayoutParams params){
		int widhtPixels = getResources().getConfiguration().orientation;
		if(widhtPixels == Configuration.ORIENTATION_LANDSCAPE){
			params.gravity = Gravity.BOTTOM;
			params.rightMargin = displayMetricsAction.dpToPx(40);
		}else if(widhtPixels == Configuration.ORIENTATION_PORTRAIT){
			params.gravity = Gravity.BOTTOM;
			params.bottomMargin= displayMetricsAction.dpToPx(40);
		}
	}

	/**
	 * Matches by name: "SINGLE_HANDED_MODE" hides the soft cursor and shows the mouse image, and
	 * any other name shows the cursor and the hand image. It returns false only when there is no
	 * canvas.
	 */
	private boolean setSoftCursor(String handlerName){
		boolean result = false;
		if(remoteCanvas == null)
			return result;

		if("SINGLE_HANDED_MODE".equalsIgnoreCase(handlerName)){
			setHandlerModeBackground(R.drawable.mode_mouse);
			remoteCanvas.setSoftCursorShow(false);
		}else {
			setHandlerModeBackground(R.drawable.mode_hand);
			remoteCanvas.setSoftCursorShow(true);
		}
		result = true;
		return result;
	}

	/**
	 * Shows or hides the soft cursor for the given input mode.
	 *
	 * @return True if the canvas exists.
	 */
	private boolean setSoftCursorShow(int inputHandler) {
		boolean result = false;
		if (remoteCanvas == null)
			return result;

		switch (inputHandler) {

			case R.id.itemInputTouchPanZoomMouse:
				remoteCanvas.setSoftCursorShow(true);
				break;
			case R.id.itemInputDragPanZoomMouse:
				remoteCanvas.setSoftCursorShow(true);
				break;
			case R.id.itemInputSingleHanded:
				remoteCanvas.setSoftCursorShow(false);
				break;
			case R.id.itemInputTouchpad:
				remoteCanvas.setSoftCursorShow(true);
				break;

		}
		result = true;
		return result;

	}


	/**
	 * Returns the remaining session time in minutes, or 0 if unknown.
	 */
	private long ifExitByRemainTime() {
		long remainTime = 0;
		try {
			String strRemainTime = mConnection.getRemainTime();
			Logcat.d(TAG, "ifExitByRemainTime : " + strRemainTime);
			if (!TextUtils.isEmpty(strRemainTime)) {
				remainTime = Long.parseLong(strRemainTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return remainTime;
	}

	/**
	 * The popup is sized from density: 300x250 dp in portrait, 510x230 dp otherwise; at density
	 * 2.0, portrait gives 600x500 px. Focusable and outside-touchable with a background drawable,
	 * so a touch outside dismisses it.
	 */
	private void initZhHelpView() {
		createZhHelpView();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			window = new PopupWindow(zhHelpViewLayot, (int)(300 * mScreenDensity), (int)(250 * mScreenDensity), true);
		} else {
			window = new PopupWindow(zhHelpViewLayot, (int)(510 * mScreenDensity), (int)(230 * mScreenDensity), true);

		}
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}


	/**
	 * Picks layouts by tablet/phone and orientation. For an orientation that is neither portrait
	 * nor landscape the previous layouts are kept (null on the first call), which the lookups
	 * below assume are present.
	 */
	private void initializeScreenKeys() {
        initZhHelpView(); // Initialize the floating window which tips information
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		if (ClientUtil.isTablet(this)) {
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mExtraKeyBoardLayout = LayoutInflater.from(this).inflate(R.layout.remote_bottom_layout_pad, null);
				mTooltipLayout = LayoutInflater.from(this).inflate(R.layout.tooltip_pad_layout, null);
				mTooltipMenu = (ToolTipMenu) mTooltipLayout.findViewById(R.id.id_menu);
				mTooltipMenu.setPortrait(false);
				params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mExtraKeyBoardLayout = LayoutInflater.from(this).inflate(R.layout.remote_bottom_land_layout_pad, null);
				mTooltipLayout = LayoutInflater.from(this).inflate(R.layout.tooltip_land_pad_layout, null);
				mTooltipMenu = (ToolTipMenu) mTooltipLayout.findViewById(R.id.id_menu);
				mTooltipMenu.setPortrait(true);
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			}

		} else {
			//we just need initialize the layout to fit the device.
				if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
					mExtraKeyBoardLayout = LayoutInflater.from(this).inflate(R.layout.remote_bottom_layout, null);
					mTooltipLayout = LayoutInflater.from(this).inflate(R.layout.tooltip_layout, null);
					mTooltipMenu = (ToolTipMenu) mTooltipLayout.findViewById(R.id.id_menu);
					mTooltipMenu.setPortrait(false);
					params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					mExtraKeyBoardLayout = LayoutInflater.from(this).inflate(R.layout.remote_bottom_land_layout, null);
					mTooltipLayout = LayoutInflater.from(this).inflate(R.layout.tooltip_land_layout, null);
					mTooltipMenu = (ToolTipMenu) mTooltipLayout.findViewById(R.id.id_menu);
					mTooltipMenu.setPortrait(true);
					params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				}
		}
		// Tooltip buttons are looked up in the freshly inflated layout, so references to the
		// previous orientation's views are replaced.
		mResolutionButton     = (ImageButton)mTooltipLayout.findViewById(R.id.tooltip_resolution);
		mInputHandlerModeButton = (ImageButton)mTooltipLayout.findViewById(R.id.tooltip_modemh);
		mKeystoreButton       = (ImageButton)mTooltipLayout.findViewById(R.id.tooltip_keystore);
		mQuitButton           = (ImageButton)mTooltipLayout.findViewById(R.id.tooltip_quit);
        mNoNetLayout         = mTooltipLayout.findViewById(R.id.net_layout);
		mTooltipLayout.setLayoutParams(params);//initial the wrap layout for tooltip menu buttons
		setKeyToolLayPos(params2);
        mExtraKeyBoardLayout.setLayoutParams(params2);// initial the wrap layout for extra keys
		mIncludeExtraKeysLayout = (RelativeLayout) mExtraKeyBoardLayout.findViewById(R.id.include_extra_keys_layout);
		mArrowKeysLayout = (RelativeLayout) mExtraKeyBoardLayout.findViewById(R.id.extra_keys_layout);
        // gridview
        mMetaKeysGridView = (TwoWayGridView) mExtraKeyBoardLayout.findViewById(R.id.layoutMetaKeys);
        extraKeyList = extraKeyAction.getExtraKeyList(extraKeyAction.getSelectedExtraKeyArray());//get extra key detail information from orginl list which the mSelectedExtraKeyArray contained
        extraKeyList.add(extraKeyAction.getExtraKeyByIndex(39));// add the setting item
        mExtraKeyAdapter = new ExtraKeyAdapter(extraKeyList);//load data to adapter
        mExtraKeyAdapter.setSelectedItem(-1);
        mMetaKeysGridView.setAdapter(mExtraKeyAdapter);
        // The grid listener always returns false so the grid keeps its own scrolling. It tracks
        // where the press started and where the finger last moved.
        mMetaKeysGridView.setOnTouchListener(new View.OnTouchListener() {
            int downPosition = -1;
            int preMovePostion = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int curPosition = mMetaKeysGridView.pointToPosition((int)event.getX(), (int)event.getY());
                // A release outside every cell still resets the key the press started on, so a
                // held appearance does not stick.
                if (curPosition == -1) {
                    if (event.getAction() == MotionEvent.ACTION_UP && downPosition != -1) {
                        resetExtraKeyEntity(downPosition);
                    }
                } else {
                    ExtraKeyAction.ExtraKeyEntity extraKeyEntity = (ExtraKeyAction.ExtraKeyEntity) mExtraKeyAdapter.getItem(curPosition);
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN: {
                            downPosition = curPosition;
                            preMovePostion = curPosition;
                            if (extraKeyEntity != null) {
								if (extraKeyEntity.unholdWhenUp) {
									extraKeyEntity.ifClick = true;//on
								}
							}
                            break;
                        }
                        case MotionEvent.ACTION_MOVE:
                            preMovePostion = curPosition;
                        break;

                        case MotionEvent.ACTION_UP:
                            // A click is a press and release on the same key.
                            if ((downPosition == curPosition) && (preMovePostion == curPosition) && (extraKeyEntity != null)) {
                            handleExtraKeysClick(extraKeyEntity);
                        }

                            resetExtraKeyEntity(downPosition);
                        break;
                    }
                    // The highlight follows the finger to the cell under it on every event inside
                    // the grid.
                    mExtraKeyAdapter.setSelectedItem(curPosition);
                }
                // Not consuming the event leaves scrolling and selection to the grid itself.
                return false;
            }

        });
        mSoftKeyBoardButton = (ImageButton)mExtraKeyBoardLayout.findViewById(R.id.soft_keyboard_Show);
        mSoftKeyBoardButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                displayKeyboardHelp();
                return false;
            }
        });
        mSoftKeyBoardButton.setOnTouchListener(mKeyTouchListener);

        mKeyboardShow = (ImageButton) mExtraKeyBoardLayout.findViewById(R.id.extra_keys_show);
        mKeyboardShow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                displayKeyboardHelp();
                return false;
            }
        });
        mKeyboardShow.setOnTouchListener(mKeyTouchListener);

        setKeyStowDrawableAndVisibility();
        mKeyUp = (ImageButton) mExtraKeyBoardLayout.findViewById(R.id.keyUpArrow);
        // Each arrow key repeats its D-pad key from down until up or cancel. Other actions return
        // false, leaving them unhandled.
        mKeyUp.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                RemoteKeyboard k = remoteCanvas.getKeyboard();
                boolean result = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    BCFactory.getInstance().getBCHaptic().performLongPressHaptic(
                            remoteCanvas);
                    if (ClientUtil.isTablet(RemoteCanvasActivity.this)) {
                        mKeyUp.setBackgroundResource(R.drawable.keyup_pad_on);
                    } else {
                        mKeyUp.setBackgroundResource(R.drawable.keyup_on);
                    }
                    k.repeatKeyEvent(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_UP));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (ClientUtil.isTablet(RemoteCanvasActivity.this)) {
                        mKeyUp.setBackgroundResource(R.drawable.keyup_pad);
                    } else {
                        mKeyUp.setBackgroundResource(R.drawable.keyup);
                    }
                    resetOnScreenKeys(0);
                    k.stopRepeatingKeyEvent();
                } else {
                    result = false;
                }

                return result;
            }
        });
        mKeyDown = (ImageButton) mExtraKeyBoardLayout.findViewById(R.id.keyDownArrow);
        mKeyDown.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                RemoteKeyboard k = remoteCanvas.getKeyboard();
                boolean result = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    BCFactory.getInstance().getBCHaptic().performLongPressHaptic(
                            remoteCanvas);
                    mKeyDown.setBackgroundResource(R.drawable.keydown_on);
                    k.repeatKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(event.getAction(),
                            KeyEvent.KEYCODE_DPAD_DOWN));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mKeyDown.setBackgroundResource(R.drawable.keydown);
                    resetOnScreenKeys(0);
                    k.stopRepeatingKeyEvent();
                } else {
                    result = false;
                }

                return result;
            }
        });
        mKeyLeft = (ImageButton) mExtraKeyBoardLayout.findViewById(R.id.keyLeftArrow);
        mKeyLeft.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                RemoteKeyboard k = remoteCanvas.getKeyboard();
                boolean result = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    BCFactory.getInstance().getBCHaptic().performLongPressHaptic(
                            remoteCanvas);
                    mKeyLeft.setBackgroundResource(R.drawable.keyleft_on);
                    k.repeatKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(event.getAction(),
                            KeyEvent.KEYCODE_DPAD_LEFT));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mKeyLeft.setBackgroundResource(R.drawable.keyleft);
                    resetOnScreenKeys(0);
                    k.stopRepeatingKeyEvent();
                } else {
                    result = false;
                }

                return result;
            }
        });
        mKeyRight = (ImageButton) mExtraKeyBoardLayout.findViewById(R.id.keyRightArrow);
        mKeyRight.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                RemoteKeyboard k = remoteCanvas.getKeyboard();
                boolean result = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    BCFactory.getInstance().getBCHaptic().performLongPressHaptic(
                            remoteCanvas);
                    mKeyRight.setBackgroundResource(R.drawable.keyright_on);
                    k.repeatKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(event.getAction(),
                            KeyEvent.KEYCODE_DPAD_RIGHT));
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mKeyRight.setBackgroundResource(R.drawable.keyright);
                    resetOnScreenKeys(0);
                    k.stopRepeatingKeyEvent();
                } else {
                    result = false;
                }

                return result;
            }
        });
        // All four arrows are toggled together; the up arrow's visibility decides which way.
        hideArrow = (ImageButton) mExtraKeyBoardLayout.findViewById(R.id.hideArrow);
        hideArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mKeyUp.getVisibility() == View.GONE) {
                    mKeyRight.setVisibility(View.VISIBLE);
                    mKeyLeft.setVisibility(View.VISIBLE);
                    mKeyDown.setVisibility(View.VISIBLE);
                    mKeyUp.setVisibility(View.VISIBLE);
                    hideArrow.setBackgroundResource(R.drawable.hidefour);
                } else if (mKeyUp.getVisibility() == View.VISIBLE) {
                    mKeyRight.setVisibility(View.GONE);
                    mKeyLeft.setVisibility(View.GONE);
                    mKeyDown.setVisibility(View.GONE);
                    mKeyUp.setVisibility(View.GONE);
                    hideArrow.setBackgroundResource(R.drawable.hidefour_on);
                }
            }
        });
        helpView = (ImageView) mExtraKeyBoardLayout.findViewById(R.id.soft_zh_help_iv);
        helpView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showHelpWindow(view);
            }
        });
        // FrameLayout draws later children on top, so the extra-keys layout, added after this,
        // draws over the tooltip layout.
        rootView.addView(mTooltipLayout);//add tool tip menu keys
        if (ClientUtil.isTablet(this)){
            if (remoteCanvas!= null && remoteCanvas.ifHigherResolutionMode()){
                mResolutionButton.setBackgroundResource(R.drawable.desk_lowresolution_background_pad);
            } else if (remoteCanvas!= null && !remoteCanvas.ifHigherResolutionMode()){
                mResolutionButton.setBackgroundResource(R.drawable.desk_highresolution_background_pad);
            }
        } else {
            if (remoteCanvas!= null && remoteCanvas.ifHigherResolutionMode()){
                mResolutionButton.setBackgroundResource(R.drawable.desk_highresolution_background);
            } else if (remoteCanvas!= null && !remoteCanvas.ifHigherResolutionMode()){
                mResolutionButton.setBackgroundResource(R.drawable.desk_lowresolution_background);
            }
        }
		// For client type 3 the layout is removed instead, so no extra keys appear in that state.
		if (getClientType()!=3) {
			rootView.addView(mExtraKeyBoardLayout); // on a w100 the extra keys are not shown
		} else {
			rootView.removeView(mExtraKeyBoardLayout);
		}
		initKeyBoardAction();
		initInputHandlerSwitch();
		// All tooltip buttons and the no-network view share one drag listener, so any of them can
		// move the bar.
		mResolutionButton.setOnTouchListener(mTooltipTouchListener);
		mInputHandlerModeButton.setOnTouchListener(mTooltipTouchListener);
		mQuitButton.setOnTouchListener(mTooltipTouchListener);
		mKeystoreButton.setOnTouchListener(mTooltipTouchListener);

		mNoNetLayout.setOnTouchListener(mTooltipTouchListener);
		mTooltipMenu.setTooltipMenuItemClickListener(this);
	}

	/**
	 * Switches to the handler for id and persists its name to the preference and the bean. Mouse
	 * and pan following are on only for "TOUCHPAD_MODE". It saves, then closes the database, and
	 * returns false for an unknown id.
	 */
	private boolean setInputHandler(int id) {
		boolean result = true;
		AbstractInputHandler inputHandlerById = getInputHandlerById(id);
		if (inputHandlerById != null) {
			mInputHandler = inputHandlerById;
			spXmlAction.getSpAction().setKeyByString("canvasInputHandler",
					inputHandlerById.getName());
			spXmlAction.getSpAction().commitPreference();
			mConnection.setInputMode(inputHandlerById.getName());
			if (inputHandlerById.getName().equalsIgnoreCase(
					"TOUCHPAD_MODE")) {
				mConnection.setFollowMouse(true);
				mConnection.setFollowPan(true);
			} else {
				mConnection.setFollowMouse(false);
				mConnection.setFollowPan(false);
			}
			mConnection.save(mDatabase.getWritableDatabase());
			mDatabase.close();
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Maps a base drawable id to its tablet or phone variant; any other id leaves the button
	 * unchanged.
	 */
	private void setHandlerModeBackground(int resId) {
		if (R.drawable.mode_mouse == resId){
			if(ClientUtil.isTablet(this)){
				mInputHandlerModeButton.setBackgroundResource(R.drawable.mode_mouse_pad);
			} else {
				mInputHandlerModeButton.setBackgroundResource(R.drawable.mode_mouse);
			}
		} else if (R.drawable.mode_hand == resId){
            if(ClientUtil.isTablet(this)){
                mInputHandlerModeButton.setBackgroundResource(R.drawable.mode_hand_pad);
            } else {
                mInputHandlerModeButton.setBackgroundResource(R.drawable.mode_hand);
            }
		}
	}


	/**
	 * Places the popup's bottom-right next to the icon's bottom-left. Example: icon at (1000,
	 * 500), 80 px tall, popup 600x500, density 2 gives x = 1000 - 600 + 4 = 404 and y = 500 - 500
	 * + 80 + 4 = 84.
	 */
	private void showHelpWindow(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		window.showAtLocation(rootView, Gravity.NO_GRAVITY, location[0] - window.getWidth() + (int)(mScreenDensity * 2), location[1] - window.getHeight() + view.getHeight()+ (int)(mScreenDensity * 2));
	}


	/**
	 * Switches the remote resolution mode.
	 */
	private void toChangeResolutionMode(boolean resolutionMode) {
		MyApplication.hideNaviBar(this);
		remoteCanvas.toChangeResolutionMode(resolutionMode);
	}

    /**
     * Shows or hides the extra keys toggle and soft keyboard buttons.
     */
    public void showTool(){
        if (!mbExtraKeyBoard) {
            mbExtraKeyBoard = true;
            if (ClientUtil.isTablet(this)) {
                mKeystoreButton.setBackgroundResource(R.drawable.desk_keybat_pad);
            } else {
                mKeystoreButton.setBackgroundResource(R.drawable.desk_keybat);
            }
            mKeyboardShow.setVisibility(View.VISIBLE);
            mSoftKeyBoardButton.setVisibility(View.VISIBLE);
            if (displayHelpView) {
                helpView.setVisibility(View.VISIBLE);
            }
        } else {
            mbExtraKeyBoard= false;
            if (ClientUtil.isTablet(this)) {
                mKeystoreButton.setBackgroundResource(R.drawable.desk_keyb_pad);
            } else {
                mKeystoreButton.setBackgroundResource(R.drawable.desk_keyb);
            }     mKeyboardShow.setVisibility(View.GONE);
            mSoftKeyBoardButton.setVisibility(View.GONE);
            if (!mExtraKeysHidden) {
				Animation transAnimation = new TranslateAnimation(0,S_ANIMATION_LAND_MOVE, 0, 0);
				transAnimation.setFillAfter(true);
				transAnimation.setDuration(300);
				transAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mArrowKeysLayout.clearAnimation();
						mArrowKeysLayout.setX(mArrowKeysLayout.getX());
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mArrowKeysLayout.startAnimation(transAnimation);
				mExtraKeysHidden = true;
			}
            if (displayHelpView) {
                helpView.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Sends the last special key used on this connection again.
	 */
	private void sendSpecialKeyAgain() {
		if (lastSentKey == null || lastSentKey.get_Id() != mConnection.getLastMetaKeyId()) {
			ArrayList<MetaKeyBean> keys = new ArrayList<MetaKeyBean>();
			// String.valueOf keeps MessageFormat from grouping digits. Example: id 1234 gives "_id
			// = 1234", where a number argument would be formatted as "1,234".
			String query = MessageFormat.format(
					"SELECT * FROM {0} WHERE {1} = {2}",
					"META_KEY",
					"_id",
					String.valueOf(mConnection.getLastMetaKeyId()));
			Cursor c = mDatabase.getReadableDatabase().rawQuery(query, MetaKeyDialog.EMPTY_ARGS);
			MetaKeyBean.Gen_populateFromCursor(c, keys, MetaKeyBean.NEW);
			c.close();
			if (keys.size() > 0)
				lastSentKey = keys.get(0);
			else
				lastSentKey = null;
		}

		if (lastSentKey != null)
			remoteCanvas.getKeyboard().sendMetaKey(lastSentKey);
	}

	/**
	 * Lets the user pick the color model.
	 */
	private void selectColorModel() {
		String[] nicknames = new String[COLORMODEL.values().length];
		int currentSelection = -1;
		for (int i = 0; i < nicknames.length; i++) {
			COLORMODEL cm = COLORMODEL.values()[i];
			nicknames[i] = cm.toString();
			if (remoteCanvas.isColorModel(cm)) {
				currentSelection = i;
			}
		}
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_checked, nicknames));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setItemChecked(currentSelection, true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				dialog.dismiss();
				COLORMODEL cm = COLORMODEL.values()[position];
				remoteCanvas.setColorModel(cm);
				mConnection.setColorModel(cm.nameString());
				mConnection.save(mDatabase.getWritableDatabase());
				mDatabase.close();
				Toast.makeText(RemoteCanvasActivity.this,
						getString(R.string.info_update_color_model_to) + cm.toString(),
						Toast.LENGTH_SHORT).show();
			}
		});
		dialog.setContentView(list);
		dialog.show();
	}
	/**
	 * Ctrl, Alt and Shift take their pressed state from the keyboard's toggle result, so the
	 * highlight tracks the real modifier. Entry 39 opens extra-key settings. For the listed
	 * combination keys, k must be a RemoteSpiceKeyboard, or the cast throws.
	 */
	private void handleExtraKeysClick(ExtraKeyAction.ExtraKeyEntity extraKeyEntity) {
		RemoteKeyboard k = remoteCanvas.getKeyboard();
        BCFactory.getInstance().getBCHaptic().performLongPressHaptic(
                remoteCanvas);
		Logcat.d(TAG, "handleExtraKeysClick " + extraKeyEntity.index);
		switch (extraKeyEntity.index) {
			case ExtraKeyAction.TYPE_EXTRA_KEY_CTRL: { // Ctrl
				extraKeyEntity.ifClick = k.onScreenCtrlToggle();
				break;
			}
			case ExtraKeyAction.TYPE_EXTRA_KEY_ALT: { // Alt
				extraKeyEntity.ifClick = k.onScreenAltToggle();
				break;
			}
			// The first click starts repeating Tab and the next click stops it; ifClick records
			// which state is active.
			case ExtraKeyAction.TYPE_EXTRA_KEY_TAB: { // Tab
				extraKeyEntity.ifClick = !extraKeyEntity.ifClick;
				if (extraKeyEntity.ifClick) {
					k.repeatKeyEvent(KeyEvent.KEYCODE_TAB, new KeyEvent(MotionEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_TAB));
				} else {
					resetOnScreenKeys(0);
					k.stopRepeatingKeyEvent();
				}
				break;
			}
			case ExtraKeyAction.TYPE_EXTRA_KEY_SHIFT: { // Shift
				extraKeyEntity.ifClick = k.onScreenShiftToggle();
				break;
			}
			case 39: { // Set
				startActivity(new Intent(this, ExtraKeySettingActivity.class));
				break;
			}
			case ExtraKeyAction.TYPE_EXTRA_KEY_ESC:
			case ExtraKeyAction.TYPE_EXTRA_KEY_COPY:
			case ExtraKeyAction.TYPE_EXTRA_KEY_CUT:
			case ExtraKeyAction.TYPE_EXTRA_KEY_PAUSE:
			case ExtraKeyAction.TYPE_EXTRA_KEY_UNDO:
			case ExtraKeyAction.TYPE_EXTRA_KEY_DELETE:
			case ExtraKeyAction.TYPE_EXTRA_KEY_SELECT_ALL:
			case ExtraKeyAction.TYPE_EXTRA_KEY_SAVE:
			case ExtraKeyAction.TYPE_EXTRA_KEY_CLOSE:
			case ExtraKeyAction.TYPE_EXTRA_KEY_COMPUTER:
			case ExtraKeyAction.TYPE_EXTRA_KEY_RUN:
			case ExtraKeyAction.TYPE_EXTRA_KEY_START:
			case ExtraKeyAction.TYPE_EXTRA_KEY_TASK_MANAGER:
			case ExtraKeyAction.TYPE_EXTRA_KEY_ALT_TAB:
			case ExtraKeyAction.TYPE_EXTRA_KEY_CTRL_SHIFT:
			case ExtraKeyAction.TYPE_EXTRA_KEY_INSERT:
			case ExtraKeyAction.TYPE_EXTRA_KEY_HOME:
			case ExtraKeyAction.TYPE_EXTRA_KEY_END:
			case ExtraKeyAction.TYPE_EXTRA_KEY_PAGEUP:
			case ExtraKeyAction.TYPE_EXTRA_KEY_PAGEDOWN:
			case ExtraKeyAction.TYPE_EXTRA_KEY_CTRL_HOME:
			case ExtraKeyAction.TYPE_EXTRA_KEY_CTRL_END:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F1:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F2:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F3:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F4:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F5:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F6:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F7:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F8:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F9:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F10:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F11:
			case ExtraKeyAction.TYPE_EXTRA_KEY_F12: {
				// The entity's ifClick is flipped, then its eventList is played through the SPICE
				// keyboard.
				extraKeyEntity.ifClick = !extraKeyEntity.ifClick;
				((RemoteSpiceKeyboard) k).processCustomKeyEvent(extraKeyEntity.eventList);
				break;
			}
			default: {
				break;
			}
	    }
	}

	/**
	 * Handles the remaining-time warning, exit, resolution mode and audio recording restart.
	 */
	class MyHandler extends Handler {
		public static final int MSG_WHAT_DIALOG_REMAINTIME = 0x01; // msg of remain time
		public static final int MSG_WHAT_EXIT_BY_REMAINTIME = 0x02; // msg of exit from remain time.
		public static final int MSG_SET_RESOLUTION_MODE = 0x03; // msg w100 set resolution mode.
		public static final int MSG_RESTART_RECORD = 0x4; // msg restart audio recording.

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MSG_WHAT_DIALOG_REMAINTIME: { // show the warning and exit one minute later
					createRemainTimeDialog();
					// The exit is queued 60 s after the warning, so dismissing the dialog does not
					// cancel it.
					sendEmptyMessageDelayed(MSG_WHAT_EXIT_BY_REMAINTIME, 60 * 1000);
					Logcat.d(TAG, "to exit after 1min");
					break;
				}
				case MSG_WHAT_EXIT_BY_REMAINTIME: { // remaining time is up, exit directly
					Logcat.d(TAG, "MSG_WHAT_EXIT_BY_REMAINTIME");
					RemoteCanvasActivity.this.finish();
					break;
				}
				// Reapplies the mode the canvas reports rather than toggling it; the button shows it
				// as initializeScreenKeys does (on tablets, the mode a tap switches to).
				case MSG_SET_RESOLUTION_MODE: {
					Logcat.d(TAG, "MSG_SET_RESOLUTION_MODE");
					if (remoteCanvas != null) {
						boolean pad = ClientUtil.isTablet(RemoteCanvasActivity.this);
						if (remoteCanvas.ifHigherResolutionMode()) {
							mResolutionButton.setBackgroundResource(pad ? R.drawable.desk_lowresolution_background_pad : R.drawable.desk_highresolution_background);
							remoteCanvas.toChangeResolutionMode(true);
						} else {
							mResolutionButton.setBackgroundResource(pad ? R.drawable.desk_highresolution_background_pad : R.drawable.desk_lowresolution_background);
							remoteCanvas.toChangeResolutionMode(false);
						}
					}
					break;
				}
				// Restarts recording after a focus gain, but only when the SPICE instance still
				// reports recording. In either case it clears the focus-loss flag.
				case MSG_RESTART_RECORD: {
					if (SpiceCommunicator.getSpiceInstance() != null) {
						if (SpiceCommunicator.getSpiceInstance().getIsRecord()) {
							String path = AppInit.getExDataDir() + "pcmDate";
							AudioRecordManager.getInstance().start(path, SpiceCommunicator.getSpiceInstance().getRecordConfig());
						}
						SpiceCommunicator.getSpiceInstance().setAudioFocusLossState(false);
					}
					break;
				}
				default: {
					break;
				}
			}
		}
	}
}
