/*
 * Runs the launch screen: it asks for runtime permissions, prepares storage folders and background
 * work, finds the saved server address, and then opens gesture check, login or address selection,
 * each in a tablet or phone variant. The steps are chained through msgHandler messages on the main
 * thread. onCreate or the permission result schedules the address lookup, which runs on a worker
 * thread and posts the address back for enter. A separate timed message asks for the
 * draw-over-other-apps permission, and while that settings screen is open, overlayAsked and
 * heldAddress hold the next screen back until onActivityResult. Two back presses within two
 * seconds quit, and a refused permission or a failed sign-on check also exits.
 */
package com.talletia.mspice.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talletia.android.securityauth.interfaces.SSOAuthCheckCallBack;
import cn.com.talletia.android.securityauth.manager.SSOAuthCheckManager;
import cn.com.talletia.android.securityauth.manager.SSOAuthLoginManager;
import cn.com.talletia.android.widget.dialog.DialogManager;

import com.eldetix.mobile.R;
import com.talletia.mspice.AppInit;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.entity.json.AddressIpBean;
import com.talletia.mspice.http.HttpUploadFile;
import com.talletia.mspice.uipad.GestureVerifyPadActivity;
import com.talletia.mspice.uipad.LoginPadActivity;
import com.talletia.mspice.usb.USBTransaction;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.PermissionsUtils;
import com.talletia.mspice.util.xmlparser.AddressIPLocalXMLPareser;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends ABinderActivity {
    private static final String APPID = "";
	public static final String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * Message codes for msgHandler; each is handled by one case in handleMessage, and ENTRR_MAIN
     * carries the address string in obj.
     */
    private static final int GUI_STOP_NOTIFIER = 0;
    private static final int GUI_THREADING_NOTIFIER = 1;
    private static final int ENTRR_MAIN = 2;
    private static final int EXIT_APP = 3;
    private static final int SET_FLOAT_PERMISSION = 4;

    /**
     * Time of the last back press that showed the exit hint; it starts at zero, so the first press
     * always shows the hint.
     */
    private long exitTime;
    private static int times = 10;
    private static String[] PERMISSIONS_REQUIRED = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE , };
    private static int REQUEST_PERMISSION_CODE = 1;
    private ZteSpAction zteSpAction;
    /**
     * Permissions checked in onCreate and again on the worker thread before the next screen opens;
     * the list is filled in onCreate, so it stays empty in an instance that is not the task root.
     */
    List<String> mPermissionList = new ArrayList<>();


    /**
     * Created on the main thread with the default looper, so every case runs there, including
     * ENTRR_MAIN posted from the worker thread in checkIdAddressParams.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GUI_STOP_NOTIFIER:
                    checkSSOLogin();
                    break;
                case GUI_THREADING_NOTIFIER:
                    checkIdAddressParams();
                    break;

                case ENTRR_MAIN:
                    // A null address leaves the screen as it is; an empty one still reaches enter,
                    // which then opens address selection.
                    if (msg.obj != null) {
                        String address = (String) msg.obj;
                        // Only this screen hears the overlay settings screen's answer, so the
                        // overlay is asked for before it finishes, and the next screen waits.
                        if (msgHandler.hasMessages(SET_FLOAT_PERMISSION)) {
                            msgHandler.removeMessages(SET_FLOAT_PERMISSION);
                            setAlertWindow();
                        }
                        if (overlayAsked) {
                            heldAddress = address;
                        } else {
                            enter(address);
                        }
                    }
                    break;

                // Reached after a refused permission, a failed check or the pre-close callback; it
                // closes this screen and calls MyApplication to stop the service and the
                // activities.
                case EXIT_APP:
                    selfFinish();
                    MyApplication.stopService(WelcomeActivity.this);
                    MyApplication.destoryActivity();
                    break;
                case SET_FLOAT_PERMISSION:

                    // Fires about 2 s after onCreate unless ENTRR_MAIN has already removed it and
                    // run setAlertWindow itself.
                    setAlertWindow();
                    break;

                default:
                    break;
            }
        }
    };
	/**
	 * Set by the not-installed callback, so the later pre-close callback skips its own toast and
	 * only the not-installed message is shown.
	 */
	private boolean isMoaNotInstalled = false;
    /**
     * Request code that links the overlay settings screen to onActivityResult.
     */
    private int    CODE_REQUEST_OVERLAY = 100;
	/** The overlay settings screen is up; the address found meanwhile is held for its answer. */
	private boolean overlayAsked = false;
	/**
	 * Address from ENTRR_MAIN, kept while overlayAsked is true; onActivityResult passes it to
	 * enter.
	 */
	private String heldAddress;

	/**
	 * Adds a 10x10 transparent, non-focusable text view as an overlay window. Below API 23 it
	 * always tries; from API 23 it returns at once when the overlay permission is missing.
	 */
	private void addAlertWindow() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
		} else {
			if (Settings.canDrawOverlays(this)) {
			}else{
				return;
			}
		}
		// 获取WindowManager
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		TextView mView;
		mView = new TextView(getApplicationContext());
		mView.setGravity(Gravity.CENTER);
		mView.setFocusable(false);
		mView.setFocusableInTouchMode(false);
		mView.setBackgroundColor(Color.parseColor("#00000000"));
		mView.setTextColor(Color.WHITE);
		mView.setTextSize(5);
		// 设置LayoutParam
		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
		// From API 26, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
		// TYPE_PHONE.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		mParams.format = PixelFormat.RGBA_8888;
		mParams.width = 10;
		mParams.height = 10;
		// FLAG_NOT_FOCUSABLE keeps key input going to the app window beneath the overlay.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		if (mWindowManager != null) {
			mWindowManager.addView(mView,mParams);
		}
	}

	/**
	 * The lookup runs off the main thread because getIdAddress may parse the local address XML and
	 * write preferences.
	 */
	private void checkIdAddressParams() {
        new Thread() {
            public void run() {
                super.run();
                String address = getIdAddress(WelcomeActivity.this);
				List<String> needPermissions = PermissionsUtils.havaPermissionList(WelcomeActivity.this, mPermissionList);
				// If any listed permission is still missing, the thread ends without posting, so
				// this run opens no next screen.
				if (needPermissions != null && needPermissions.size() > 0) {
					return;
				}
                msgHandler.obtainMessage(ENTRR_MAIN, address).sendToTarget();
            }
        }.start();
    }

    /**
     * Builds a sign-on check from the app id and the SSO config XML. On failure or pre-close the
     * app exits after 2 s, while HTTP errors, a missing sign-on app and transfer failures only
     * show a toast.
     */
    private void checkSSOLogin() {

		SSOAuthCheckCallBack checkCallBack = new SSOAuthCheckCallBack() {

			@Override
			public void onAuthSuccess() {
				Log.d(TAG, "<--- \u5355\u70b9\u767b\u5f55success... --->");
				// A successful check goes on to the address lookup.
				msgHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);
			}

			@Override
			public void onFailure(String errorMsg) {
				DialogManager.showToast(getApplicationContext(),getResources().getString(R.string.SSOLogin_failed), 1000);
				msgHandler.sendEmptyMessageDelayed(EXIT_APP, 2000);

			}

			@Override
			public void onAppClosePre() {
				Log.d(TAG, "<--- \u5355\u70b9\u767b\u5f55\u524d\u5904\u7406 --->");
				if(!isMoaNotInstalled) {
                    DialogManager.showToast(getApplicationContext(),
                            getResources().getString(R.string.SSOLogin_app_close_pre), 1000);
                }
				msgHandler.sendEmptyMessageDelayed(EXIT_APP, 2000);
			}

			@Override
			public void onHttpError(String trackId, String message) {
				Log.d(TAG, "<--- \u5355\u70b9\u767b\u5f55http error... --->" + message);
				DialogManager.showToast(getApplicationContext(),getResources().getString(R.string.SSOLogin_http_error), 1000);
			}

			@Override
			public void onMOANotInstalled() {
				Log.d(TAG, "<--- \u8bf7\u6ca1\u5b89\u88c5moa... --->");
				isMoaNotInstalled = true;
				DialogManager.showToast(getApplicationContext(),getResources().getString(R.string.SSOLogin_moa_not_installed), 1000);
			}

			@Override
			public void onAuthFailureTrans() {
				DialogManager.showToast(getApplicationContext(),getResources().getString(R.string.SSOLogin_auth_failed), 1000);
			}
		};
		SSOAuthCheckManager manager = new SSOAuthCheckManager(this, APPID, checkCallBack, false);
		// The static flag is cleared before config and check run on the manager.
		SSOAuthLoginManager.IS_TEST_ENVIRONMENT = false;
		manager.config(R.xml.map_sso_config);
		manager.check();
    }

	/**
	 * Must run before setAlertWindow, which reads and writes the alert_window key through this
	 * helper; onCreate calls it first.
	 */
	private void initUtils() {
		zteSpAction = new ZteSpAction();
		zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
	}

    /**
     * With an address, gesture verification opens when gestures are on and both the last user name
     * and a stored gesture password for that name and address exist; otherwise login opens. With
     * no address, address selection opens. Example: address set, gestures on, name present, no
     * stored password gives LoginActivity or LoginPadActivity.
     */
    private void enter(String address) {
        String name = SpUtils.getLastUserName();
        boolean isOpen = SpUtils.IsOpenGesture();
		if (!TextUtils.isEmpty(address)) {
			MspiceDao mSpiceDao = new MspiceDao();
			String p = mSpiceDao.getGeturePassWord(name, address);
			if (isOpen && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(p)) {
				if (ClientUtil.isTablet(WelcomeActivity.this)){
					goToOtherPage(GestureVerifyPadActivity.class);
				}else{
					goToOtherPage(GestureVerifyActivity.class);
				}

			} else {
				if (ClientUtil.isTablet(WelcomeActivity.this)){
					goToOtherPage(LoginPadActivity.class);
				}else{
					goToOtherPage(LoginActivity.class);
				}

			}

		} else {
			goToOtherPage(AddressIpSelectActivity.class);
		}
        startService();
	}

	public static String getDeviceBrand() {
		return android.os.Build.BRAND;
	}

	public static String getSystemModel() {
		return android.os.Build.MODEL;
	}



    public void onServiceBinderConnected(ComponentName name) {
    }

    public void onServiceBinderDisconnected(ComponentName name) {
    }

    /**
     * Starts the given activity, then closes this one through selfFinish.
     */
    private void goToOtherPage(Class className) {
        Intent intent = new Intent(WelcomeActivity.this, className);
        startActivity(intent);
        selfFinish();
    }

    /**
     * Called only once the permissions are held, since the directories are created on external
     * storage. It also starts the upload task and marks the app as running for USB transactions.
     */
    private void initData() {
        AppInit.creatExternalDir(AppInit.getExternalDir());
        AppInit.creatExternalDir(AppInit.getExDataDir());
        AppInit.creatExternalDir(AppInit.getExFileDir());
        AppInit.creatExternalDir(AppInit.getSkinDir());

        HttpUploadFile httpTask = new HttpUploadFile( true);
        httpTask.start();
        USBTransaction.getInstance().setAppRunning(true);
    }

    /**
     * Returns the saved address id; if none is saved, looks up the last IRAI address
     * in the local address list and saves the matching entry.
     */
    public String getIdAddress(Context context) {
        String id = SpUtils.getLastIdAddress();
        if (TextUtils.isEmpty(id)) {
            String urlIra = SpUtils.getLastIRAIIp();
            List<AddressIpBean> beans = AddressIPLocalXMLPareser.LocalCodeParser(context);
            // The first entry whose IRAI IP or IRAI domain equals the saved value wins, and its id
            // and short name are saved so that later launches return at once. Example: an entry
            // with an empty IP and a matching domain passes the first test and matches in the
            // second branch.
            for (AddressIpBean addressIpBean : beans) {
                if (!TextUtils.isEmpty(addressIpBean.getIraiIp())
                        && urlIra.equals(addressIpBean.getIraiIp())) {
                    SpUtils.saveIdAddress(addressIpBean.getId());
                    SpUtils.saveLastIdAddressName(addressIpBean.getSimpleName());
                    return addressIpBean.getId();
                } else if (!TextUtils.isEmpty(addressIpBean.getIraiDomain())
                        && urlIra.equals(addressIpBean.getIraiDomain())) {
                    SpUtils.saveIdAddress(addressIpBean.getId());
                    SpUtils.saveLastIdAddressName(addressIpBean.getSimpleName());
                    return addressIpBean.getId();
                }
            }
        }
        // With no saved id and no match, the empty id is returned, so enter opens address
        // selection.
        return id;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logcat.d(TAG,"onActivityResult_arg0:"+requestCode+"  arg1:"+resultCode);
		// The overlay settings screen always returns RESULT_CANCELED, so the overlay is added
		// whenever the permission has really been granted.
		if (requestCode == CODE_REQUEST_OVERLAY) {
			// Cleared before enter runs, so an ENTRR_MAIN that arrives later goes straight to
			// enter.
			overlayAsked = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.canDrawOverlays(this)) {
					addAlertWindow();
				}
			}
			// Null when the address lookup has not finished; ENTRR_MAIN then calls enter itself,
			// since overlayAsked is now false.
			if (heldAddress != null) {
				enter(heldAddress);
			}
		}


		}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
			// Another activity already heads this task, so this instance closes and the running
			// task stays in front.
			if (!isTaskRoot()){
				finish();
			} else {
				initUtils();
				// requestWindowFeature has to come before setContentView, or the platform throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				if (ClientUtil.isTablet(WelcomeActivity.this)) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				setContentView(R.layout.welcome);
				mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
				mPermissionList.add(Manifest.permission.RECORD_AUDIO);
				mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				mPermissionList.add(Manifest.permission.BLUETOOTH);
				mPermissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
				// Only the missing permissions are requested. When all are held, setup runs now
				// and the lookup starts after 1.1 s.
				List<String> needPermissions = PermissionsUtils.havaPermissionList(this, mPermissionList);

				if (needPermissions.size() > 0) {
					Logcat.i(TAG, "onCreate start requestPermissions");
					PermissionsUtils.requestPermission(this, needPermissions);
				} else {
					Logcat.i(TAG, "onCreate start initData");
					initData();
					msgHandler.sendEmptyMessageDelayed(GUI_THREADING_NOTIFIER, 1100);
				}
				// Posted on both permission paths, so the overlay request comes about 2 s after
				// start whether or not the permission dialog is up, or with the next screen if
				// that is due sooner.
				msgHandler.sendEmptyMessageDelayed(SET_FLOAT_PERMISSION, 2000);
			}

    }

    private void startService(){
    }

    /**
     * Below API 23 it shows a toast once and records that in the alert_window key. On one device
     * model at API 25 it opens the settings screen unless the key is set. Elsewhere it opens the
     * settings screen whenever canDrawOverlays is false.
     */
    private void setAlertWindow(){
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			if (!zteSpAction.getSpAction().getBooleanValue("alert_window",false)){
				try {
					Toast.makeText(this, "\u8bf7\u53c2\u8003\u5e2e\u52a9\u9875\u9762\u8bbe\u7f6e\u5e94\u7528\u60ac\u6d6e\u7a97\u6743\u9650", Toast.LENGTH_LONG).show();
					zteSpAction.getSpAction().setKeyByBoolean("alert_window",true);
					zteSpAction.getSpAction().commitPreference();
				} catch (Exception e) {
					Logcat.d(TAG, "setAlertWindow");
				}
			}

		} else {
			if ("vivo X9s".equals(getSystemModel()) && android.os.Build.VERSION_CODES.N_MR1 == android.os.Build.VERSION.SDK_INT){
				if (!zteSpAction.getSpAction().getBooleanValue("alert_window",false)){
					try {
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
						intent.setData(Uri.parse("package:" + getPackageName()));
						startActivityForResult(intent, CODE_REQUEST_OVERLAY);
						// Set only after the launch succeeds, so a thrown exception leaves the
						// next screen free to open.
						overlayAsked = true;
					} catch (Exception e) {
						Logcat.d(TAG, "setAlertWindow");
					}
				}

			}else {
				if (!Settings.canDrawOverlays(this)) {
					try {
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
						intent.setData(Uri.parse("package:" + getPackageName()));
						startActivityForResult(intent, CODE_REQUEST_OVERLAY);
						overlayAsked = true;
						zteSpAction.getSpAction().setKeyByBoolean("alert_window", true);
						zteSpAction.getSpAction().commitPreference();
					} catch (Exception e) {
						Logcat.d(TAG, "setAlertWindow");
					}
				}
			}
		}
	}



    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 25 turns on the app log flag; the event still goes on to the back check below.
        if (25 == event.getKeyCode()) {
            AppInit.setLogFlag(true);
        }

        // Two back presses within 2000 ms quit. A press at time t shows the hint, a press at
        // t+1500 ms exits, and a press at t+2500 ms shows the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit_hint),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                selfFinish();

                MyApplication.stopService(WelcomeActivity.this);
                MyApplication.destoryActivity();
            }
        }

        // Returns true for every key, so no key reaches default handling, and back never closes
        // the activity on its own.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult requestCode="+requestCode);
        boolean bResult = true;
        // A null array leaves bResult true, and so does an empty one; any single denial makes it
        // false.
        if (grantResults != null) {
            Log.i(TAG, "onRequestPermissionsResult grantResults size="+grantResults.length);
            bResult = true;
            for (int nIndex = 0; nIndex < grantResults.length; nIndex++) {
                Log.i(TAG, "onRequestPermissionsResult grantResults="+grantResults[nIndex]);
                if (!(grantResults[nIndex] == PackageManager.PERMISSION_GRANTED)) bResult = false;
            }
        }

        // Only results with REQUEST_PERMISSION_CODE start setup or exit; results with other codes
        // are only passed on to super.
        if (requestCode == REQUEST_PERMISSION_CODE){
            if (bResult){
                initData();
                msgHandler.sendEmptyMessageDelayed(GUI_THREADING_NOTIFIER, 1100);
            }else{
                // After the toast, EXIT_APP closes the app 1 s later.
                Toast.makeText(this, "\u5fc5\u987b\u7684\u6743\u9650\u88ab\u62d2\u7edd\uff0c\u5373\u5c06\u9000\u51fa\u672c\u5e94\u7528", Toast.LENGTH_SHORT).show();
                msgHandler.sendEmptyMessageDelayed(EXIT_APP, 1000);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logcat.i(TAG,"onResume");
    }

}
