/*
 * Keeps the locally held SSO token alive by polling it in the background and logging in again with
 * the stored crypto password when the token is missing, empty or reported expired. onStartCommand
 * builds a Timer whose TimerTask fires after 5 seconds and then every checkLocalTokenTimeInterval
 * milliseconds. The task only posts message 1 to a Handler, so checkToken and the re-login run on
 * the main thread. checkToken asks SSOAuthManager for the token; on a bad result,
 * reLoginByCryptoPassword passes the assets appID to SSOAuthCheckManager. Each outcome is only
 * logged and appended through SecurityAuthUtils.writeFileToDisk, and onDestroy cancels the timer
 * and task.
 */
package cn.com.talletia.android.securityauth.appservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.securityauth.interfaces.SSOAuthTokenExpiringLoginCallBack;
import cn.com.talletia.android.securityauth.interfaces.SSOGetTokenCallBack;
import cn.com.talletia.android.securityauth.manager.SSOAuthCheckManager;
import cn.com.talletia.android.securityauth.manager.SSOAuthDataFileManager;
import cn.com.talletia.android.securityauth.manager.SSOAuthManager;
import cn.com.talletia.android.securityauth.model.SSOAuthResultData;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 描述: 定时轮询token.  <br>
 *
 */
public class AlarmCheckTokenService extends Service {
    
    /**
     * TAG前缀
     */
    private static final String TAG = AlarmCheckTokenService.class.getSimpleName();
    
    /**
     * Replaced on every onStartCommand; it never checks the token itself and only posts a message
     * to handler.
     */
    private TimerTask task;
    
    /**
     * Holds at most one live polling schedule: onStartCommand cancels the previous Timer before
     * creating a new one, and onDestroy cancels and clears it.
     */
    private Timer timer;
    
    /**
     * 30*60*1000 = 1,800,000 ms, i.e. 30 minutes between polls after the first one; it is not
     * reassigned anywhere in this class.
     */
    private static long checkLocalTokenTimeInterval = 30*60*1000;
    
    /**
     * Created in onStartCommand on the calling thread; a message with what == 1 is the only one it
     * acts on.
     */
    private Handler handler;
    
    /**
     * Created lazily by getUserId_2 and then reused for later reads.
     */
    private SSOAuthDataFileManager ssoAuthDataFileManager;
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a bind request gets no interface, so this service is driven only by
        // start commands.
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    /** 
     * 启动定时器，延迟5秒后按固定间隔轮询token
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        // Without this cancel, a second start would leave the first Timer running, giving two
        // interleaved 30-minute polling loops.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();

        // A Handler built without a Looper attaches to the current thread's Looper. onStartCommand
        // runs on the main thread, so checkToken runs there instead of on the Timer thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {

                // 1 matches the what value set by the TimerTask below; other messages fall through
                // to the default handling.
                if (msg.what == 1) {
                    checkToken();
                }
                super.handleMessage(msg);
            }
        };

        task = new TimerTask() {
            // Runs on the Timer's own background thread, so it only hands a fresh Message to
            // handler on each tick.
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        SecurityAuthUtils.writeFileToDisk("AlarmCheckToken onStartCommand...");
        // The first run comes after 5000 ms, then every 1,800,000 ms with fixed-delay timing. If
        // the service starts at t = 0, polls fall at about 0:00:05, 0:30:05 and 1:00:05, drifting
        // later if a run is delayed.
        timer.schedule(task, 5000, checkLocalTokenTimeInterval);

        // Returns Service's default start mode for this start request.
        return super.onStartCommand(intent, flags, startId);
    }
    
    /** 
     * 停止定时器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer discards its scheduled task and ends its thread; both fields are
        // nulled so a later start builds fresh ones.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        if (null != task) {
            task.cancel();
            task = null;
        }
    }
    
    /**
     * 从assets的softda.properties文件获取appID
     * @return appID
     */
    private String getMOAAppID() {
        // Stays empty when the asset cannot be opened or parsed, and that empty value is returned.
        String appID = "";
        InputStream inputStream = null;
        try {
            Properties p = new Properties();
            inputStream = getApplicationContext().getAssets().open("softda.properties");
            p.load(inputStream);
            // If the file loads but has no appID key, the literal default here is returned
            // instead.
            appID = p.getProperty("appID", "YOUR_MOA_APP_ID");
            Log.d(TAG, "get moa_appid succes... appID = " + appID);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "get moa_appid failure...");
        } finally {
            // Closed in finally so the stream is released on success and failure alike; a close
            // failure is only printed.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return appID;
    }
    
    /**
     * 从本地认证数据文件中获取userId。
     * @return 获取到的userId
     */
    public String getUserId_2() {
        // Stays null when readAuthDataFromFile returns null.
        String userId = null;

        // getApplicationContext is only usable once the service is attached, so the manager is
        // built on the first call and kept in the field.
        if (ssoAuthDataFileManager == null) {
            ssoAuthDataFileManager = new SSOAuthDataFileManager(getApplicationContext());
        }

        if (ssoAuthDataFileManager != null) {
            SSOAuthResultData ssoData = ssoAuthDataFileManager.readAuthDataFromFile();
            if (null != ssoData) {
                userId = ssoData.getUserId();
            }
        }

        return userId;
    }
    
    /**
     * 定时轮询token
     */
    private void checkToken() {
        // A new SSOAuthManager is made on each poll; the verdict arrives through the callback
        // below.
        SSOAuthManager ssoAuthManager = new SSOAuthManager(this);

        ssoAuthManager.getToken(new SSOGetTokenCallBack() {
            @Override
            public void getTokenInfo(String tokenParameter, boolean tokenIsExpired) {
                // hasToken is only used in the log lines; the branch below repeats the null and
                // empty test itself.
                boolean hasToken = null != tokenParameter && !tokenParameter.equals("");
                Log.i(TAG, "dev AlarmCheckTokenService checkToken() hasToken = " + hasToken + " ,tokenIsExpired = " + tokenIsExpired);
                SecurityAuthUtils.writeFileToDisk("dev AlarmCheckTokenService checkToken() hasToken = " + hasToken + " ,tokenIsExpired = " + tokenIsExpired);
                // Re-login happens when the token is null, empty or flagged expired. "" or an
                // expired "abc" both go to reLoginByCryptoPassword, while a non-expired "abc" is
                // only logged as valid.
                if (null == tokenParameter || tokenParameter.equals("") || tokenIsExpired) {
                    reLoginByCryptoPassword();
                } else {
                    SecurityAuthUtils.writeFileToDisk("dev AlarmCheckTokenService checkToken valid");
                    Log.i(TAG, "dev AlarmCheckTokenService checkToken valid");
                }

            }
        });
    }
    
    /**
     * 
     * 描述: 调用重新登陆.  <br>
     *
     */
    private void reLoginByCryptoPassword() {
        // appID is reread from assets on every re-login; the third argument is passed as null.
        SSOAuthCheckManager acm = new SSOAuthCheckManager(this, getMOAAppID(), null);
        // None of the five outcomes retries or changes state here; the next timer tick repeats the
        // whole check.
        acm.localTokenExpiringLoginByCryptoPassword(this, new SSOAuthTokenExpiringLoginCallBack() {
            
            @Override
            public void loginByCryptoPasswordSuccess(String loginSuccessToken) {
                Log.i(TAG, "dev AlarmCheckTokenService reLoginByCryptoPassword success");
                SecurityAuthUtils.writeFileToDisk("dev AlarmCheckTokenService reLoginByCryptoPassword success");
            }
            
            @Override
            public void loginByCryptoPasswordSuccessButTokenIsNull(String loginSuccessToken) {
                Log.e(TAG, "dev AlarmCheckTokenService reLoginByCryptoPassword success, loginByCryptoPasswordSuccessButTokenIsNull");
                SecurityAuthUtils.writeFileToDisk("dev AlarmCheckTokenService reLoginByCryptoPassword success, loginByCryptoPasswordSuccessButTokenIsNull");
            }
            
            @Override
            public void loginByCryptoPasswordOnHttpError(final String strCode, final String strMsg) {
                Log.e(TAG, "dev AlarmCheckTokenService loginByCryptoPasswordOnHttpError,strCode = "+strCode+" ,strMsg = "+strMsg);
                SecurityAuthUtils.writeFileToDisk("dev AlarmCheckTokenService loginByCryptoPasswordOnHttpError,strCode = "+strCode+" ,strMsg = "+strMsg);
            }
            
            @Override
            public void loginByCryptoPasswordOnMOANotInstalled() {
                Log.e(TAG, "dev AlarmCheckTokenService reLoginByCryptoPassword loginByCryptoPasswordOnMOANotInstalled");
                SecurityAuthUtils.writeFileToDisk("dev AlarmCheckTokenService reLoginByCryptoPassword loginByCryptoPasswordOnMOANotInstalled");
            }
            
            @Override
            public void loginByCryptoPasswordOnLoginFail(final String strCode, final String strMsg) {
                Log.e(TAG, "dev AlarmCheckTokenService reLoginByCryptoPassword loginByCryptoPasswordOnLoginFail, strCode = " + strCode + ", strMsg = "+strMsg);
                SecurityAuthUtils.writeFileToDisk("dev AlarmCheckTokenService reLoginByCryptoPassword loginByCryptoPasswordOnLoginFail, strCode = " + strCode + ", strMsg = "+strMsg);
            }
        });
    }
}
