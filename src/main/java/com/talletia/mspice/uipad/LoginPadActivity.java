/*
 * Runs a tablet login screen that collects a user name and password, shows network type and
 * quality, and lets the user pick a management domain before logging in. findView looks up the
 * widgets and builds the domain popup, and initView then wires listeners and starts the animations
 * on those same fields, so findView has to run first. Results come back as messages to uiHandler,
 * whose switch updates the network label, re-enables the inputs after a login attempt, and drives
 * the domain choice. Two delayed messages keep calling each other to move the network label up and
 * down every few seconds, and a global-layout listener toggles a compact layout while the soft
 * keyboard is open.
 */
package com.talletia.mspice.uipad;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.talletia.mspice.ui.BaseLoginActivity;
import com.talletia.mspice.ui.callback.IIraiEnvCheckCallBack;
import com.talletia.mspice.ui.uilistner.MyTouchListener;
import com.talletia.mspice.util.AnimatorUtils;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.ToastAction;
import com.talletia.mspice.view.LoginViewGroup;
import com.talletia.mspice.view.MyEditTextView;
import com.talletia.mspice.view.PopWindowButton;
import com.talletia.mspice.view.RotatePopWindow;

import java.util.List;

public class LoginPadActivity extends BaseLoginActivity {
    private static final String TAG = LoginPadActivity.class.getSimpleName();

    private ImageView logoView;

    private int Dx;
    private int Dy;
    private LinearLayout netLayout;

    private ImageView logbot1;
    private ImageView logbot2;
    private ImageView listNameBtn;
    private FrameLayout allLayout;
    /**
     * True while the keyboard is judged hidden and the full layout with logo margin, bottom images
     * and network row is shown; changeView keeps it current and the name-list button reads it.
     */
    private boolean isLarge = true;

    private RelativeLayout loginUserLayout;
    private float density;
    /**
     * Last keyboard offset that changeView applied; a layout pass with the same offset changes
     * nothing. It starts at 0, so a first pass whose offset is also 0 leaves the layout as
     * inflated.
     */
    private int prevBottomOffset;
    private LoginViewGroup loginBtn;
    private ImageView smallPersonView;
    private TextView netSpeedTv;
    /**
     * Created once by createAnimation and reused, forwards by cacelNet and backwards by showNet.
     */
    private ValueAnimator animationFadeIn;
    /**
     * Logo top margin read from the inflated layout in findView, so changeView can put it back
     * after setting it to 0.
     */
    private int marginTop;
    private LinearLayout contentLayout;

    private Spinner domainSpinner;// 域列表框选择
    private Button domainConfirmBtn;// 域选择确认
    private PopupWindow domainWindow;// 选择域弹出
    private View domainView;
    private MyEditTextView nameEditView;
    private MyEditTextView passEditView;
    private InputMethodManager inputMethodMananger;
    private RotatePopWindow listNamePopWindow;
    WindowManager mWindowManager;

    WindowManager.LayoutParams windowlayoutParams;

    private PopWindowButton settingButton;
    private SettingPadPopWidown settingPopWindown;
    /**
     * Network type label set by MSG_NET; MSG_NET_SPEED and MSG_NET_Quality prefix it to the
     * quality text.
     */
    private String netType = "";
    private String netState = "";

    /**
     * Filled by MSG_ON_USER_ASCRIPTION; the domain confirm button maps the spinner position back
     * to a server through it, so it must be set before that popup can be used.
     */
    private String[] cityNameArray;

    private Handler netSpeedHander;
    /**
     * Server list from the last MSG_ON_USER_ASCRIPTION message, searched again by city name when
     * the user confirms a domain.
     */
    private List<CsServerListBean> listBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The layout is set before super.onCreate, so the views already exist if the base class
        // looks them up during its own setup.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        contentLayout = (LinearLayout) findViewById(R.id.login_content_layout);
        netLayout = (LinearLayout) findViewById(R.id.net_check1);
        smallPersonView = (ImageView) findViewById(R.id.small_person);
        netSpeedTv = (TextView) findViewById(R.id.netSpeed);
        nameEditView = (MyEditTextView) findViewById(R.id.name_edit);
        passEditView = (MyEditTextView) findViewById(R.id.password_edit);
        passEditView.setIsPassWord(true);
        listNameBtn = (ImageView)findViewById(R.id.login_name_list_btn);
        loginBtn = (LoginViewGroup) this.findViewById(R.id.login);
        logbot1 = (ImageView) findViewById(R.id.logbot1);
        logbot2 = (ImageView) findViewById(R.id.logbot2);
        logoView = (ImageView) findViewById(R.id.logo);
        loginUserLayout = (RelativeLayout) this.findViewById(R.id.login_user);
        allLayout = (FrameLayout) findViewById(R.id.listMainPageMainRelativeLayout);
        // Needs the logo's parent to be a LinearLayout; any other parent type makes this cast
        // throw.
        marginTop = ((LinearLayout.LayoutParams) logoView.getLayoutParams()).topMargin;
        settingButton = (PopWindowButton) findViewById(R.id.seeting_btn);
        domainView = LayoutInflater.from(this).inflate(
                R.layout.popupwindow_uniondomain, null);
        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        domainWindow = new PopupWindow(domainView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        domainSpinner = (Spinner) domainView.findViewById(R.id.union_domain_spinner);
        domainConfirmBtn = (Button) domainView.findViewById(R.id.union_domain_confirm_button);
    }

    /**
     * Moves the first bottom image down 28 dp and the second up 25 dp, scaled by density; density
     * must already be set, so initView calls this after reading it. At density 2.0 that is 56 px
     * down and 50 px up.
     */
    private void initBottomView() {
        ObjectAnimator a1 = AnimatorUtils.getTranslationY(logbot1, 0, 28
                * density);
        ObjectAnimator a2 = AnimatorUtils.getTranslationY(logbot2, 0, -25
                * density);
        a1.start();
        a2.start();
    }

    @Override
    public void initUiHandler() {
        // Every message case runs on the thread that made this Handler, so its view updates are
        // done on that thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MsgType.MSG_NET://获取网络状态

                        // The type label is only set when a network type is known and the label
                        // view exists; an unmatched type leaves the text and netType unchanged.
                        if (getIraiNetwork() != null && netSpeedTv != null) {
                            if (getIraiNetwork().equals(
                                    IIraiEnvCheckCallBack.IraiType.LAN)) {
                                //内网
                                netType = getResources().getString(R.string.inNet);
                                netSpeedTv.setText(getResources().getString(R.string.inNet));
                            } else if (getIraiNetwork().equals(IIraiEnvCheckCallBack.IraiType.INTERNET) || getIraiNetwork().equals(IIraiEnvCheckCallBack.IraiType.TIMEOUT)) {
                                //外网
                                netType = getResources().getString(R.string.outNet);
                                netSpeedTv.setText(getResources().getString(R.string.outNet));
                            } else if (getIraiNetwork().equals(IIraiEnvCheckCallBack.IraiType.NONE)) {
                                //无网络
                                netType = getResources().getString(R.string.noNet);
                                netSpeedTv.setText(getResources().getString(R.string.noNet));
                                netSpeedTv.setTextColor(getResources().getColor(R.color.weboff));
                            } else if (getIraiNetwork().equals(IIraiEnvCheckCallBack.IraiType.UNKNOWN)) {
                                //无法识别
                                netType = getResources().getString(R.string.error_Net);
                                netSpeedTv.setText(getResources().getString(R.string.error_Net));
                                netSpeedTv.setTextColor(getResources().getColor(R.color.weboff));
                            }

                            // Unless this is the first speed check, the quality step is run at
                            // once by posting MSG_NET_Quality to this same handler.
                            if (!CheckNetAndSpeendAction.getAction().isFirstIraiSpeedCheck()) {
                                sendEmptyMessage(MsgType.MSG_NET_Quality);
                            }
                        }
                        break;
                    case MsgType.MSG_CHECK_NET:
                        cacelNet();
                        break;
                    case MsgType.MSG_CHECK_NET_SHOW:
                        showNet();
                        break;
                    // A failed login gives the inputs back, since the login button click disabled
                    // them.
                    case MsgType.MSG_LOGIN_FAIL:
                        loginBtn.setClickable(true);
                        nameEditView.setEnabled(true);
                        passEditView.setEnabled(true);
                        if (msg.obj != null) {
                            String msgStr = (String) msg.obj;

                            // While the service reports a VPN logout, a message ending with the
                            // VPN unknown-error text is dropped with no toast; any other message
                            // is shown.
                            if (iraiServiceBinderProxy != null && iraiServiceBinderProxy.getIsVpnlogout()) {
                                if (msgStr
                                        .endsWith(MyRInfo
                                                .getStringByID(R.string.VPN_SERVICE_UNKWON_ERROR))) {
                                    break;
                                }
                            }
                            new ToastAction().makeToast(msgStr);
                        }
                        break;
                    case MsgType.MSG_LOGIN_SUCEE:

                        loginBtn.setClickable(true);
                        nameEditView.setEnabled(true);
                        passEditView.setEnabled(true);
                        // After success the password is cleared, so it is not left in the field.
                        passEditView.setText("");

                        enterCanves();

                        break;
                    case MsgType.MSG_LOGIN_SHOWLISTNAME:
                        showNameList();
                        break;
                    // Reloads the popup from userNameList, so the list reflects an entry just
                    // removed.
                    case MsgType.MSG_LOGIN_SHOW_DELETE_LISTNAME:
                        listNamePopWindow.setData(userNameList);
                        break;
                    // Fills the picked name, clears the password so it can't belong to a different
                    // account, and closes the list.
                    case MsgType.MSG_LOGIN_SHOW_SELECT_LISTNAME:
                        if (msg.obj != null) {
                            String str = (String) msg.obj;
                            nameEditView.setText(str);
                            passEditView.setText("");
                        }
                        hideNameList();
                        break;
                    // Checks whether the domain used last time, saved as a city name and inner IP,
                    // is still in the new server list.
                    case MsgType.MSG_ON_USER_ASCRIPTION:
                        islogedByDomain = true;
                        listBean = (List<CsServerListBean>) msg.obj;

                        //获取配置文件中的
                        String logedCityName = SpUtils.getCitynameSelectedStr();
                        String logedInnerIp = SpUtils.getInneripSelectedStr();
                        Logcat.d(TAG, "loginActivity:logedCityName=" + logedCityName + ", logedInnerIp = " + logedInnerIp);
                        // The array is sized to the whole list, but names are only stored for
                        // servers scanned before a match; with no match every city name is stored
                        // in list order.
                        int length = listBean.size();
                        //保存地区名的数组
                        cityNameArray = new String[length];

                        boolean logedInnerIpValide = false;//当前配置文件中的域名是否可用
                        int i = 0;
                        for (CsServerListBean bean : listBean) {
                            Logcat.d(TAG, "cityname:" + bean.getCityName() + " id:" + bean.getId() + " innerIP:" + bean.getInnerIp());
                            // A server is a match only when both the saved city name and the saved
                            // inner IP equal its own, and the first match starts the login on its
                            // inner IP.
                            if (logedCityName.equals(bean.getCityName()) && logedInnerIp.equals(bean.getInnerIp())) {
                                iraiServiceBinderProxy.toLoginUserAscription(bean.getInnerIp());
                                logedInnerIpValide = true;
                                break;
                            } else {
                                //提示框
                                cityNameArray[i] = bean.getCityName();
                                i++;
                            }
                        }

                        // With a match the login has already been started inside the loop, so
                        // nothing else happens here.
                        if (logedInnerIpValide) {//logedInnerIpValidate = true,既上次成功的服务器本次还可用
                            Logcat.d(TAG, "domain server is not changed, so login....");
                        } else {
                            // A single server is used directly without asking; for example, a
                            // one-entry list logs in on that entry even if it differs from the
                            // saved choice, and this choice is not saved.
                            if (listBean.size() == 1) {//如果当前仅仅只有一个管理域,则直接使用这一个域登陆
                                Logcat.d(TAG, "domain server is one domain, login without popwindow show....");
                                iraiServiceBinderProxy.toLoginUserAscription(listBean.get(0).getInnerIp());
                            } else {
                                Logcat.d(TAG, "domainWindow is show......");
                                // 将可选域以列表形式展示
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginPadActivity.this,
                                        android.R.layout.simple_spinner_item, cityNameArray);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                domainSpinner.setAdapter(adapter);

                                // Shown centred over the content; the login then waits until the
                                // confirm button picks a server.
                                domainWindow.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
                            }
                        }
                        break;

                    // Maps the reported speed grade to text and color. BAD shows only the quality
                    // text; GOOD and MEDIUM are joined to the network type.
                    case MsgType.MSG_NET_SPEED:
                        if (msg.obj != null) {
                            IraiSpeedBean bean = (IraiSpeedBean) msg.obj;
                            if (bean.getIraiSpeed().equals(
                                    IIraiEnvCheckCallBack.IraiSpeed.BAD)) {
                                netState = getResources().getString(R.string.net_bad);
                                netSpeedTv.setTextColor(getResources().getColor(R.color.weboff));
                                netSpeedTv.setText(netState);
                            } else {
                                if (bean.getIraiSpeed().equals(
                                        IIraiEnvCheckCallBack.IraiSpeed.GOOD)) {
                                    netState = getResources().getString(R.string.net_well);
                                    netSpeedTv.setTextColor(getResources().getColor(R.color.webok));
                                } else if (bean.getIraiSpeed().equals(
                                        IIraiEnvCheckCallBack.IraiSpeed.MEDIUM)) {
                                    netState = getResources().getString(R.string.net_not_well);
                                    netSpeedTv.setTextColor(getResources().getColor(R.color.webpoor));
                                }
                                // With no network or an unknown one, the quality part is dropped
                                // and only the type label is left.
                                if (getIraiNetwork() != null) {
                                    if (getIraiNetwork().equals(IIraiEnvCheckCallBack.IraiType.NONE)
                                            || getIraiNetwork().equals(IIraiEnvCheckCallBack.IraiType.UNKNOWN)) {
                                        netState = "";
                                    }
                                }
                                // The comma is added only when both parts have text, so type "X"
                                // and quality "Y" give "X,Y", while an empty quality gives just
                                // "X".
                                if (!TextUtils.isEmpty(netType) && !TextUtils.isEmpty(netState)) {
                                    netState = "," + netState;
                                }
                                netSpeedTv.setText(netType + netState);
                            }
                        }
                        break;
                    // Grades HttpSpeedData.bitsPerSecond into three bands, but only for a known,
                    // connected network; otherwise the bad-quality text is shown.
                    case MsgType.MSG_NET_Quality:
                        if (getIraiNetwork() != null
                                && !IIraiEnvCheckCallBack.IraiType.NONE.equals(getIraiNetwork()) && !IIraiEnvCheckCallBack.IraiType.UNKNOWN.equals(getIraiNetwork())) {
                            double netSpeend = HttpSpeedData.bitsPerSecond;

                            ConnectionQuality quality = HttpSpeedData.connectionQuality;

                            // Bands by speed value: 30 and up is good, above 10 and below 30 is
                            // medium, and the rest is bad. So 30 is good, 20 is medium, and
                            // exactly 10 is bad, because 10 > 10 is false.
                            if (netSpeend >= 30) {//优
                                System.out.println("网络质量：" + (quality == null ? "没数据" : quality.name()));

                                netState = getResources().getString(R.string.net_well);
                                netSpeedTv.setTextColor(getResources().getColor(R.color.webok));
                                if (getIraiNetwork() != null) {
                                    if (getIraiNetwork().equals(IIraiEnvCheckCallBack.IraiType.NONE) ||
                                            getIraiNetwork().equals(IIraiEnvCheckCallBack.IraiType.UNKNOWN)) {
                                        netState = "";
                                    }
                                }
                                // Here only netType is tested before the comma is added, unlike
                                // the MSG_NET_SPEED case, which also needs netState to have text.
                                if (!TextUtils.isEmpty(netType)) {
                                    netState = "," + netState;
                                }
                                netSpeedTv.setText(netType + netState);
                            } else if (netSpeend > 10 && netSpeend < 30) {//中
                                System.out.println("网络质量：" + (quality == null ? "没数据" : quality.name()));

                                netState = getResources().getString(R.string.net_not_well);
                                netSpeedTv.setTextColor(getResources().getColor(R.color.webpoor));
                                if (getIraiNetwork() != null) {
                                    if (getIraiNetwork().equals(IIraiEnvCheckCallBack.IraiType.NONE) ||
                                            getIraiNetwork().equals(IIraiEnvCheckCallBack.IraiType.UNKNOWN)) {
                                        netState = "";
                                    }
                                }
                                if (!TextUtils.isEmpty(netType)) {
                                    netState = "," + netState;
                                }
                                netSpeedTv.setText(netType + netState);
                            } else {
                                // A positive value below the medium band prints a bad-quality
                                // line, while zero or less prints a line saying nothing could be
                                // downloaded from the configured IP; both show the same bad text.
                                if (netSpeend > 0) {//差
                                    System.out.println("网络质量：差" + (quality == null ? "没数据" : quality.name()));
                                } else {
                                    System.out.println("网络质量：配置的IP不通，下载不了");
                                }
                                netState = getResources().getString(R.string.net_bad);
                                netSpeedTv.setTextColor(getResources().getColor(R.color.weboff));
                                netSpeedTv.setText(netState);
                            }

                        } else {
                            System.out.println("网络质量：无网络");
                            netState = getResources().getString(R.string.net_bad);
                            netSpeedTv.setText(netState);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Set on each edit field with the other field as its target, so touching one field closes the
     * name list if it is open and passes the touch to the other field's onTouch.
     */
    public class MyEditViewTouchListener implements MyTouchListener {

        private MyEditTextView view;

        public MyEditViewTouchListener(MyEditTextView view) {
            this.view = view;
        }

        @Override
        public void onTouch(View activty) {
            if (listNamePopWindow.isShow()) {
                hideNameList();
            }
            view.onTouch(activty);
        }

    }

    /**
     * Builds the shared animator only on first use, so cacelNet and showNet work on one instance
     * whichever of them runs first.
     */
    private void createAnimation() {
        if (animationFadeIn == null) {
            // Moves the network label and the small person image together from 0 to 24 dp over one
            // second; at density 2.0 the end offset is 48 px.
            animationFadeIn = ValueAnimator.ofFloat(0f, 24f);
            animationFadeIn.setDuration(1000);
            animationFadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    netSpeedTv.setTranslationY((Float) animation
                            .getAnimatedValue() * density);
                    smallPersonView.setTranslationY((Float) animation
                            .getAnimatedValue() * density);
                }

            });
        }
    }

    /**
     * Plays the slide forwards, then posts MSG_CHECK_NET_SHOW 5.3 s later, whose case calls
     * showNet; that posts MSG_CHECK_NET back, so the two keep alternating.
     */
    private void cacelNet() {
        createAnimation();

        animationFadeIn.start();
        uiHandler.sendEmptyMessageDelayed(MsgType.MSG_CHECK_NET_SHOW, 5300);
    }

    /**
     * Plays the slide backwards toward 0 and schedules cacelNet 5.3 s later. initView calls this
     * first, which starts the alternating cycle.
     */
    private void showNet() {
        createAnimation();

        animationFadeIn.reverse();
        uiHandler.sendEmptyMessageDelayed(MsgType.MSG_CHECK_NET, 5300);
    }

    /**
     * Guesses from the visible window frame whether the keyboard covers the screen, and switches
     * between the full and compact layouts.
     */
    private void changeView() {

        Rect rect = new Rect();
        allLayout.getWindowVisibleDisplayFrame(rect);
        int allHeight = allLayout.getHeight();
        // The keyboard counts as hidden when the visible bottom is more than 81% of the root
        // height. With a height of 1000, a bottom of 900 passes (900 > 810) and a bottom of 600
        // does not.
        if (rect.bottom > allHeight * 0.81) {
            // 代表隐藏了
            int bottomOffset = allHeight - rect.bottom;
            // The full layout is rebuilt only when the offset changes, so repeated layout passes
            // from the same keyboard state don't replace the logo params again.
            if (prevBottomOffset != bottomOffset) {

                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                p.topMargin = marginTop;
                logoView.setLayoutParams(p);
                isLarge = true;
                prevBottomOffset = bottomOffset;
                logbot1.setVisibility(View.VISIBLE);
                logbot2.setVisibility(View.VISIBLE);
                netLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // Compact layout: the logo loses its top margin, the bottom images become invisible
            // but keep their space, and the network row is removed from layout with GONE.
            int bottomOffset = rect.bottom - allHeight;
            if (prevBottomOffset != bottomOffset) {

                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                p.topMargin = 0;
                logoView.setLayoutParams(p);
                isLarge = false;
                prevBottomOffset = bottomOffset;
                logbot1.setVisibility(View.INVISIBLE);
                logbot2.setVisibility(View.INVISIBLE);
                netLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Set once a domain server list arrives.
     */
    private boolean islogedByDomain = false;

    /**
     * Reads density before initBottomView and the animations use it, then wires the listeners,
     * loads the remembered user, builds the name list popup and starts the network-label cycle.
     */
    @Override
    public void initView() {
        density = getResources().getDisplayMetrics().density;
        initBottomView();

        // Closes the name list before checking input; only input that passes isAvailable goes on
        // to login.
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nameEditView.onTouch(v);
                passEditView.onTouch(v);

                if (listNamePopWindow.isShow()) {
                    hideNameList();
                }

                if (isAvailable(nameEditView.getContent(),
                        passEditView.getContent())) {
                    // Login button and fields stay disabled until the handler gets MSG_LOGIN_FAIL
                    // or MSG_LOGIN_SUCEE, which prevents a second login while one is running.
                    loginBtn.setClickable(false);
                    nameEditView.setEnabled(false);
                    passEditView.setEnabled(false);
                    login(nameEditView.getContent(), passEditView.getContent());
                }
            }
        });

        // Toggles the saved-names popup and turns its arrow to match.
        listNameBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInputFromWindow();

                if (listNamePopWindow.isShow()) {
                    hideNameList();
                } else {
                    // In the compact layout the keyboard is hidden and the list is shown 200 ms
                    // later through MSG_LOGIN_SHOWLISTNAME, so it opens after the layout has
                    // switched back.
                    if (!isLarge) {
                        hideSoftInputFromWindow();
                        uiHandler.sendEmptyMessageDelayed(MsgType.MSG_LOGIN_SHOWLISTNAME, 200);
                    } else {
                        showNameList();
                    }
                }

            }
        });

        // Runs changeView on every layout pass of the root, including the ones caused by the
        // keyboard opening and closing.
        allLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        changeView();

                    }
                });

        // The name field starts with the last user name; the password field is left empty.
        nameEditView.setText(getLastUserName());
        nameEditView
                .setMyTouchListener(new MyEditViewTouchListener(passEditView));

        passEditView
                .setMyTouchListener(new MyEditViewTouchListener(nameEditView));
        // The popup gets the inherited handler, so it can send the select and delete messages that
        // uiHandler handles.
        listNamePopWindow = new RotatePopWindow(this, handler);
        listNamePopWindow.setData(userNameList);
        inputMethodMananger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        smallPersonView = (ImageView) findViewById(R.id.small_person);
        ((AnimationDrawable) smallPersonView.getBackground()).start();
        netLayout.setVisibility(View.VISIBLE);

        // Opens the settings screen as a new activity, and this login screen stays on the back
        // stack.
        settingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(LoginPadActivity.this,
                        SettingPadActivity.class);
                startActivity(intent);
            }
        });

        // Runs showNet to start the label cycle, then sets up the domain confirm button.
        showNet();
        initDomainView();
    }

    private void initDomainView() {
        /**
         * 域选择确认
         */
        domainConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the server whose city name equals the spinner selection, saves that name
                // and inner IP as the next remembered choice, starts the login on it and closes
                // the popup. If two servers share a city name, the first one in list order is
                // used.
                for (CsServerListBean bean : listBean) {
                    if (cityNameArray[domainSpinner.getSelectedItemPosition()].equals(bean.getCityName())) {
                        Logcat.d(TAG, "cityName:" + cityNameArray[domainSpinner.getSelectedItemPosition()] + " innerIp:" + bean.getInnerIp());
                        SpUtils.saveDomainSelectedStr(cityNameArray[domainSpinner.getSelectedItemPosition()], bean.getInnerIp());
                        iraiServiceBinderProxy.toLoginUserAscription(bean.getInnerIp());
                        domainWindow.dismiss();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Hides the keyboard after the base login call has started.
     */
    @Override
    public void login(String userName, String passWord) {
        super.login(userName, passWord);
        hideSoftInputFromWindow();
    }

    /**
     * Turns the list arrow back from 180 to 0 degrees around the X axis and hides the popup;
     * showNameList does the opposite.
     */
    private void hideNameList() {
        ObjectAnimator oa = AnimatorUtils.getRotatonX(180, 0);
        oa.setTarget(listNameBtn);
        oa.start();
        listNamePopWindow.hide();

    }

    private void showNameList() {
        ObjectAnimator oa = AnimatorUtils.getRotatonX(0, 180);
        oa.setTarget(listNameBtn);
        oa.start();
        // The popup is anchored to the user row and passed that row's current width, so the row
        // must already be laid out.
        listNamePopWindow.show(loginUserLayout, loginUserLayout.getWidth(), 0);
    }

    /**
     * Does nothing before initView has fetched the input method service.
     */
    private void hideSoftInputFromWindow() {
        if (inputMethodMananger != null) {
            inputMethodMananger.hideSoftInputFromWindow(
                    allLayout.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Reloads saved user names into the popup when returning to this screen; the null check covers
     * a call made before initView built the popup.
     */
    @Override
    public void refushViewAfterResum() {
        if (listNamePopWindow != null) {

            listNamePopWindow.setData(userNameList);
        }
    }

    /**
     * Back closes an open name list and returns true so the activity stays; any other key, or Back
     * with the list closed, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && listNamePopWindow.isShow()) {
            res = true;
            hideNameList();
        } else

            res = super.onKeyDown(keyCode, event);
        return res;
    }
}
