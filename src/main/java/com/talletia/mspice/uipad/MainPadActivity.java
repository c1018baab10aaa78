/*
 * Runs the tablet main screen: a pager with three fragments (desktop list, config, settings),
 * switched by a three-tab bar, plus a back-key exit dialog. When the inherited service binder
 * connects, one ServiceCallBack is registered for start and restart results. The stored login
 * result is then read and either fills the desktop fragment with its desktop list or triggers
 * selfFinish. Desktop start and restart requests go through the binder proxy while a shared
 * progress dialog is up. Delayed dismissals and the restart timeout all run on one Handler, which
 * onDestroy clears.
 */
package com.talletia.mspice.uipad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.adapter.FragmentAdapter;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.ui.ABinderActivity;
import com.talletia.mspice.ui.GestureVerifyActivity;
import com.talletia.mspice.ui.LoginActivity;
import com.talletia.mspice.ui.callback.IIraiRestartCallBack;
import com.talletia.mspice.ui.callback.IIraiStartCallBack;
import com.talletia.mspice.uipad.fragment.ConfigPadFragment;
import com.talletia.mspice.uipad.fragment.DesktopPadFragment;
import com.talletia.mspice.uipad.fragment.SettingPadFragment;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.ToastAction;
import com.talletia.mspice.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainPadActivity extends ABinderActivity {
	private static final String TAG = MainPadActivity.class.getSimpleName();

	private MyViewPager mViewPager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private LinearLayout desktop_ll, appstore_ll, config_ll;
	private TextView desktop_tv, appstore_tv, config_tv;
	private ImageView desktop_iv, appstore_iv, config_iv, desktop_right_iv,
			appstore_right_iv, config_right_iv;
	private FragmentAdapter mAdapter;

	/**
	 * Created in initData as pager page 0, and later receives the desktop list from
	 * onServiceBinderConnected.
	 */
	public DesktopPadFragment desktopPadFragment;

	/**
	 * A single object serves both callback interfaces and is registered under this class as the
	 * key for each.
	 */
	private ServiceCallBack iraiAsyncCallback;

	private java.lang.String username;

	private MspiceDao spiceDao;

	private java.lang.String idAddress;

	private java.lang.String gestureCode;

	/**
	 * Refreshed from SpUtils on every call to enterLoginOrGestureActivity, so the false start
	 * value is never read.
	 */
	private boolean openGesture = false;
	private AlertDialog exitDialog;
	private ToastAction toastAction;
	/**
	 * Set only when the stored login result is a desktop-list bean. startDeskTop and
	 * reStartDeskTop index into it, so they depend on the binder having connected successfully
	 * first.
	 */
	private CsGetDesktopListBean getDesktopListBean;
	/**
	 * Shared by the initial load, start and restart flows; each flow replaces the message before
	 * showing it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * every posted runnable runs there.
	 */
	private Handler mhandler = new Handler();

	/**
	 * 桌面重启标志
	 */
	private boolean isRestarting = false;
	/**
	 * 桌面重启超时时间
	 */
	private int RESTART_TIME_OUT = 60 * 1000;


	/**
	 * Clears all tabs first, then highlights one by setting its text colour, icon, right marker
	 * and background. Indices 0, 1 and 2 match the pager positions set in initData, and any other
	 * index leaves every tab unhighlighted.
	 */
	private void chooseTextView(int id) {
		resetTextView();
		switch (id) {
		case 0:
			desktop_tv.setTextColor(getResources().getColor(R.color.icon_at));
			desktop_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_desktop_at));
			desktop_right_iv.setVisibility(View.VISIBLE);
			desktop_ll.setBackgroundColor(getResources().getColor(
					R.color.icon_bg_at));
			break;
		case 1:
			appstore_tv.setTextColor(getResources().getColor(R.color.icon_at));
			appstore_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_app_at));
			appstore_right_iv.setVisibility(View.VISIBLE);
			appstore_ll.setBackgroundColor(getResources().getColor(
					R.color.icon_bg_at));
			break;
		case 2:
			config_tv.setTextColor(getResources().getColor(R.color.icon_at));
			config_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_set_at));
			config_right_iv.setVisibility(View.VISIBLE);
			config_ll.setBackgroundColor(getResources().getColor(
					R.color.icon_bg_at));
			break;
		default:
			break;
		}
	}

	/**
	 * Fragment order here fixes the tab-to-page mapping, for example tab 1 shows
	 * ConfigPadFragment. exitDialog must already exist because the settings fragment receives it,
	 * which is why onCreate calls initFinishDialogView first.
	 */
	private void initData() {
		desktopPadFragment = new DesktopPadFragment();
		fragments.add(desktopPadFragment);
		fragments.add(new ConfigPadFragment());
		SettingPadFragment settingPadFragment=new SettingPadFragment();
		settingPadFragment.setAragment(exitDialog);
		fragments.add(settingPadFragment);
		mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setNoScroll(true);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new TabOnPageChangeListener());
		// With three pages, a limit of 2 keeps both other pages alive from any position, so no
		// fragment is torn down when switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		// The tab for page 0 is already highlighted by initView, so the first highlight does not
		// depend on the page listener firing here.
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Confirm calls MyApplication.destoryActivity, logs out through the proxy only when it is
	 * bound, then opens the login or gesture screen. Cancel just closes the dialog.
	 */
	private void initFinishDialogView() {
		exitDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.prompt)
				.setMessage(R.string.prompt_message_finish)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MyApplication.destoryActivity();
								if (iraiServiceBinderProxy != null){
									iraiServiceBinderProxy.toLogOut();
								}
								enterLoginOrGestureActivity();
							}

						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

							}
						}).create();
	}

	/**
	 * Because the dialog is not cancelable, it closes only through the code paths that call
	 * dismiss: the initial load runnable, onStart, onRestart and the restart timeout.
	 */
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog
				.setMessage(getResources().getString(R.string.load));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
	}

	/**
	 * Must run before initlistener and initData, because both use the views looked up here.
	 */
	private void initView() {
		desktop_ll = (LinearLayout) findViewById(R.id.desktop_ll);
		appstore_ll = (LinearLayout) findViewById(R.id.appstore_ll);
		config_ll = (LinearLayout) findViewById(R.id.config_ll);
		desktop_tv = (TextView) findViewById(R.id.desktop_tv);
		appstore_tv = (TextView) findViewById(R.id.appstore_tv);
		config_tv = (TextView) findViewById(R.id.config_tv);
		desktop_iv = (ImageView) findViewById(R.id.desktop_iv);
		appstore_iv = (ImageView) findViewById(R.id.appstore_iv);
		config_iv = (ImageView) findViewById(R.id.config_iv);
		desktop_right_iv = (ImageView) findViewById(R.id.desktop_right_iv);
		appstore_right_iv = (ImageView) findViewById(R.id.appstore_right_iv);
		config_right_iv = (ImageView) findViewById(R.id.config_right_iv);
		mViewPager = (MyViewPager) findViewById(R.id.main_vp);

		chooseTextView(0);
	}

	
	/**
	 * A click only moves the pager; the highlight then follows through
	 * TabOnPageChangeListener.onPageSelected.
	 */
	private void initlistener() {
		desktop_ll.setOnClickListener(new TabOnClickListener(0));
		appstore_ll.setOnClickListener(new TabOnClickListener(1));
		config_ll.setOnClickListener(new TabOnClickListener(2));
	}

	private void resetTextView() {
		desktop_tv.setTextColor(getResources().getColor(R.color.icon_nomal));
		appstore_tv.setTextColor(getResources().getColor(R.color.icon_nomal));
		config_tv.setTextColor(getResources().getColor(R.color.icon_nomal));

		desktop_iv.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_desktop));
		appstore_iv.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_app));
		config_iv.setImageDrawable(getResources()
				.getDrawable(R.drawable.icon_set));

		desktop_right_iv.setVisibility(View.GONE);
		appstore_right_iv.setVisibility(View.GONE);
		config_right_iv.setVisibility(View.GONE);

		desktop_ll.setBackgroundColor(getResources().getColor(R.color.icon_bg));
		appstore_ll.setBackgroundColor(getResources().getColor(R.color.icon_bg));
		config_ll.setBackgroundColor(getResources().getColor(R.color.icon_bg));
	}

	/**
	 * Reads the last user name and address, then looks up that user's stored gesture code. The
	 * gesture screen opens only when gestures are enabled and the code is non-empty. For example,
	 * gestures on with no stored code leads to the login screen. ClientUtil.isTablet picks the
	 * tablet or phone variant. This activity is not finished here.
	 */
	public void enterLoginOrGestureActivity() {
		openGesture = SpUtils.IsOpenGesture();
		username = SpUtils.getLastUserName();
		idAddress = SpUtils.getLastIdAddress();
		gestureCode = spiceDao.getGeturePassWord(username, idAddress);
		Intent intent;
		if (openGesture && !TextUtils.isEmpty(gestureCode)) {
			if (ClientUtil.isTablet(MainPadActivity.this)) {
				intent = new Intent(MainPadActivity.this,
						GestureVerifyPadActivity.class);
			} else {
				intent = new Intent(MainPadActivity.this,
						GestureVerifyActivity.class);
			}
		} else {
			if (ClientUtil.isTablet(MainPadActivity.this)) {
				intent = new Intent(MainPadActivity.this,
						LoginPadActivity.class);
			} else {
				intent = new Intent(MainPadActivity.this, LoginActivity.class);
			}
		}
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: views, listeners and both dialogs must exist before initData, which uses
		// mViewPager and exitDialog.
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		toastAction = new ToastAction();
		spiceDao = new MspiceDao();
		initView();
		initlistener();
		initProgressDialog();
		initFinishDialogView();
		initData();
		startSecDaemonService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending load, dismiss or timeout runnables so they cannot touch the dialog or
		// fragment after destruction.
		mhandler.removeCallbacksAndMessages(null);
		iraiServiceBinderProxy.unRegisterIraiStartCallBack(MainPadActivity.class);
		iraiServiceBinderProxy.unRegisterIraiRestartCallBack(MainPadActivity.class);
		stopSecDaemonService();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and only shows the exit dialog, so it never finishes this activity
		// directly.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onSaveInstanceState(
			Bundle outState) {
		Log.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		if (outState != null) {
			Log.d(TAG, "onSaveInstanceState_remove");
			// Removes the support library's saved fragment state so a re-created activity does not
			// restore old fragments alongside the fresh ones that initData adds.
			outState.remove("android:support:fragments");
		}
	
	}
	
	public void startSecDaemonService(){  }

	public void stopSecDaemonService(){  }

	@Override
	public void onServiceBinderConnected(ComponentName componentName) {
		// The callback is registered before the login result is read, so later start or restart
		// results reach this activity.
		iraiAsyncCallback = new ServiceCallBack();
		iraiServiceBinderProxy.registerIraiStartCallBack(MainPadActivity.class, iraiAsyncCallback);
		iraiServiceBinderProxy.registerIraiRestartCallBack(MainPadActivity.class, iraiAsyncCallback);
		ResultBean bean = iraiServiceBinderProxy.getLoginResutBean();
		if (bean != null && bean.getType().equalsIgnoreCase(CsGetDesktopListBean.TAG)) {
			getDesktopListBean = (CsGetDesktopListBean) bean;
			// A failed result only shows its message; the activity stays open with an empty
			// desktop list.
			if (!getDesktopListBean.ifSucc()) {
				toastAction.makeToast(getDesktopListBean.getMesg());
			} else {
				Logcat.d(TAG, getDesktopListBean.toString());
				// On success the dialog dismissal and the list update are posted with a 200 ms
				// delay instead of running inline.
				mhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						desktopPadFragment.updataView(getDesktopListBean.getDesktopList());
					}
				}, 200);
			}
		} else {
			// Reached when there is no stored result or it is not a desktop-list bean.
			selfFinish();
		}
	}

	@Override
	public void onServiceBinderDisconnected(ComponentName componentName) {
		Logcat.d(TAG, "onServiceBinderDisconnected");
		// Only the callbacks are dropped; getDesktopListBean keeps its last value.
		iraiServiceBinderProxy.unRegisterIraiStartCallBack(MainPadActivity.class);
		iraiServiceBinderProxy.unRegisterIraiRestartCallBack(MainPadActivity.class);
	}

	/**
	 * 获取桌面列表，进行桌面重启
	 * 
	 */
	public void reStartDeskTop(int index) {
		// isRestarting is set before the timeout is posted, so whichever runs first, the reply or
		// the timeout, clears it. The other then does nothing. For example, a reply after 5 s
		// shows the server message, and the 60 s timeout later finds the flag false and does
		// nothing.
		progressDialog.setMessage(MyRInfo.getStringByID(R.string.wait_to_restart));
		progressDialog.show();
		isRestarting = true;
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isRestarting) {
					isRestarting = false;
					progressDialog.dismiss();// 停止progressDialog的显示
					toastAction.makeToast(MyRInfo.getStringByID(R.string.restart_time_out));
				}
			}
		}, RESTART_TIME_OUT);
		// The index must be valid for getDesktopListBean.
		iraiServiceBinderProxy.toRestart(getDesktopListBean.getDesktop(index));
	}

	/**
	 * 获取桌面列表，启动桌面
	 */
	public void startDeskTop(int index) {
		// There is no flag or timeout here; the dialog is closed by the onStart callback.
		progressDialog.setMessage(MyRInfo.getStringByID(R.string.wait_irai));
		progressDialog.show();
		iraiServiceBinderProxy.toStart(getDesktopListBean.getDesktop(index));
	}

	class ServiceCallBack implements IIraiStartCallBack, IIraiRestartCallBack {

		@Override
		public void onStart(CsGetDesktopListBean.Desktop desktop, ResultBean resultBean) {
			Logcat.d(TAG, "onStart : " + resultBean.toString());
			// The dismissal is delayed 500 ms on success and failure alike, while a failure
			// message is shown at once.
			mhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}, 500);
			if (!resultBean.ifSucc()) { // 启动失败
				toastAction.makeToast(resultBean.getMesg());
			}
		}

		@Override
		public void onRestart(CsGetDesktopListBean.Desktop desktop, ResultBean resultBean) {
			Logcat.d(TAG, "onRestart , " + desktop.toString() + ":" + resultBean.toString());
			// A reply that arrives after the timeout finds the flag cleared and is ignored, so
			// only one toast appears. Otherwise the server message is shown whether the restart
			// succeeded or failed.
			if (isRestarting) {
				isRestarting = false;
				progressDialog.dismiss();// 停止progressDialog的显示
				toastAction.makeToast(resultBean.getMesg());
			}
		}

	}

	
	
	public class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			mViewPager.setCurrentItem(index);
		}
	}

	public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab highlight in step with the page whether it changed by a tab click or
			// by setCurrentItem.
			chooseTextView(position);
		}

	}
}
