/*
 * Runs the login screen: it shows the network type and measured speed as an icon and label, sends
 * the typed credentials to the inherited login flow, offers a dropdown of saved user names, and
 * opens a server-choice popup when a server list arrives. All screen updates arrive as messages on
 * uiHandler, which drops queued copies of each message type after handling one. findView must run
 * before initView, because initView wires listeners onto the views that findView looks up.
 * initView is also the only place listNamePopWindow is created, and the back key, touch handlers
 * and handler cases all use it.
 */
package com.talletia.mspice.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.eldetix.mobile.R;
import com.talletia.mspice.CheckNetAndSpeendAction;
import com.talletia.mspice.MsgType;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.entity.json.CsServerListBean;
import com.talletia.mspice.entity.json.IraiSpeedBean;
import com.talletia.mspice.http.HttpSpeedData;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack.IraiSpeed;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack.IraiType;
import com.talletia.mspice.ui.uilistner.MyTouchListener;
import com.talletia.mspice.util.AnimatorUtils;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.ToastAction;
import com.talletia.mspice.view.MyEditTextView;
import com.talletia.mspice.view.RotatePopWindow;

import java.util.List;

/**
 * Fills in the inherited hooks (initUiHandler, findView, initView, refushViewAfterResum) and
 * extends login; uiHandler, handler, userNameList and iraiServiceBinderProxy come from
 * BaseLoginActivity.
 */
public class LoginActivity extends BaseLoginActivity {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private TextView netTv, idAddressName, nameLine, loginBtn;
	private LinearLayout loginLayout;
	private ImageView netIv, listMoreBtn, contentLayout;
	private MyEditTextView userNameEdit, passwordEdit, timepassEdit;
	private TextView settingBtn;
	/**
	 * True after changeView picks the full layout and false after it picks the compact one;
	 * listMoreBtn reads it to decide whether to hide the keyboard before showing the dropdown.
	 */
	private boolean isLarge = true;
	private RotatePopWindow listNamePopWindow;
	private RelativeLayout paddinglayout1, paddinglayout2, paddinglayout3,
			paddinglayout4, paddinglayout5;
	private ViewGroup.LayoutParams params4, params;
	private InputMethodManager inputMethodMananger;
	private ProgressBar mProgressBar;
	/**
	 * Connection-type label set by MSG_NET; later joined with netState as "type,state", or left
	 * empty for IDLE.
	 */
	private String netType = "";
	private String netState = ""; // 显示网络速度状态,如：不稳定
	private Animation rotateAnimation;
	/**
	 * Offset last applied by changeView; when a new pass computes the same value, the layout is
	 * not rebuilt. It starts at 0.
	 */
	private int prevBottomOffset ;
	private View domainView;
	private Spinner domainSpinner;
	private Button domainConfirmBtn;
	private PopupWindow domainWindow;
	/**
	 * Set by MSG_ON_USER_ASCRIPTION; the confirm button maps the spinner choice back to a bean
	 * through cityNameArray.
	 */
	private List<CsServerListBean> listBean;
	private String[] cityNameArray;
	private boolean islogedByDomain = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "taskid=" + getTaskId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listNamePopWindow.isShow()) {
				hideNameList();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initUiHandler() {
		// A Handler built without a Looper uses the creating thread's Looper, so every case below
		// runs on that thread and may touch views directly.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MsgType.MSG_NET:
					// 网络类型回调
					if(getIraiNetwork() != null){
						// Maps the network type to netType: LAN gives the inner-network label,
						// INTERNET and TIMEOUT the outer one, IDLE an empty label in the ok color,
						// and NONE or UNKNOWN a red label and off icon. Each of these is also
						// passed to dynamicAddSkinEnableView with the same resource.
						if (getIraiNetwork().equals(IraiType.LAN)) {
							netType = getResources().getString(R.string.inNet);
						} else if (getIraiNetwork().equals(IraiType.INTERNET)
								||getIraiNetwork().equals(IraiType.TIMEOUT)) {
							netType = getResources().getString(R.string.outNet);
						} else if (getIraiNetwork().equals(IraiType.IDLE)) {
							netType = "";
							netTv.setTextColor(getResources().getColor(
									R.color.webok));
						} else if (getIraiNetwork().equals(IraiType.NONE)) {
							netType = getResources().getString(R.string.noNet);
							netTv.setTextColor(getResources().getColor(
									R.color.weboff));
							netIv.setBackgroundResource(R.drawable.iconlogin_weboff);
							dynamicAddSkinEnableView(netIv, "background", R.drawable.iconlogin_weboff);
							dynamicAddSkinEnableView(netTv, "textColor", R.color.weboff);
						} else if (getIraiNetwork().equals(IraiType.UNKNOWN)) {
							netType = getResources().getString(R.string.error_Net);
							netTv.setTextColor(getResources().getColor(
									R.color.weboff));
							netIv.setBackgroundResource(R.drawable.iconlogin_weboff);
							dynamicAddSkinEnableView(netIv, "background", R.drawable.iconlogin_weboff);
							dynamicAddSkinEnableView(netTv, "textColor", R.color.weboff);
						}
						netTv.setText(netType);
						//只第一次显示"检查网络"
						if(CheckNetAndSpeendAction.getAction().isFirstIraiSpeedCheck()){
							netIv.setVisibility(View.GONE);
							mProgressBar.setVisibility(View.VISIBLE);
							System.out.println("网络质量: first哈哈");
						}else{
							sendEmptyMessageDelayed(MsgType.MSG_NET_Quality, 1000L);
							System.out.println("网络质量: 哈哈");
						}
					}else{
						// Returning here also skips the removeMessages call at the end, so queued
						// MSG_NET copies stay in the queue.
						return;
					}
					break;
				case MsgType.MSG_NET_WELL:
					String okId = (String) msg.obj;
					netIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.iconlogin_webok));
					dynamicAddSkinEnableView(netIv, "background", R.drawable.iconlogin_webok);
					netTv.setText(okId);
					break;
				case MsgType.MSG_NET_WRONG:
					String errId = (String) msg.obj;
					netIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.iconlogin_weboff));
					dynamicAddSkinEnableView(netIv, "background", R.drawable.iconlogin_weboff);
					netTv.setText(errId);
					break;
				case MsgType.MSG_LOGIN_FAIL:
					// Re-enables the fields and button that the login click disabled.
					loginBtn.setClickable(true);
					userNameEdit.setEnabled(true);
					passwordEdit.setEnabled(true);
					if (timepassEdit != null) {
						timepassEdit.setEnabled(true);
					}
					dismissProgressDialog();
					if (msg.obj != null) {
						
						String errorinfo = (String) msg.obj;
						// VPN 注销后的未知错误不提示
						if (iraiServiceBinderProxy != null && iraiServiceBinderProxy.getIsVpnlogout() && errorinfo.endsWith(MyRInfo.getStringByID(R.string.VPN_SERVICE_UNKWON_ERROR)))
						{
							break;
						}
						new ToastAction().makeToast(errorinfo);
					}
					break;
				case MsgType.MSG_LOGIN_SUCEE:
					loginBtn.setClickable(true);
					userNameEdit.setEnabled(true);
					passwordEdit.setEnabled(true);
					if (timepassEdit != null) {
						timepassEdit.setEnabled(true);
					}
					// enterCanves runs before the progress dialog is dismissed.
					enterCanves();
					dismissProgressDialog();
					break;
				case MsgType.MSG_LOGIN_SHOWLISTNAME:
					showNameList();
					break;
				case MsgType.MSG_LOGIN_SHOW_DELETE_LISTNAME:
					// Reloads the dropdown from userNameList so a removed name disappears from it.
					listNamePopWindow.setData(userNameList);
					break;
				case MsgType.MSG_LOGIN_SHOW_SELECT_LISTNAME:
					if (msg.obj != null) {
						String name = (String) msg.obj;
						// Picking a saved name clears both password fields, so the old secrets are
						// not sent with the new name.
						userNameEdit.setText(name);
						// 将密码置为空
						passwordEdit.setText("");
						if(timepassEdit != null){
							timepassEdit.setText(""); 
						}
					}
					hideNameList();
					break;
				case MsgType.MSG_NET_SPEED:
					// 网络质量检测完成
					CheckNetAndSpeendAction.getAction().setFirstIraiSpeedCheck(false);
					if (msg.obj != null) {
						IraiSpeedBean iraiSpeedBean = (IraiSpeedBean) msg.obj;
							// BAD shows only the bad label, without the type. GOOD and MEDIUM join
							// the type and state, and a NONE or UNKNOWN network empties the state.
							// Example: type "outer" and state "good" give "outer,good"; with an
							// empty type the result is just "good", because the comma is added
							// only when both parts are non-empty.
							if (iraiSpeedBean.getIraiSpeed().equals(IraiSpeed.BAD)) {
								netState = getResources().getString(
										R.string.net_bad);
								netIv.setBackgroundResource(R.drawable.iconlogin_weboff);
								netTv.setTextColor(getResources().getColor(
										R.color.weboff));
								netTv.setText(netState);
								dynamicAddSkinEnableView(netIv, "background", R.drawable.iconlogin_weboff);
								dynamicAddSkinEnableView(netTv, "textColor", R.color.weboff);
							} else {
								if (iraiSpeedBean.getIraiSpeed().equals(IraiSpeed.GOOD)) {
									netState = getResources().getString(
											R.string.net_well);
									netIv.setBackgroundResource(R.drawable.iconlogin_webok);
									netTv.setTextColor(getResources().getColor(
											R.color.webok));
									dynamicAddSkinEnableView(netIv, "background", R.drawable.iconlogin_webok);
									dynamicAddSkinEnableView(netTv, "textColor", R.color.webok);
								} else if (iraiSpeedBean.getIraiSpeed()
										.equals(IraiSpeed.MEDIUM)) {
									netState = getResources().getString(
											R.string.net_not_well);
									netTv.setTextColor(getResources().getColor(
											R.color.webpoor));
									netIv.setBackgroundResource(R.drawable.iconlogin_webpoor);
									dynamicAddSkinEnableView(netIv, "background", R.drawable.iconlogin_webpoor);
									dynamicAddSkinEnableView(netTv, "textColor", R.color.webpoor);
								}
								if(getIraiNetwork() != null && (getIraiNetwork().equals(IraiType.NONE)||getIraiNetwork().equals(IraiType.UNKNOWN))){
									netState = "";
								}
								if (!TextUtils.isEmpty(netType) && !TextUtils.isEmpty(netState)) {
									netState = "," + netState;
								}
								netTv.setText(netType + netState);
							}
							// The icon replaces the spinner only when a result object came with
							// the message; a null obj leaves the spinner showing.
							netIv.setVisibility(View.VISIBLE);
							mProgressBar.setVisibility(View.GONE);
						}
					break;
				case MsgType.MSG_ON_USER_ASCRIPTION:
					islogedByDomain  = true;
					listBean = (List<CsServerListBean>)msg.obj;
					String logedCityName = SpUtils.getCitynameSelectedStr();
					String logedInnerIp = SpUtils.getInneripSelectedStr();
					Logcat.d(TAG, "loginActivity:logedCityName="+logedCityName+", logedInnerIp = "+logedInnerIp);
					// The array is sized to the whole list and filled in list order. A bean whose
					// saved city and inner IP both match ends the loop and logs in against that
					// IP.
					cityNameArray = new String[listBean.size()];
					boolean domainIsMatched = false;
					int j = 0;
					for(CsServerListBean bean : listBean)
					{
						Logcat.d(TAG, "cityname:"+bean.getCityName()+" id:"+bean.getId()+" innerIP:"+bean.getInnerIp());
						if(logedCityName.equals(bean.getCityName()))
						{
							if(logedInnerIp.equals(bean.getInnerIp()))
							{
								domainIsMatched = true;
								iraiServiceBinderProxy.toLoginUserAscription(bean.getInnerIp());
								break;
							}
						} 
						// Beans are added here whenever they are not the full match, including
						// those whose city matches but whose IP differs.
						cityNameArray[j] = bean.getCityName();
						j++;
					}
					
					// An unchanged saved server logs in without asking.
					if (domainIsMatched)
					{
						Logcat.d(TAG, "domain server is not changed, so login....");
						break;
					}
					
					// With exactly one server, its IP is used even if it differs from the saved
					// one, and no popup is shown.
					if(listBean.size() == 1)
					{
						Logcat.d(TAG, "domain server is one domain, login without popwindow show....");
						iraiServiceBinderProxy.toLoginUserAscription(listBean.get(0).getInnerIp());
						break;
					}
					
					Logcat.d(TAG, "domainWindow is show......");
					// With two or more servers and no saved match, the progress dialog closes and
					// the city spinner opens centered over contentLayout, with focus and outside
					// touches turned off.
					dismissProgressDialog();
					ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(LoginActivity.this,android.R.layout.simple_spinner_item, cityNameArray);
					spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					domainSpinner.setAdapter(spinnerAdapter);
					domainWindow.setOutsideTouchable(false);
					domainWindow.setFocusable(false);
					domainWindow.setBackgroundDrawable(new BitmapDrawable());
					domainWindow.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
					break;
				case MsgType.MSG_NET_Quality:
					//根据速度区分：<=10 差；10-30 中；>=30 好
					if(getIraiNetwork() != null
							&&!IraiType.NONE.equals(getIraiNetwork())
							&&!IraiType.UNKNOWN.equals(getIraiNetwork())){
						// Only the bit rate decides the state; quality is used just in the log
						// lines. Example: 30.0 gives good, 25.0 medium, 10.0 bad, and 0.0 bad with
						// the no-download log.
						double downbps = HttpSpeedData.bitsPerSecond ; 
						ConnectionQuality quality = HttpSpeedData.connectionQuality ;
						if (downbps >= 30.0) {
							System.out.println("网络质量："+(quality != null ?  quality.name() : "没数据"));
							netState = getResources().getString(R.string.net_well);
							netIv.setBackgroundResource(R.drawable.iconlogin_webok);
							netTv.setTextColor(getResources().getColor(R.color.webok));
							dynamicAddSkinEnableView(netIv, "background", R.drawable.iconlogin_webok);
							dynamicAddSkinEnableView(netTv, "textColor",R.color.webok);
							if(getIraiNetwork() != null && (getIraiNetwork().equals(IraiType.NONE)||getIraiNetwork().equals(IraiType.UNKNOWN))){
								netState = "";
							}
							if (!TextUtils.isEmpty(netType)) {
								netState = "," + netState;
							}
							netTv.setText(netType + netState);
						} else if (downbps > 10.0 && downbps < 30.0) {
							System.out.println("网络质量："+(quality != null ?  quality.name() : "没数据"));
							netState = getResources().getString(R.string.net_not_well);
							netTv.setTextColor(getResources().getColor(R.color.webpoor));
							netIv.setBackgroundResource(R.drawable.iconlogin_webpoor);
							dynamicAddSkinEnableView(netIv, "background", R.drawable.iconlogin_webpoor);
							dynamicAddSkinEnableView(netTv, "textColor", R.color.webpoor);
							
							if(getIraiNetwork() != null && (getIraiNetwork().equals(IraiType.NONE)||getIraiNetwork().equals(IraiType.UNKNOWN))){
								netState = "";
							}
							if (!TextUtils.isEmpty(netType)) {
								netState = "," + netState;
							}
							netTv.setText(netType + netState);
						} else{
							// A rate of 10 or less shows the bad state with no type prefix; zero or
							// less means the speed download gave no data.
							if (downbps > 0.0) {
								System.out.println("网络质量："+"差"+(quality != null ?  quality.name() : "没数据"));
							} else {
								System.out.println("网络质量："+"配置的IP不通，下载不了");
							}
							netState = getResources().getString(R.string.net_bad);
							netIv.setBackgroundResource(R.drawable.iconlogin_weboff);
							netTv.setTextColor(getResources().getColor(R.color.weboff));
							netTv.setText(netState);
							dynamicAddSkinEnableView(netIv, "background", R.drawable.iconlogin_weboff);
							dynamicAddSkinEnableView(netTv, "textColor", R.color.weboff);
						}
					}else{
						// A null, NONE or UNKNOWN network shows the bad state with no type label.
						System.out.println("网络质量："+"无网络");
						netState = getResources().getString(R.string.net_bad);
						netIv.setBackgroundResource(R.drawable.iconlogin_weboff);
						netTv.setTextColor(getResources().getColor(R.color.weboff));
						netTv.setText(netState);
						dynamicAddSkinEnableView(netIv, "background", R.drawable.iconlogin_weboff);
						dynamicAddSkinEnableView(netTv, "textColor", R.color.weboff);
					}
					// Every path in this case ends by swapping the spinner for the icon.
					netIv.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				// Drops queued messages with the same what, so a burst of one type is handled
				// once.
				this.removeMessages(msg.what);
			}
		};
	}

	/**
	 * Rotates the arrow from 180 back to 0 degrees and hides the list; showNameList does the
	 * reverse and anchors the list to loginLayout and nameLine.
	 */
	private void hideNameList() {
		ObjectAnimator rotatorAni = AnimatorUtils.getRotatonX(
				180.0F, 0.0F);
		rotatorAni.setTarget(listMoreBtn);
		rotatorAni.start();
		listNamePopWindow.hide();
	}

	private void showNameList() {
		ObjectAnimator rotatorAni = AnimatorUtils.getRotatonX(
				0.0F, 180.0F);
		rotatorAni.setTarget(listMoreBtn);
		rotatorAni.start();
		listNamePopWindow.show(loginLayout, nameLine);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resetTimepassView reads the SpUtils flag on each resume, so a changed setting shows up
		// when the screen returns.
		resetTimepassView();
	}
	
	private void resetTimepassView(){
		RelativeLayout timepassLayout = (RelativeLayout) this
				.findViewById(R.id.timepass_relative);
		Logcat.e(TAG, "resetTimepassView=" + SpUtils.isNeedTimePassword());
		// Once found, timepassEdit is never reset to null, so after the row is hidden the later
		// null checks still treat it as present. It needs userNameEdit and passwordEdit already
		// assigned, which findView does before calling it.
		if (SpUtils.isNeedTimePassword()) {
			timepassLayout.setVisibility(View.VISIBLE);
			timepassEdit = (MyEditTextView) findViewById(R.id.timepass_edit);
			timepassEdit.setHint(R.string.login_timepass_hint);
			passwordEdit.setHint(R.string.login_userpassword_hint);
			userNameEdit.setHint(R.string.login_username_hint);
		}else{
			timepassLayout.setVisibility(View.GONE);
			passwordEdit.setHint("");
			userNameEdit.setHint("");
		}
	}
	
	@Override
	public void findView() {
		loginLayout = (LinearLayout) this.findViewById(R.id.login_layout);
		netIv = (ImageView) this.findViewById(R.id.net_iv);
		netTv = (TextView) this.findViewById(R.id.net_tv);
		userNameEdit = (MyEditTextView) this.findViewById(R.id.name_edit);
		passwordEdit = (MyEditTextView) this.findViewById(R.id.password_edit);
		passwordEdit.setIsPassWord(true);
		resetTimepassView();
		
		mProgressBar = (ProgressBar) this
				.findViewById(R.id.loading_progressbar);
		// The spinner stays up in place of the icon until a network message sets the icon.
		netIv.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		idAddressName = (TextView) findViewById(R.id.net_address_name);
		nameLine = (TextView) this.findViewById(R.id.login_name_line);
		loginBtn = (TextView) this.findViewById(R.id.login_btn);
		settingBtn = (TextView) this.findViewById(R.id.setting_tv);
		
		listMoreBtn = (ImageView) this.findViewById(R.id.login_name_list_btn);
		paddinglayout1 = (RelativeLayout) this.findViewById(R.id.padding_1);
		paddinglayout2 = (RelativeLayout) this.findViewById(R.id.padding_2);
		paddinglayout3 = (RelativeLayout) this.findViewById(R.id.padding_3);
		paddinglayout4 = (RelativeLayout) this.findViewById(R.id.padding_4);
		paddinglayout5 = (RelativeLayout) this.findViewById(R.id.padding_5);
		contentLayout = (ImageView) this.findViewById(R.id.content_1);
		// These are the layout params from inflation, which changeView puts back when it returns
		// to the full layout.
		params4 = paddinglayout4.getLayoutParams();
		params = contentLayout.getLayoutParams();
		// 域选择弹窗
		domainView = LayoutInflater.from(this).inflate(R.layout.popupwindow_uniondomain, null);
		domainWindow = new PopupWindow(domainView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		domainSpinner = (Spinner)domainView.findViewById(R.id.union_domain_spinner);
		domainConfirmBtn = (Button)domainView.findViewById(R.id.union_domain_confirm_button);
	}

	@Override
	public void initView() {
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The time password is sent as an empty string when its field was never looked up.
				String timepass = "";
				if(timepassEdit != null) {
					timepass = timepassEdit.getContent();
				}
				// When validation passes, the fields and button stay disabled until MSG_LOGIN_FAIL
				// or MSG_LOGIN_SUCEE turns them back on.
				if (isAvailable(userNameEdit.getContent(), passwordEdit.getContent(), timepass)) {
					userNameEdit.setEnabled(false);
					passwordEdit.setEnabled(false);
					if (timepassEdit != null) {
						timepassEdit.setEnabled(false);
					}
					loginBtn.setClickable(false);
					showProgressDialog();
					login(userNameEdit.getContent(), passwordEdit.getContent(),timepass);
				}
			}
		});

		settingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SettingActivity.class);
				// The current user name goes to SettingActivity under the extra key "data".
				intent.putExtra("data", userNameEdit.getContent());
				startActivity(intent);
			}
		});
		
		// This runs on every layout pass but acts only after one of the fields has been touched,
		// letting changeView react to the keyboard changing the visible frame.
		loginLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (userNameEdit.isOntouch()
								|| passwordEdit.isOntouch()
								|| (timepassEdit != null && timepassEdit.isOntouch())) {
							changeView();
						}
					}
				});
		// Each field's listener closes the dropdown if it is open and passes the touched view to
		// the other fields' onTouch. The time-password field takes part only when it exists.
		MyTouchListener userNameTouchListener = new MyTouchListener() {
			@Override
			public void onTouch(View v) {
				if (listNamePopWindow.isShow()) {
					hideNameList();
				}
				passwordEdit.onTouch(v);
				if(timepassEdit != null){
					timepassEdit.onTouch(v);
				}
			}
		};
		MyTouchListener passwordTouchListener = new MyTouchListener() {
			@Override
			public void onTouch(View v) {
				if (listNamePopWindow.isShow()) {
					hideNameList();
				}
				userNameEdit.onTouch(v);
				if(timepassEdit != null){
					timepassEdit.onTouch(v);
				}
			}
		};
		MyTouchListener timepassTouchListener = new MyTouchListener() {
			@Override
			public void onTouch(View v) {
				if (listNamePopWindow.isShow()) {
					hideNameList();
				}
				userNameEdit.onTouch(v);
				passwordEdit.onTouch(v);
				
			}
		};
		userNameEdit.setMyTouchListener(userNameTouchListener);
		passwordEdit.setMyTouchListener(passwordTouchListener);
		if(timepassEdit != null) {
			timepassEdit.setMyTouchListener(timepassTouchListener);
			timepassEdit.setText("");
		}
		// Prefills the last user name and always starts with an empty password.
		userNameEdit.setText(getLastUserName());
		passwordEdit.setText("");
        loginBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userNameEdit.onTouch(v);
                passwordEdit.onTouch(v);
                if(timepassEdit != null){
                    timepassEdit.onTouch(v);
                }
                if (listNamePopWindow.isShow()) {
                    hideNameList();
                }
                // Returning false lets the click listener still handle the touch.
                return false;
            }
        });
		listMoreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listNamePopWindow.isShow()) {
					hideNameList();
				} else {
					// In the compact layout the keyboard is hidden first and the list opens 200 ms
					// later through the handler; in the full layout it opens at once.
					if(!isLarge){
						hideSoftInputFromWindow();
						uiHandler.sendEmptyMessageDelayed(MsgType.MSG_LOGIN_SHOWLISTNAME, 200L);
					}else{
						showNameList();
					}
				}
			}
		});
		inputMethodMananger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The dropdown receives the inherited handler, not uiHandler.
		listNamePopWindow = new RotatePopWindow(this, handler);
		listNamePopWindow.setData(userNameList);
		
		initDomainView();
	}

	
	private void initDomainView()
	{
		domainConfirmBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the first bean whose city equals the selected name. Example: with cities
				// [A, B] and position 1 chosen, the first bean named B gives the IP. Saving that
				// pair lets the next server list match it and log in without the popup.
				for(CsServerListBean bean : listBean)
				{
					if(cityNameArray[domainSpinner.getSelectedItemPosition()].equals(bean.getCityName()))
					{
						Logcat.d(TAG, "cityName:"+cityNameArray[domainSpinner.getSelectedItemPosition()]+" innerIp:"+bean.getInnerIp());
						SpUtils.saveDomainSelectedStr(cityNameArray[domainSpinner.getSelectedItemPosition()], bean.getInnerIp());
						iraiServiceBinderProxy.toLoginUserAscription(bean.getInnerIp());
						domainWindow.dismiss();
						break;
					}
				}
			}
		});
		
	}
	@Override
	public void login(String name, String pass,String timepass) {
		super.login(name, pass,timepass);
		hideSoftInputFromWindow();
	}

	private void hideSoftInputFromWindow() {
		// The manager is null until initView has run, so calls made before that do nothing.
		if (inputMethodMananger != null) {
			inputMethodMananger.hideSoftInputFromWindow(
					loginLayout.getWindowToken(),
					0);
		}
	}

	// 布局变化
	private void changeView() {
		// Compares the visible frame's bottom with the layout height. Example: with height 1000, a
		// bottom of 900 is above 810, so the full layout is used with offset 100. A bottom of 600
		// picks the compact layout with offset -400.
		Rect r = new Rect();
		loginLayout.getWindowVisibleDisplayFrame(r);
		int screenHeight = loginLayout.getHeight();
		int temp = 0;
		if (r.bottom > screenHeight * 0.81) {
			temp = screenHeight - r.bottom;
			if (prevBottomOffset == temp) {
				return;
			}
			prevBottomOffset = temp;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			// In the full layout, padding 1, 2, 3 and 5 share one weighted params object and split
			// the spare height equally. Padding 4 and the content view get their saved params
			// back.
			params.weight = 1f;
			paddinglayout1.setLayoutParams(params);
			paddinglayout2.setLayoutParams(params);
			paddinglayout3.setLayoutParams(params);
			paddinglayout5.setLayoutParams(params);
			paddinglayout4.setLayoutParams(params4);
			contentLayout.setLayoutParams(this.params);
			isLarge = true;
		} else {
			temp = r.bottom - screenHeight;
			if (prevBottomOffset == temp) {
				return;
			}
			prevBottomOffset = temp;
			// The compact params have zero height and no weight, so all five paddings collapse,
			// and the content view loses its top margin.
			LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			LinearLayout.LayoutParams restparams = (LinearLayout.LayoutParams) contentLayout
					.getLayoutParams();
			restparams.topMargin = 0;
			paddinglayout1.setLayoutParams(imgparams);
			paddinglayout2.setLayoutParams(imgparams);
			paddinglayout3.setLayoutParams(imgparams);
			paddinglayout5.setLayoutParams(imgparams);
			paddinglayout4.setLayoutParams(imgparams);
			contentLayout.setLayoutParams(restparams);
			isLarge = false;
		}
	}

	@Override
	public void refushViewAfterResum() {
		if (listNamePopWindow != null) {
			listNamePopWindow.setData(userNameList);
		}
	}
}
