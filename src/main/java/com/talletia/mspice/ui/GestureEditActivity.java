/*
 * Lets the user draw a new unlock pattern twice and, when both drawings match, stores it for the
 * current user and address and turns gesture unlock on. The first valid drawing is kept in
 * mFirstPassword and shown in the small indicator. The second drawing is compared with it, and a
 * mismatch keeps the stored first code while the screen asks for another attempt. Cancel turns
 * gesture unlock off and goes to MainActivity, and Reset returns to first-input mode. When the
 * screen is opened with the isResetGestureCode extra set, the cancel option is hidden and a
 * successful save just closes the screen.
 */
package com.talletia.mspice.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.gesture.widget.GestureContentView;
import com.talletia.gesture.widget.GestureDrawline;
import com.talletia.gesture.widget.LockIndicator;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.util.AppVersionAction;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.ConnectionBeanAction;
import com.talletia.mspice.util.ToastAction;

public class GestureEditActivity extends ABinderActivity implements View.OnClickListener{
	/**
	 * True until a valid first pattern is accepted; the reset option sets it back to true.
	 */
	private boolean mIsFirstInput = true;
	private String mFirstPassword = null;
	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private TextView mTextCancel, mTextReset;
	private LockIndicator mLockIndicator;
	/**
	 * Read from the isResetGestureCode extra in onCreate before setUpViews runs, because
	 * setUpViews and the save path both branch on it.
	 */
	private boolean isReset = false;
	private ToastAction toastAction;
	private TextView useridText;
	private AppVersionAction appVesionAction;
	private ConnectionBeanAction connectionBeanAction;
	private String userid;
	private ZteSpAction zteSpAction;
	private String username;
	/**
	 * Together with username, this is the key under which the pattern is stored; both come from
	 * shared preferences in initData.
	 */
	private String idAddress;
	private MspiceDao md;

    private void initUtils(){
        toastAction = new ToastAction();
        appVesionAction = new AppVersionAction();
        connectionBeanAction = new ConnectionBeanAction();
		zteSpAction = new ZteSpAction();
		// The preferences opened here are read by initData and written when a pattern is saved or
		// cancelled, so this must run before both.
		zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
		md = new MspiceDao();
    }

	/***
	 * 判断手势密码是否合法
	 * 要求：长度至少为4
	 * @param inputPassword
	 * @return
	 */
	private boolean isInputPassValidate(String inputPassword){
		// Length is counted in characters of the code string, so "123" is rejected and "1234"
		// passes; null and empty codes also fail.
		if(TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4){
			return false;
		}
		return true;
	}
	
	private void setUpListeners() {
		mTextCancel.setOnClickListener(this);
		mTextReset.setOnClickListener(this);
	}

	private void setUpViews() {
		useridText = (TextView) findViewById(R.id.userid_text);
		useridText.setText(username);

		mTextCancel = (TextView) findViewById(R.id.text_cancel);
		if (isReset) {
			mTextCancel.setVisibility(View.GONE);
		}
		mTextReset = (TextView) findViewById(R.id.text_reset);
		// Reset has nothing to undo until a first pattern is accepted, so it starts unclickable.
		mTextReset.setClickable(false);
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);

		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		// 初始化一个显示各个点的viewGroup
		mGestureContentView = new GestureContentView(GestureEditActivity.this,
				false, "", new GestureDrawline.GestureCallBack() {
					@Override
					public void onGestureCodeInput(String inputCode) {
						// A too-short drawing returns before mIsFirstInput is cleared, so it does
						// not count as the first attempt.
						if (!isInputPassValidate(inputCode)) {
							mTextTip.setText(Html
									.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
							mGestureContentView.clearDrawlineState(1300L);
							return;
						}
						if (mIsFirstInput) {
							mFirstPassword = inputCode;
							updateCodeList(inputCode);
							mGestureContentView.clearDrawlineState(0L);
							mTextReset.setClickable(true);
							mTextTip.setText(getString(R.string.setup_gesture_pattern_again));
						} else {
							// A match saves through MspiceDao under the same username and address
							// pair that MachineListActivity later reads, then sets the
							// appIsOpenGesture flag that it checks.
							if (inputCode.equals(mFirstPassword)) {
								mGestureContentView.clearDrawlineState(0L);
								
								md.saveGeturePassWord(username, idAddress,
										inputCode);
								zteSpAction
										.getSpAction()
										.setKeyByBoolean(
												"appIsOpenGesture",
												true);
								// The flag only reaches storage after this commit.
								zteSpAction.getSpAction().commitPreference();
								if(isReset){
									selfFinish();
								}else{
									Intent intent = new Intent(GestureEditActivity.this, MainActivity.class);
									startActivity(intent);
									selfFinish();
								}
							} else {

								// Any locale other than zh gets the English message.
								if (ClientUtil.getLocale().equals("zh")) {
									mTextTip.setText(Html
											.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
								} else {
									mTextTip.setText(Html
											.fromHtml("<font color='#c70c1e'>The two unlock patterns are inconsistent, please draw again</font>"));
								}
								Animation shakeAnim = AnimationUtils
										.loadAnimation(GestureEditActivity.this,
												R.anim.shake);
								mTextTip.startAnimation(shakeAnim);
								// 保留错误状态，让用户看一会儿错误状态提示
								mGestureContentView.clearDrawlineState(1300L);
							}
						}
						// Reached after every valid drawing, so after a mismatch the next drawing
						// is again compared with mFirstPassword rather than replacing it.
						mIsFirstInput = false;
					}

					@Override
					public void checkedSuccess() {

					}

					@Override
					public void checkedFail() {

					}
				});
		// 设置手势解锁显示到界面
		mGestureContentView.setParentView(mGestureContainer);
		// Starts the indicator with an empty path.
		updateCodeList("");
	}

	/***
	 * 更新上边的手势指示图案
	 * @param inputCode
	 */
	private void updateCodeList(String inputCode) {
		// 更新选择的图案
		mLockIndicator.setPath(inputCode);
	}

	public void initData() {
		// Both values fall back to empty strings when nothing is stored.
		username = zteSpAction.getSpAction().getStringValue("irai_name","");
		idAddress = zteSpAction.getSpAction().getStringValue("idAddress","");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancel:
			// 不保存手势密码并关闭手势解锁
			zteSpAction
					.getSpAction()
					.setKeyByBoolean("appIsOpenGesture", false);
			zteSpAction.getSpAction().commitPreference();
			startActivity(new Intent(GestureEditActivity.this, MainActivity.class));
			selfFinish();
			break;
		case R.id.text_reset:
			// mFirstPassword is left as it is, but the next valid drawing overwrites it because
			// mIsFirstInput is true again.
			mIsFirstInput = true;
			updateCodeList("");
			mTextTip.setText(getString(R.string.setup_gesture_pattern));
			mTextReset.setClickable(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			isReset = bundle.getBoolean("isResetGestureCode", false);
		}

	    // Order matters: initData reads through the zteSpAction created in initUtils, and
	    // setUpViews shows the username loaded by initData.
	    initUtils();
        initData();
		setUpViews();
		setUpListeners();
	}

	@Override
	public void onServiceBinderConnected(ComponentName name) {

	}

	@Override
	public void onServiceBinderDisconnected(ComponentName name) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to the superclass, so its default back handling does not run on this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
