/*
 * Collects a feedback form and sends it through HttpUrlSuggest, along with the app version string
 * and the stored "irai_name". The activity passes itself to the request, and suggestSuccess closes
 * the screen, public for callers outside this class. The back button hides the soft keyboard
 * before finishing. isVpnUsed is a standalone static check of the device's network interfaces that
 * touches no activity state.
 */
package com.talletia.mspice.ui;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.http.HttpUrlSuggest;
import com.talletia.mspice.util.AppVersionAction;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class SuggestActivity extends ABinderActivity {

    private EditText etphone1, etSuggest;
    private Button btnsubmit;
    private ImageButton title_left_btn;
    private RelativeLayout suggestLayout;
    /**
     * Holds this so the anonymous click listener can hand the activity itself, not the listener,
     * to HttpUrlSuggest.
     */
    private SuggestActivity selfActivity;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_suggest);
        selfActivity = this;
        initView();
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getResources().getString(R.string.feedback_setting));

        title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
        etphone1 = (EditText) findViewById(R.id.etphone1);
        etSuggest = (EditText) findViewById(R.id.etSuggest);
        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        suggestLayout = (RelativeLayout) findViewById(R.id.suggest_layout);
        title_left_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the layout's window token to dismiss the keyboard before finishing, so it
                // does not linger over the previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(suggestLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                selfFinish();
            }
        });
        btnsubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two fields are joined with no separator, e.g. "123" and "slow" give
                // "123slow". Content counts as empty only when both fields are empty, and then the
                // tap sends nothing and shows nothing.
                String content = etphone1.getText().toString() + etSuggest.getText().toString();
                AppVersionAction versionAction = new AppVersionAction();
                if (TextUtils.isEmpty(content) == false) {
                    // Version name and code joined by an underscore, e.g. name "2.1" and code 5
                    // give "2.1_5".
                    String version = versionAction.getLocalVersionName() + "_" + versionAction.getLocalVersionCode();
                    ZteSpAction sp = new ZteSpAction();
                    sp.initSp(sp.getDefaultAppSimpleName());
                    // Falls back to an empty string when no name has been stored.
                    String iraiName = sp.getSpAction().getStringValue("irai_name", "");
                    HttpUrlSuggest httpSuggest = new HttpUrlSuggest(iraiName, version, content, selfActivity, false);
                    // The screen stays open after this call, and each tap builds a new request, so
                    // repeated taps send repeated submissions.
                    httpSuggest.start();
                }
            }
        });

    }

    @Override
    public void onServiceBinderConnected(ComponentName name) {
    }

    @Override
    public void onServiceBinderDisconnected(ComponentName name) {
    }

    public void suggestSuccess() {
        selfFinish();
    }

    /**
     * Returns true as soon as any interface that is up and has at least one address is named
     * "tun0" or "ppp0". A null enumeration, no match, or any thrown error (logged) all yield
     * false.
     */
    public static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                // Collections.list copies the enumeration into a list so it can be walked with a
                // for-each loop.
                for (NetworkInterface intf : Collections.list(niList)) {

                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true; // The VPN is up
                    }
                }

            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

}
