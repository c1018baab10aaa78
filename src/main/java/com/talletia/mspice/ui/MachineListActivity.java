/*
 * Shows the desktops returned by login and lets the user start or restart them through the bound
 * service. onCreate shows a loading dialog. When the service binder connects, the activity
 * registers for start and restart results and reads the login result. If that result is a
 * successful desktop list, it builds one row view per desktop and records the row in
 * deskTopViewMap, and a single desktop is started at once without a click. Start and restart
 * outcomes come back through ServiceCallBack, which closes the wait dialog and reports the
 * message. Quitting logs out and opens the gesture check or the login screen, in its phone or
 * tablet variant.
 */
package com.talletia.mspice.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean.Desktop;
import com.talletia.mspice.ui.callback.IIraiRestartCallBack;
import com.talletia.mspice.ui.callback.IIraiStartCallBack;
import com.talletia.mspice.uipad.GestureVerifyPadActivity;
import com.talletia.mspice.uipad.LoginPadActivity;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.ToastAction;
import com.talletia.mspice.util.ZxinosEncryptAction;
import com.talletia.mspice.view.AVirtualDeskView;
import com.talletia.mspice.view.DeskTopView;
import com.talletia.mspice.view.SessionAppView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineListActivity extends ABinderActivity implements AVirtualDeskView.MyClickListener {
	private final static String TAG = MachineListActivity.class.getSimpleName();
	/**
	 * Static, so other code can tell whether this screen is alive: set in onCreate and cleared in
	 * onDestroy.
	 */
	public static boolean ifStarting = false;
	private Context context;
	private ToastAction toastAction;
	public TextView welcomeView;
	public Button quitButton;
	private ProgressDialog progressDialog;
	private AlertDialog exitDialog;
	private ServiceCallBack iraiAsyncCallback;
	private CsGetDesktopListBean getDesktopListBean;
	private LinearLayout deskTopListlayout;
	private MspiceDao spiceDao;
	/**
	 * Maps each desktop to its row view so restart results can find the row to update; lookups
	 * depend on how Desktop implements equals and hashCode.
	 */
	public Map<Desktop, AVirtualDeskView> deskTopViewMap;
	private ZteSpAction zteSpAction;
	private ConnectionBean selectedDbBean;
	private boolean openGesture = false;
	private String username;
	private String idAddress;
	private String gestureCode;

	@Override
	public void onServiceBinderConnected(ComponentName name) {
		iraiAsyncCallback = new ServiceCallBack();
		// Registered under this class, the same key onDestroy uses to unregister.
		iraiServiceBinderProxy.registerIraiStartCallBack(MachineListActivity.class, iraiAsyncCallback);
		iraiServiceBinderProxy.registerIraiRestartCallBack(MachineListActivity.class, iraiAsyncCallback);
		// progressDialog is read without a null check, so it must already exist; onCreate creates
		// it and shows it while waiting for this connection.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ResultBean myResutBean = iraiServiceBinderProxy.getLoginResutBean();
		// A null result, or any result whose type is not the desktop-list tag (compared without
		// case), closes the screen.
		if (myResutBean == null
				|| !myResutBean.getType().equalsIgnoreCase(CsGetDesktopListBean.TAG)) {
			MachineListActivity.this.selfFinish();
			return;
		}
		selectedDbBean = iraiServiceBinderProxy.getSelectedConnectionBean();
		// The stored user name is passed through ZxinosEncryptAction.decoder before it is shown.
		welcomeView.setText(getResources().getString(R.string.welcome)+ZxinosEncryptAction.decoder(selectedDbBean.getUserName())+"!");
		getDesktopListBean = (CsGetDesktopListBean) myResutBean;
		// On a failed result the message is toasted and no rows are built, so the list stays
		// empty.
		if (!getDesktopListBean.ifSucc()) {
			toastAction.makeToast(getDesktopListBean.getMesg());
			return;
		}
		Logcat.d(TAG, getDesktopListBean.toString());
		updataView(getDesktopListBean.getDesktopList());
		// With exactly one desktop it is started straight away, and the wait message stays up
		// until ServiceCallBack.onStart dismisses it.
		if (getDesktopListBean.getDesktopList().size() == 1) {
			progressDialog.setMessage(MyRInfo.getStringByID(R.string.wait_irai));
			progressDialog.show();
			
			iraiServiceBinderProxy.toStart(getDesktopListBean.getDesktop(0));
		}
	}

	@Override
	public void onServiceBinderDisconnected(ComponentName name) {
		
	}

	public void updataView(List<Desktop> list ) {
		// Only the layout is emptied; deskTopViewMap keeps earlier entries, and new rows replace
		// the entries of equal desktops.
		deskTopListlayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		float scale = getResources().getDisplayMetrics().density;
		// Negative margin in pixels scaled by density: density 2.0 gives -16, so each row after
		// the first overlaps the one above it.
		params.topMargin = (int) (-8 * scale);
		AVirtualDeskView deskView;
		for (int i = 0; i < list.size(); i++) {
			// Row type and background follow the index: 0 and 2 are DeskTopView and 1 and 3 are
			// SessionAppView, each with its own background, and index 4 onward are DeskTopView
			// sharing the fifth background.
			if (i==0) {
				deskView = new DeskTopView(context, R.drawable.selector_list_item1, i);
			} else if (i==1) {
				deskView = new SessionAppView(context, R.drawable.selector_list_item2, i);
			}else if (i==2) {
				deskView = new DeskTopView(context, R.drawable.selector_list_item3, i);
			}else if (i==3) {
				deskView = new SessionAppView(context, R.drawable.selector_list_item4, i);
			} else {
				deskView = new DeskTopView(context, R.drawable.selector_list_item5, i);
			}
			// Each view gets its list index i, and onClickListener treats the position it receives
			// as an index into the same desktop list.
			View view = deskView.initView();
			deskView.setVdName(list.get(i).getVdName());
			deskView.setMyClickListener(this);
			if (i!=0) {//默认贴靠方式不需要设置margin,自定义节点均需要设置
				// One params object is shared by every row after the first.
				view.setLayoutParams(params);
			}
			deskTopViewMap.put(list.get(i), deskView);
			deskTopListlayout.addView(view);
		}
	}
	
	private void initFinishDialogView() {
		exitDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.prompt_message_finish)
                .setPositiveButton(R.string.confirm,
                  new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog,
                                          int which) {

                                  // The logout request is sent before the next screen opens, and
                                  // only when the service proxy exists.
                                  MyApplication.destoryActivity();
                  	  			  if (iraiServiceBinderProxy != null) {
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
	
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(R.string.load));
		progressDialog.setIndeterminate(true);//设置进度条是否为不明确
		progressDialog.setCancelable(false);//设置回退按钮是否起作用
	}
	
	public void enterLoginOrGestureActivity() {
		// Reads the same preference keys and stored pattern that GestureEditActivity writes.
		openGesture = zteSpAction.getSpAction().getBooleanValue("appIsOpenGesture", false);
		username = zteSpAction.getSpAction().getStringValue("irai_name", "");
		idAddress = zteSpAction.getSpAction().getStringValue("idAddress", "");
		gestureCode = spiceDao.getGeturePassWord(username, idAddress);
		Intent intent;
		boolean isTablet = ClientUtil.isTablet(this);
		// Gesture verification needs both the flag and a non-empty stored pattern, and otherwise
		// login opens; ClientUtil.isTablet picks the pad or phone variant of either screen.
		if(openGesture && !TextUtils.isEmpty(gestureCode)){
			if(isTablet){
				intent = new Intent(MachineListActivity.this, GestureVerifyPadActivity.class);
			}else{
				intent = new Intent(MachineListActivity.this, GestureVerifyActivity.class);
			}
		}else{
			if(isTablet){
				intent = new Intent(MachineListActivity.this, LoginPadActivity.class);
			}else{
				intent = new Intent(MachineListActivity.this, LoginActivity.class);
			}
		}
		startActivity(intent);
	}
	
	public void findView() {
		welcomeView = (TextView) findViewById(R.id.activity_desktop_list_welcome);
		quitButton = (Button) findViewById(R.id.activity_desktop_list_quit);
		deskTopListlayout = (LinearLayout) findViewById(R.id.activity_desktop_list_layout);//虚拟桌面列表父容器
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: it opens the exit confirmation instead of closing the screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitDialog.show();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClickListener(View view, int position) {
		Logcat.d(TAG, "onClickListener : "+position +", "+getDesktopListBean.getDesktopList().get(position));
		// Both row types share these handlers: their main buttons start the desktop, and their
		// type areas ask whether to restart it.
		switch (view.getId()) {
		case R.id.view_desk_top_button:
		case R.id.view_session_app_button:
			progressDialog.setMessage(MyRInfo.getStringByID(R.string.wait_irai));
			progressDialog.show();
			// The wait dialog stays up until the start callback dismisses it.
			iraiServiceBinderProxy.toStart(getDesktopListBean.getDesktop(position));
			break;
		case R.id.view_desk_top_type:
		case R.id.view_session_app_type:
			showRestartDialogView(position);
			break;
		}
	}
	
	/**
	 * Receives the results of toStart and toRestart from the service; each result closes the wait
	 * dialog if it is showing.
	 */
	class ServiceCallBack implements IIraiStartCallBack, IIraiRestartCallBack {
		
		@Override
		public void onStart(Desktop desktop, ResultBean myResutBean) {
			Logcat.d(TAG, "onStart : "+myResutBean.toString());
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// On start, only failures are toasted.
			if (!myResutBean.ifSucc()) {
				toastAction.makeToast(myResutBean.getMesg());
			}
		}

		@Override
		public void onRestart(Desktop desktop, ResultBean result) {
			Logcat.d(TAG, new StringBuilder("onRestart , ").append(desktop == null ? "" : desktop.toString()).append(":").append(result.toString()).toString());
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Restart messages are toasted whether or not the restart succeeded, and the row
			// leaves its restarting state when its desktop is found in deskTopViewMap.
			toastAction.makeToast(result.getMesg());
			if (desktop != null) {
				AVirtualDeskView avirtualview = deskTopViewMap.get(desktop);
				if (avirtualview != null) {
					avirtualview.onUnRestarting();
				}
			}
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_desktop_list);
		context = this;
		ifStarting = true;
		
		spiceDao = new MspiceDao();
		toastAction = new ToastAction();
		
		zteSpAction = new ZteSpAction();
		zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
		
		deskTopViewMap = new HashMap<Desktop, AVirtualDeskView>();
		findView();
		
		quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// exitDialog is built by initFinishDialogView below; this listener only runs on a
            	// click, after onCreate has finished.
            	exitDialog.show();
            }
        });
		// Both dialogs are built after findView, and the progress dialog is shown until
		// onServiceBinderConnected dismisses it.
		initFinishDialogView();
		initProgressDialog();
		progressDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering uses the class key from onServiceBinderConnected and is skipped when no
		// service proxy exists.
		ifStarting = false;
		if(iraiServiceBinderProxy != null){
			iraiServiceBinderProxy.unRegisterIraiStartCallBack(MachineListActivity.class);
			iraiServiceBinderProxy.unRegisterIraiRestartCallBack(MachineListActivity.class);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private void showRestartDialogView(final int position) {
		new AlertDialog.Builder(MachineListActivity.this)
		.setTitle(R.string.prompt)
		.setMessage(R.string.prompt_message_restart)
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
			int which) {
				// The restart request is sent first, then the row is marked as restarting;
				// onRestart in ServiceCallBack clears that mark.
				iraiServiceBinderProxy.toRestart(getDesktopListBean.getDesktop(position));
				Desktop desktop = getDesktopListBean.getDesktop(position);
				if (desktop != null) {
					AVirtualDeskView avirtualview = deskTopViewMap.get(desktop);
					if (avirtualview != null) {
						avirtualview.onRestarting();
					}
				}
			}
		})
		.setNegativeButton(R.string.cancel,
			new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
			int which) {
				dialog.cancel();
			}
		})
		.create().show();
	}
}
