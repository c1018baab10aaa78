/*
 * Runs the screen where the user draws a gesture pattern twice to set or reset the app's unlock
 * gesture. onCreate reads the reset flag from the intent extras, then builds the helpers, loads
 * the user name and address from preferences, and wires up the views. The drawing view's callback
 * switches between a first-draw step and a confirm step using mIsFirstInput and mFirstPassword. A
 * match saves the pattern, turns the gesture flag on in preferences and either closes the screen
 * (reset mode) or opens MainPadActivity. Cancel turns the flag off instead, and onDestroy stops
 * the two looping background animations.
 */
package com.talletia.mspice.uipad;

import android.animation.ObjectAnimator;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.talletia.gesture.common.AppUtil;
import com.talletia.gesture.widget.GestureContentView;
import com.talletia.gesture.widget.GestureDrawline;
import com.talletia.gesture.widget.LockIndicator;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.ui.ABinderActivity;
import com.talletia.mspice.util.AppVersionAction;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.ConnectionBeanAction;
import com.talletia.mspice.util.ToastAction;

/**
 * @describe 程序开启手势密码设置
 */
public class GestureEditPadActivity extends ABinderActivity implements View.OnClickListener {
    private static final String TAG = GestureEditPadActivity.class.getSimpleName();

    /**
     * Starts true; it goes false only after a valid drawing is handled, and the reset button sets
     * it back to true.
     */
    private boolean mIsFirstInput = true;//是否第一次输入
    /**
     * Holds the first valid pattern; it is compared with the confirming one and replaced on the
     * next first draw.
     */
    private String mFirstPassword = null;//第一次输入密码

    private GestureContentView mGestureContentView;//手势绘制视图
    private FrameLayout mGestureContainer;//手势容器
    private LockIndicator mLockIndicator;//九宫格手势按钮
    private TextView mTextTip;//提示信息
    private TextView mTextCancel, mTextReset;//取消，重新设置
    private TextView useridText;//当前提醒的用户名
    private ToastAction toastAction; // 显示tost
    private AppVersionAction appVesionAction;
    private ConnectionBeanAction connectionBeanAction;
    private ZteSpAction zteSpAction;
    private MspiceDao md;

    private String userid;
    private String username;
    private String idAddress;
    private float density;
    /**
     * Set from the "isResetGestureCode" extra; in reset mode the cancel button is hidden and a
     * match closes the screen without opening MainPadActivity.
     */
    private boolean isReset = false;
    private ImageView logBot2, logBot1;
    private ObjectAnimator ob1, ob2;

    /**
     * Loops two bottom images up and down forever, reversing each cycle; offsets are in dp scaled
     * by density, e.g. density 2.0 moves logBot1 56px down over 8s and logBot2 50px up over 10s.
     */
    private void bottomAnim() {
       density = getResources().getDisplayMetrics().density;
       
       logBot2 = (ImageView) findViewById(R.id.logbot2);
       logBot1 = (ImageView) findViewById(R.id.logbot1);
       
       ob1 = ObjectAnimator.ofFloat(logBot1, "translationY", 0f, density*28f);
       ob1.setRepeatCount(ObjectAnimator.INFINITE);
       ob1.setRepeatMode(ObjectAnimator.REVERSE);
       ob1.setDuration(8000);
       ob1.start();
       
       ob2 = ObjectAnimator.ofFloat(logBot2, "translationY", 0f, density*(-25f));
       ob2.setDuration(10000);
       ob2.setRepeatCount(ObjectAnimator.INFINITE);
       ob2.setRepeatMode(ObjectAnimator.REVERSE);
       ob2.start();
    }

    private void initUtils() {
        toastAction = new ToastAction();
        appVesionAction = new AppVersionAction();
        connectionBeanAction = new ConnectionBeanAction();
        zteSpAction = new ZteSpAction();
        // The preference helper must be initialised here before initData and the callbacks read or
        // write through getSpAction().
        zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
        md = new MspiceDao();
    }

    /**
     * @describe 用户输入密码的合法性
     */
    private boolean isInputPassValidate(String inputCode) {
        // Null, empty or any code string shorter than 4 characters is rejected, so the callback
        // shows the error tip and keeps the current step.
        if (TextUtils.isEmpty(inputCode) || inputCode.length() < 4) {
            return false;
        }

        return true;
    }

    private void setUpListeners() {
        mTextCancel.setOnClickListener(this);
        mTextReset.setOnClickListener(this);
        mTextReset.setClickable(false);
    }

    /**
     * Needs initData to have run first, since the user name label is filled from username here.
     */
    private void setUpViews() {
        useridText = (TextView)findViewById(R.id.userid_text);
        useridText.setText(username);
        mTextCancel = (TextView) findViewById(R.id.text_cancel);
        if(isReset) {
            mTextCancel.setVisibility(View.GONE);
        }
        mTextReset = (TextView) findViewById(R.id.text_reset);
        mTextReset.setClickable(false);

        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        mTextTip = (TextView) findViewById(R.id.text_tip);

        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {
                if (!isInputPassValidate(inputCode)) {
                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>" + "最少链接4个点, 请重新输入" + "</font>"));
                    // Keeps the rejected line on screen for 1.3 seconds before clearing it.
                    mGestureContentView.clearDrawlineState(1300L);
                    return;
                }
                if (mIsFirstInput) {
                    mFirstPassword = inputCode;
                    // Shows the first pattern on the small indicator so the user can see it while
                    // confirming.
                    updateCodeList(inputCode);
                    mGestureContentView.clearDrawlineState(0);
                    // Reset becomes usable only once a first pattern exists.
                    mTextReset.setClickable(true);
                    mTextTip.setText(getString(R.string.setup_gesture_pattern_again));
                } else {
                    if (inputCode.equals(mFirstPassword)) {
                        Toast.makeText(GestureEditPadActivity.this, getResources().getString(R.string.gesture_set_success_prompt),
                                        Toast.LENGTH_SHORT).show();
                        mGestureContentView.clearDrawlineState(0);
                        // 保存用户选择的手势密码
                        md.saveGeturePassWord(username, idAddress,inputCode);
                        zteSpAction.getSpAction().setKeyByBoolean("appIsOpenGesture", true);
                        zteSpAction.getSpAction().commitPreference();
                        //跳转首页
                        if (isReset) {
                            selfFinish();
                        } else {
                            Intent intent = new Intent(GestureEditPadActivity.this, MainPadActivity.class);
                            startActivity(intent);
                            selfFinish();
                        }
                    } else {
                        if (ClientUtil.getLocale().equals("zh")) {
                            mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                        } else {
                            mTextTip.setText(Html
                                            .fromHtml("<font color='#c70c1e'>The two unlock patterns are inconsistent, please draw again</font>"));
                        }
                        // 左右移动动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditPadActivity.this,
                                        R.anim.shake);
                        mTextTip.startAnimation(shakeAnimation);
                        // 保持绘制的线，1.3秒后清除
                        mGestureContentView.clearDrawlineState(1300L);
                    }
                }
                // Also reached after a mismatch, so the user stays in the confirm step against the
                // same first pattern until reset is pressed.
                mIsFirstInput = false;
            }

            @Override
            public void checkedSuccess() {
            }

            @Override
            public void checkedFail() {
            }
        }, AppUtil.dip2px(this, 318f));
        mGestureContentView.setParentView(mGestureContainer);

        // Starts with an empty indicator before any drawing.
        updateCodeList("");
        //bottom log animation
        bottomAnim();

    }

    /**
     * @describe 更新界面
     */
    private void updateCodeList(String inputCode) {
        mLockIndicator.setPath(inputCode);
    }

    /**
     * @describe 获取相关数据
     */
    public void initData() {
        // Missing keys fall back to empty strings, so the label and the saved record can be blank.
        username = zteSpAction.getSpAction().getStringValue("irai_name","");
        idAddress = zteSpAction.getSpAction().getStringValue("idAddress","");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                //取消更新手势密码
                zteSpAction.getSpAction().setKeyByBoolean("appIsOpenGesture", false);
                zteSpAction.getSpAction().commitPreference();
                startActivity(new Intent(this, MainPadActivity.class));
                selfFinish();
                break;
            case R.id.text_reset:
                // Returns to the first-draw step; mFirstPassword is kept but is overwritten by the
                // next valid first drawing.
                mIsFirstInput = true;
                updateCodeList("");
                mTextTip.setText(getString(R.string.setup_gesture_pattern));
                mTextReset.setClickable(false);
            // The reset case falls through to here, which only breaks.
            default:
                break;
        }
    }

    @Override
    public void onServiceBinderConnected(ComponentName name) {
    }

    @Override
    public void onServiceBinderDisconnected(ComponentName name) {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isReset = extras.getBoolean("isResetGestureCode", false);
        }
        initUtils();
        initData();
        setUpViews();
        setUpListeners();
        
    }

    @Override
    protected void onDestroy() {
        // ob1 and ob2 are created in bottomAnim during onCreate, which must have completed before
        // this runs.
        ob1.cancel();
        ob2.cancel();
        super.onDestroy();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false without calling the superclass, so the user cannot leave by
        // going back and must finish or cancel.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }    
}
