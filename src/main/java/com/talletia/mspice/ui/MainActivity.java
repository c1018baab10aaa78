/*
 * Main screen shown after login: four tab fragments (desktop, file space, apps, settings) in a
 * MyViewPager, plus a bottom action menu for the file space. onCreate builds the views and the
 * exit dialog, fills the pager and shows a loading dialog. That dialog stays up until
 * onServiceBinderConnected reads the login result from iraiServiceBinderProxy and pushes the
 * desktop list into the desktop and space fragments. The same proxy starts, restarts and logs out
 * desktops; results come back through ServiceCallBack, and shared flags and the main-thread
 * Handler keep dialogs and timeouts consistent. Logging out from the exit dialog, or from one
 * failure code, leads to the login or gesture screen.
 */
package com.talletia.mspice.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.ispace.CachleAction;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.ui.adapter.BottomAdapter;
import com.talletia.ispace.ui.adapter.item.BottomFileItem;
import com.talletia.ispace.ui.adapter.item.FileItem;
import com.talletia.ispace.ui.fragment.SpaceFragment;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.mspice.AppVersionManager;
import com.talletia.mspice.MspiceDao;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.adapter.FragmentAdapter;
import com.talletia.mspice.entity.ResultBean;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.ui.callback.IIraiRestartCallBack;
import com.talletia.mspice.ui.callback.IIraiStartCallBack;
import com.talletia.mspice.ui.callback.IWebDavHttpCallBack;
import com.talletia.mspice.ui.fragment.AppsFragment;
import com.talletia.mspice.ui.fragment.DesktopFragment;
import com.talletia.mspice.ui.fragment.SettingFragment;
import com.talletia.mspice.uipad.GestureVerifyPadActivity;
import com.talletia.mspice.uipad.LoginPadActivity;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.Logcat;
import com.talletia.mspice.util.MyRInfo;
import com.talletia.mspice.util.ToastAction;
import com.talletia.mspice.view.MyLinearLayout;
import com.talletia.mspice.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ABinderActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Tab views paired with pager pages: desktop is page 0, file is page 1, appstore is page 2,
     * config is page 3; TabOnClickListener and onPageSelected both rely on this mapping.
     */
    private LinearLayout desktop_ll, appstore_ll, config_ll, file_ll;
    private TextView desktop_tv, appstore_tv, config_tv, file_tv;
    private ImageView desktop_iv, appstore_iv, config_iv, file_iv;
    /**
     * Pages change through TabOnClickListener; initData sets setNoScroll(true) on it.
     */
    private MyViewPager mViewPager;

    //底部二级目录
    private MyLinearLayout bottomMun;
    /**
     * Created in initView; initCacheBottomView and refushBottomView replace its items, so they
     * must only run after initView.
     */
    private BottomAdapter bottomAdapter;

    private FragmentAdapter mAdapter;
    /**
     * List order is the page index order used by the tab listeners: desktop, space, apps,
     * settings.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private SpaceFragment spaceFragment;

    public DesktopFragment desktopFragment;

    /**
     * Built in initFinishDialogView; it must exist before initData hands it to SettingFragment and
     * before the Back key shows it.
     */
    private AlertDialog exitDialog;
    private String idAddress;
    private String gestureCode;
    private String username;

    /**
     * openGesture, gestureCode, username and idAddress are re-read from SpUtils and MspiceDao on
     * each enterLoginOrGestureActivity call.
     */
    private boolean openGesture = false;
    private MspiceDao spiceDao;

    /**
     * Created while the activity is constructed on the main thread, so every posted Runnable here
     * runs on the UI thread and may touch views and dialogs.
     */
    private Handler mhandler = new Handler();
    /**
     * Shared by reStartDeskTop's timeout Runnable and onRestart; whichever runs first clears it,
     * so the dialog is dismissed and a toast shown only once per restart.
     */
    private boolean isRestarting = false;
    /**
     * 60 * 1000 = 60000 ms, a one-minute wait for a restart reply.
     */
    private int RESTART_TIME_OUT = 60 * 1000;

    private ToastAction toastAction;
    /**
     * Set only in onServiceBinderConnected when the login result is a CsGetDesktopListBean;
     * startWebdav indexes into it, so it needs that connection first.
     */
    private CsGetDesktopListBean getDesktopListBean;
    private ServiceCallBack iraiAsyncCallback;
    private AppVersionManager.IVersionCheckCallBack callBack;
    private View mAlertView;

    /**
     * Adds a 10x10, transparent, non-focusable overlay window and keeps it in mAlertView so
     * onDestroy can remove it. It runs from onCreate and again when the overlay permission result
     * returns OK.
     */
    private void addAlertWindow() {
        // Below API 23 there is no runtime overlay check; from 23 on, Settings.canDrawOverlays
        // must be true, otherwise nothing is added and mAlertView stays null.
        if((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M && Settings.canDrawOverlays(this))) {

            WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            TextView mView = new TextView(getApplicationContext());
            mView.setGravity(Gravity.CENTER);
            mView.setFocusable(false);
            mView.setFocusableInTouchMode(false);
            // Alpha is zero, so the overlay itself is invisible.
            mView.setBackgroundColor(Color.parseColor("#00000000"));

            mView.setTextColor(Color.WHITE);
            mView.setTextSize(5.0f);
            final WindowManager.LayoutParams param = new WindowManager.LayoutParams();
            // From API 26 on, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                param.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            param.format = PixelFormat.RGBA_8888;
            param.width = 10;
            param.height = 10;
            // FLAG_NOT_FOCUSABLE keeps key input, including Back, going to the activity window.
            param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if(mWindowManager!=null) {
                mWindowManager.addView(mView, param);
                // Assigned only after addView succeeds, so onDestroy never removes a view that was
                // not added.
                mAlertView = mView;
            }
        }

    }


    /**
     * 这里转换界面  viewpager中存放fragment
     */
    private void initData() {
        // The desktop and space fragments are kept in fields because service results and the
        // bottom menu call them directly.
        desktopFragment = new DesktopFragment();
        fragments.add(desktopFragment);

        spaceFragment = new SpaceFragment();
        fragments.add(spaceFragment);

        fragments.add(new AppsFragment());
        SettingFragment settingFragment = new SettingFragment();
        // Needs exitDialog already built, which is why onCreate calls initFinishDialogView before
        // initData.
        settingFragment.setAragment(exitDialog);
        fragments.add(settingFragment);

        mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new TabOnPageChangeListener());
        // With four pages, a limit of 3 keeps every other page within range of any selected page,
        // so tab switches reuse the same fragment instances held in the fields.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);

    }

    private void initFinishDialogView() {
        // On confirm, the steps run in this order: MyApplication.destoryActivity, service logout,
        // space fragment logout, then the login or gesture screen opens. Cancel only closes the
        // dialog.
        exitDialog = new AlertDialog.Builder(this).setTitle(R.string.prompt)
                .setMessage(R.string.prompt_message_finish)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.destoryActivity();

                        // A failing toLogOut is caught and logged, so the space logout and screen
                        // change still happen.
                        try {
                            if(iraiServiceBinderProxy != null)
                                iraiServiceBinderProxy.toLogOut();
                        } catch (Exception e) {
                            Logcat.d(TAG, "toLogOut error:" + e.getMessage());
                        }
                        if (spaceFragment != null)
                            spaceFragment.logout();
                        //退出时跳转到手势解锁或登录界面
                        enterLoginOrGestureActivity();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }


    /**
     * Looks up the tab views and the pager, marks the desktop tab active to match
     * setCurrentItem(0) in initData, and attaches the adapter to the bottom menu with the menu
     * hidden.
     */
    private void initView() {
        desktop_ll = (LinearLayout) findViewById(R.id.desktop_ll);
        appstore_ll = (LinearLayout) findViewById(R.id.appstore_ll);
        config_ll = (LinearLayout) findViewById(R.id.config_ll);
        file_ll = (LinearLayout) findViewById(R.id.cloud_file_ll);

        desktop_tv = (TextView) findViewById(R.id.desktop_tv);
        appstore_tv = (TextView) findViewById(R.id.appstore_tv);
        config_tv = (TextView) findViewById(R.id.config_tv);
        file_tv = (TextView) findViewById(R.id.cloudfile_tv);

        desktop_iv = (ImageView) findViewById(R.id.desktop_iv);
        appstore_iv = (ImageView) findViewById(R.id.appstore_iv);
        config_iv = (ImageView) findViewById(R.id.config_iv);
        file_iv = (ImageView) findViewById(R.id.cloudfile_iv);
        mViewPager = (MyViewPager) findViewById(R.id.main_vp);


        desktop_tv.setTextColor(getResources().getColor(R.color.nav_at));
        desktop_iv.setImageDrawable(getResources().getDrawable(R.drawable.nav_desk_at));

        // The bottom menu starts hidden; initBottomView and showBottom make it visible.
        bottomMun = (MyLinearLayout) findViewById(R.id.activity_linear_bottom_layout);
        if(bottomMun != null)
            bottomMun.setVisibility(View.GONE);
        bottomAdapter = new BottomAdapter(this);
        if(bottomMun != null)
            bottomMun.setAdapter(bottomAdapter);


    }

    /**
     * Click indices follow the fragment order, not the layout order: the file tab opens page 1 and
     * appstore opens page 2.
     */
    private void initlistener() {
        if (desktop_ll != null)
            desktop_ll.setOnClickListener(new TabOnClickListener(0));
        if (appstore_ll != null)
            appstore_ll.setOnClickListener(new TabOnClickListener(2));
        if (config_ll != null)
            config_ll.setOnClickListener(new TabOnClickListener(3));
        if (file_ll != null)
            file_ll.setOnClickListener(new TabOnClickListener(1));
    }

    /**
     * Request code for the overlay permission result checked in onActivityResult.
     */
    private int CODE_REQUEST_OVERLAY = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Logcat.d(TAG, "onActivityResult_arg0:" + requestCode + "  arg1:" + resultCode);
        // A RESULT_OK is not enough on its own, so canDrawOverlays is checked again before the
        // window is added.
        if (requestCode == CODE_REQUEST_OVERLAY && resultCode == RESULT_OK) {

            //Build.VERSION_CODES.M=23
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    addAlertWindow();
                }
            }
        }

        // Request 1 with result 1 returns a "dir" extra that moves the space fragment to that
        // directory.
        if (requestCode == 1 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (spaceFragment != null && bundle != null)
                spaceFragment.updataDir(bundle.getString("dir"));
        }
        // Request 2 refreshes only when the result is 2, while request 4 refreshes whatever the
        // result code.
        if (requestCode == 2 && resultCode == 2 && spaceFragment != null) {
            spaceFragment.refushData();
        }
        if (requestCode == 4 && spaceFragment != null) {
            spaceFragment.refushData();
        }
    }

    /**
     * Views come first because the listeners, dialog and pager setup read the fields they fill.
     * The loading dialog shown last is dismissed by onServiceBinderConnected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toastAction = new ToastAction();
        spiceDao = new MspiceDao();
        initView();
        initlistener();
        initFinishDialogView();
        initData();
        startSecDaemonService();
        addAlertWindow();
        showProgressDialog(MyRInfo.getStringByID(R.string.load));



    }

    /**
     * Removes the overlay added by addAlertWindow and unregisters both service callbacks, which
     * are keyed by MainActivity.class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAlertView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mAlertView);
            mAlertView = null;
        }
        iraiServiceBinderProxy.unRegisterIraiStartCallBack(MainActivity.class);
        iraiServiceBinderProxy.unRegisterIraiRestartCallBack(MainActivity.class);
        stopSecDaemonService();
    }

    /**
     * Back is handled in three steps. When the space fragment says it cannot exit, the key is
     * swallowed. Next, an open bottom menu is hidden and the space view refreshed. Only otherwise
     * does the exit dialog appear.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (spaceFragment != null && !spaceFragment.isCanEixt())
                    break;
                if (bottomMun != null && bottomMun.isShown()) {
                    if (spaceFragment != null)
                        spaceFragment.refushView();
                    bottomMun.setVisibility(View.GONE);
                } else {
                    exitDialog.show();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // Back reports handled, so it never finishes the activity directly.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateVersion();
    }

    /**
     * Runs on every onResume. The callback is created once and reused; it shows the update dialog
     * only when data is true and always removes the UI callback afterwards.
     */
    private void updateVersion() {
        //更新检测
        if (callBack == null) {
            callBack = new AppVersionManager.IVersionCheckCallBack() {
                @Override
                public void updata(boolean data) {
                    if (data) {
                        Log.d(TAG, "updata");
                        AppVersionManager.getInstance().createDialog(MainActivity.this);
                    }
                    AppVersionManager.getInstance().removeCallBaclForUi();
                }
            };
        }
        AppVersionManager.getInstance().checkVersionRequest(this, callBack, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (outState != null) {
            Log.d(TAG, "onSaveInstanceState_remove");
            // 移除已保存的fragment状态，重建时不再恢复
            outState.remove("android:support:fragments");
        }
    }

    /**
     * Registers one ServiceCallBack for both start and restart events, then handles the stored
     * login result. On success, the desktop list reaches both fragments 200 ms later; on failure,
     * the message is toasted; a null or other-type result finishes the activity.
     */
    @Override
    public void onServiceBinderConnected(final ComponentName name) {
        iraiAsyncCallback = new ServiceCallBack();
        iraiServiceBinderProxy.registerIraiStartCallBack(MainActivity.class, iraiAsyncCallback);
        iraiServiceBinderProxy.registerIraiRestartCallBack(MainActivity.class, iraiAsyncCallback);

        ResultBean result = iraiServiceBinderProxy.getLoginResutBean();
        // The type string is compared, ignoring case, with CsGetDesktopListBean.TAG, which guards
        // the cast on the next line.
        if (result != null && result.getType().equalsIgnoreCase(CsGetDesktopListBean.TAG)) {
            getDesktopListBean = (CsGetDesktopListBean) result;
            if (getDesktopListBean.ifSucc()) {
                Logcat.d(TAG, getDesktopListBean.toString());
                // Posted through mhandler, so the dialog and fragment updates run on the UI thread
                // after the 200 ms delay.
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        desktopFragment.updataView(getDesktopListBean.getDesktopList());
                        spaceFragment.updataView(getDesktopListBean.getDesktopList());
                    }
                }, 200);
            } else {
                dismissProgressDialog();
                toastAction.makeToast(getDesktopListBean.getMesg());
            }
        } else {
            selfFinish();
        }
    }

    /**
     * Drops the registrations made in onServiceBinderConnected under the same MainActivity.class
     * key.
     */
    @Override
    public void onServiceBinderDisconnected(ComponentName name) {
        Logcat.d(TAG, "onServiceBinderDisconnected");
        iraiServiceBinderProxy.unRegisterIraiStartCallBack(MainActivity.class);
        iraiServiceBinderProxy.unRegisterIraiRestartCallBack(MainActivity.class);
    }

    /**
     * One instance handles both start and restart replies for desktops launched by startDeskTop
     * and reStartDeskTop.
     */
    class ServiceCallBack implements IIraiStartCallBack, IIraiRestartCallBack {
        @Override
        public void onStart(CsGetDesktopListBean.Desktop desktop, ResultBean result) {

            Logcat.d(TAG, "onStart : " + result.toString());
            // The progress dialog from startDeskTop is dismissed 500 ms later, whether the start
            // succeeded or not.
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            }, 500);

            if (!result.ifSucc()) {
                toastAction.makeToast(result.getMesg());
                // Only a failure with result code 1000100 also logs out and returns to the login
                // or gesture screen; other failures only show the message.
                if (result.getResult() == 1000100) {
                    if(iraiServiceBinderProxy != null)
                        iraiServiceBinderProxy.toLogOut();
                    //退出时跳转到手势解锁或登录界面
                    enterLoginOrGestureActivity();
                }
            }
        }

        @Override
        public void onRestart(CsGetDesktopListBean.Desktop desktop, ResultBean result) {

            Logcat.d(TAG, "onRestart , " + desktop.toString() + ":" + result.toString());
            // If the 60-second timeout has already cleared isRestarting, a late reply is only
            // logged.
            if (isRestarting) {
                isRestarting = false;
                dismissProgressDialog();
                toastAction.makeToast(result.getMesg());
            }

        }
    }

    /**
     * The progress dialog stays up until ServiceCallBack.onStart dismisses it.
     */
    public void startDeskTop(CsGetDesktopListBean.Desktop desktop) {
        showProgressDialog(MyRInfo.getStringByID(R.string.wait_irai));
        iraiServiceBinderProxy.toStart(desktop);
    }


    /**
     * isRestarting is set before the timeout is posted and before toRestart is called, so a reply
     * always finds it set. Example: a reply at 5 s clears it and toasts the result, and the
     * timeout at 60000 ms finds it false and does nothing; with no reply, the timeout shows
     * restart_time_out.
     */
    public void reStartDeskTop(CsGetDesktopListBean.Desktop desktop) {
        showProgressDialog(MyRInfo.getStringByID(R.string.wait_to_restart));
        isRestarting = true;
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRestarting) {
                    isRestarting = false;
                    dismissProgressDialog();
                    toastAction.makeToast(MyRInfo.getStringByID(R.string.restart_time_out));
                }
            }
        }, RESTART_TIME_OUT);
        iraiServiceBinderProxy.toRestart(desktop);
    }


    /**
     * index selects a desktop from the list cached at login; callBack receives the service's
     * WebDAV replies.
     */
    public void startWebdav(int index, IWebDavHttpCallBack callBack) {
        iraiServiceBinderProxy.toStartWebDav(getDesktopListBean.getDesktop(index), callBack);
    }


    /**
     * Highlights the tab of the selected page, using the same index mapping as initlistener.
     */
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // All tabs are reset first, so exactly one stays highlighted.
            resetTextView();
            switch (pos) {
                case 0:
                    desktop_tv.setTextColor(getResources().getColor(R.color.nav_at));
                    desktop_iv.setImageDrawable(getResources().getDrawable(R.drawable.nav_desk_at));
                    break;
                case 1:
                    file_tv.setTextColor(getResources().getColor(R.color.nav_at));
                    file_iv.setImageDrawable(getResources().getDrawable(R.drawable.nav_file_at));
                    break;
                case 2:
                    appstore_tv.setTextColor(getResources().getColor(R.color.nav_at));
                    appstore_iv.setImageDrawable(getResources().getDrawable(R.drawable.nav_apps_at));

                    break;
                case 3:
                    config_tv.setTextColor(getResources().getColor(R.color.nav_at));
                    config_iv.setImageDrawable(getResources().getDrawable(R.drawable.nav_set_at));
                    break;

            }
        }

    }

    /**
     * Puts all four tabs back to their inactive colour and icon.
     */
    private void resetTextView() {
        desktop_tv.setTextColor(getResources().getColor(R.color.four_tab_text));
        appstore_tv.setTextColor(getResources().getColor(R.color.four_tab_text));
        config_tv.setTextColor(getResources().getColor(R.color.four_tab_text));
        file_tv.setTextColor(getResources().getColor(R.color.four_tab_text));

        desktop_iv.setImageDrawable(getResources().getDrawable(R.drawable.nav_desk));
        appstore_iv.setImageDrawable(getResources().getDrawable(R.drawable.nav_apps));
        config_iv.setImageDrawable(getResources().getDrawable(R.drawable.nav_set));
        file_iv.setImageDrawable(getResources().getDrawable(R.drawable.nav_file));
    }

    /**
     * Each tab layout gets its own instance, holding the page index it switches to.
     */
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

//  手势密码相关
//화면(Activity)전환시 Pattern이 설정되였는가에 대한 검사 및 처리
    public void enterLoginOrGestureActivity(){
    	// The gesture code is stored per user name and address pair, so it is looked up for the
    	// last logged-in user.
    	openGesture = SpUtils.IsOpenGesture();
		username = SpUtils.getLastUserName();
		idAddress = SpUtils.getLastIdAddress();
    	gestureCode = spiceDao.getGeturePassWord(username,idAddress);
    	Intent gestureVerifyActivity;

    	// The gesture screen is used only when gestures are enabled and a code exists; otherwise
    	// the login screen opens. Tablets get the Pad variants, and this activity is not finished
    	// here.
    	if (openGesture && !TextUtils.isEmpty(gestureCode)){
			gestureVerifyActivity = (ClientUtil.isTablet(MainActivity.this))
					? new Intent(this,GestureVerifyPadActivity.class)
					:new Intent(this,GestureVerifyActivity.class);
		}else {
			gestureVerifyActivity = (ClientUtil.isTablet(MainActivity.this))
					? new Intent(this,LoginPadActivity.class)
					:new Intent(this,LoginActivity.class);
		}
    	startActivity(gestureVerifyActivity);
    }
    
// 隐藏main界面下方的底部菜单
    public void cancleBotttom() {
        if(bottomMun != null)
            bottomMun.setVisibility(View.GONE);
    }

    //   展示ByottomView的内容
    public void initBottomView(ISpaceUiHandler handler) {
        // The paste menu appears only outside edit mode, when the pending action is COPY or MOVE
        // and the cache has files. Every other state resets the cache through initCacheBottomView
        // and hides the menu.
        CachleAction.ActionType actionType = handler.getCacheType();
        ArrayList<FileInfo> cacheList = handler.getCacheArrayList();
        //缓存操作时  展示
        if (!handler.isEdit() && actionType != null && (actionType.equals(CachleAction.ActionType.COPY)
                || actionType.equals(CachleAction.ActionType.MOVE))
                && cacheList != null && cacheList.size() > 0) {
            refushBottomView(handler);
            if(bottomMun != null)
                bottomMun.setVisibility(View.VISIBLE);
            //非展示  //普通操作刷新
        } else {
            initCacheBottomView(handler);
            if(bottomMun != null)
                bottomMun.setVisibility(View.GONE);
        }
    }

    //   展示ByottomView的内容
    public void showBottom() {
        if(bottomMun != null)
            bottomMun.setVisibility(View.VISIBLE);
    }

//    普通状态下的底部fragment
    public void initCacheBottomView(ISpaceUiHandler handler) {
        // Clearing the pending action and the cache here means any copy or move selection is
        // discarded before the normal menu is built.
        handler.cacheAction(null, null);
        handler.cacehClear();
        List<FileItem> itemList = new ArrayList<FileItem>();
        BottomFileItem bfi_download = new BottomFileItem(handler, this,
                getResources().getString(R.string.bottom_download),CachleAction.ActionType.DOWNLOAD);

        BottomFileItem bfi1 = new BottomFileItem(handler, this,
                getResources().getString(R.string.bottom_cut),CachleAction.ActionType.MOVE);
        BottomFileItem bfi2 = new BottomFileItem(handler, this,
                getResources().getString(R.string.bottom_copy),CachleAction.ActionType.COPY);
        BottomFileItem bfi3 = new BottomFileItem(handler, this,
                getResources().getString(R.string.bottom_delete),CachleAction.ActionType.DELE);

        // Menu order is download, cut (MOVE), copy, then delete.
        itemList.add(bfi_download);
        itemList.add(bfi1);
        itemList.add(bfi2);
        itemList.add(bfi3);
        bottomAdapter.setData(itemList);
    }

//    编辑状态下的底部fragment
    public void refushBottomView(ISpaceUiHandler handler) {

        // The paste, create and cancel items carry no action type, unlike the normal menu items.
        List<FileItem> itemList = new ArrayList<FileItem>();
        BottomFileItem bfi1 = new BottomFileItem(handler, this,
                getResources().getString(R.string.bottom_past),null);
        BottomFileItem bfi2 = new BottomFileItem(handler, this,
                getResources().getString(R.string.bottom_create),null);
        BottomFileItem bfi3 = new BottomFileItem(handler, this,
                getResources().getString(R.string.bottom_cancle),null);
        itemList.add(bfi1);
        itemList.add(bfi2);
        itemList.add(bfi3);
        bottomAdapter.setData(itemList);
    }


    public void startSecDaemonService() {
    }

    public void stopSecDaemonService() {
    }

}
