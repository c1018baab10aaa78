/*
 * Lets the user pick or enter a server address entry before login. The main screen shows the
 * selected entry name, and tapping it opens AddressIpListActivity; the extras of the intent that
 * started this screen decide what happens next. On window focus, initData reads those extras and
 * either shows the chosen name or opens a centered popup form built by createAddAddressipView.
 * That form adds or edits an entry, validates it, writes it through AddressIpsAction and keeps it
 * in addBean. The confirm button then saves either addBean or the extras' values through SpUtils
 * and starts the phone or pad login screen, and a privacy dialog appears first while no agreement
 * is stored.
 */
package com.talletia.mspice.ui;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.entity.json.AddressIpBean;
import com.talletia.mspice.uipad.LoginPadActivity;
import com.talletia.mspice.util.AddressIpsAction;
import com.talletia.mspice.util.ClientUtil;

/**
 * Extends ABinderActivity; both binder connection callbacks are left empty in this class.
 */
public class AddressIpSelectActivity extends ABinderActivity {
    /**
     * Shows the chosen entry name. Tapping it opens the entry list, and its text must be non-empty
     * for confirm to proceed.
     */
    private EditText address_ip_text;
    /**
     * Help popup, built once in initZhHelpView and shown under the help icon.
     */
    private PopupWindow window;
    private ImageView address_ip_help;
    private TextView address_ip_confirm;
    private View address_ip_helplayout;
    /**
     * Intent reused for every tap on address_ip_text.
     */
    private Intent intent_contact;
    /**
     * Extras of the launching intent, read in onCreate and read again in initData.
     */
    private Bundle mExtras;
    ValueAnimator popwindowAnimator = null;
    View insidePopwindow = null;
    /**
     * Root of the add/edit form. It stays null until createAddAddressipView runs, and while it is
     * null onWindowFocusChanged keeps calling initData.
     */
    private View view;
    /**
     * The add/edit popup. The form's close and confirm handlers dismiss it, so they rely on
     * showPopupwindow having set it first.
     */
    private PopupWindow pWindow;
    private TextView address_ip_textview;
    /**
     * Holds "true" when the extras ask to edit an existing entry rather than add one.
     */
    private String modifyFlag;
    /**
     * Entry saved from the form while this activity is alive; the confirm button prefers it over
     * the extras.
     */
    private AddressIpBean addBean;

    /**
     * Builds the add/edit form for the current device type and wires its handlers. When modifyFlag
     * is "true", the fields start with the passed values. On confirm, name lets an unchanged name
     * skip the duplicate check, and id keeps the entry's id.
     */
    private View createAddAddressipView(String name, String irai, String vpn, String securityLevel, String id) {
        if (ClientUtil.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            view = LayoutInflater.from(this).inflate(R.layout.add_address_ip_pad, null);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            view = LayoutInflater.from(this).inflate(R.layout.add_address_ip, null);
        }

        ImageView closeView = (ImageView) view.findViewById(R.id.addaddressipClose);
        TextView confirmView = (TextView) view.findViewById(R.id.confirmtext);
        final EditText add_address_ip_nameedit = (EditText) view.findViewById(R.id.addaddressipnameedit);
        final EditText add_address_ip_iraiedit = (EditText) view.findViewById(R.id.addaddressipiraiedit);
        final EditText add_address_ip_vpnedit = (EditText) view.findViewById(R.id.addaddressipvpnedit);
        final EditText add_address_ip_portedit = (EditText) view.findViewById(R.id.addaddressipportedit);

        // Only editing prefills the fields; for a new entry they start empty whatever values are
        // passed.
        if ("true".equals(modifyFlag)) {
            add_address_ip_nameedit.setText(name);
            add_address_ip_iraiedit.setText(irai);
            add_address_ip_vpnedit.setText(vpn);
            add_address_ip_portedit.setText(securityLevel);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindow.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name checks run in order: empty, allowed characters per judgeName, duplicate,
                // then length. The first failure shows its message and returns focus to the name
                // field, and the first three failures also clear it.
                if (TextUtils.isEmpty(add_address_ip_nameedit.getText().toString())) {
                    showDialog(getResources().getString(R.string.address_name_notnull));
                    add_address_ip_nameedit.setText("");
                    add_address_ip_nameedit.findFocus();
                    add_address_ip_nameedit.requestFocus();
                } else if (!judgeName(add_address_ip_nameedit.getText().toString())) {
                    showDialog(getResources().getString(R.string.address_name_error));
                    add_address_ip_nameedit.setText("");
                    add_address_ip_nameedit.findFocus();
                    add_address_ip_nameedit.requestFocus();
                } else if ((!"true".equals(modifyFlag) || !add_address_ip_nameedit.getText().toString().trim().equalsIgnoreCase(name))
                        && AddressIpsAction.isAddressNameRepeat(add_address_ip_nameedit.getText().toString())) {
                    showDialog(getResources().getString(R.string.address_name_repeat));
                    add_address_ip_nameedit.setText("");
                    add_address_ip_nameedit.findFocus();
                    add_address_ip_nameedit.requestFocus();
                } else if (AddressIpsAction.nametoolong(add_address_ip_nameedit.getText().toString())) {
                    showDialog(getResources().getString(R.string.address_name_toolong));
                    add_address_ip_nameedit.findFocus();
                    add_address_ip_nameedit.requestFocus();
                } else {
                    // An empty address shows a message, but the entry is written only when the
                    // non-empty check below also passes for both name and address.
                    if (TextUtils.isEmpty(add_address_ip_iraiedit.getText().toString())) {
                        showDialog(getResources().getString(R.string.address_irai_notnull));
                        add_address_ip_iraiedit.findFocus();
                        add_address_ip_iraiedit.requestFocus();
                    }
                    // New entries take an id from AddressIpsAction.getNewAddressId, while edits
                    // keep the id passed in from the extras.
                    AddressIpBean bean = new AddressIpBean();
                    if ("true".equals(modifyFlag)) {
                        bean.setId(id);
                    } else {
                        bean.setId(String.valueOf(AddressIpsAction.getNewAddressId()));
                    }
                    String nameText = add_address_ip_nameedit.getText().toString();
                    String iraiText = add_address_ip_iraiedit.getText().toString();
                    if (!TextUtils.isEmpty(nameText) && !TextUtils.isEmpty(iraiText)) {
                        // Names that AddressIpsAction.isEnglish accepts go into the English-name
                        // field and all others into the plain name field, so only one of the two
                        // is set.
                        if (AddressIpsAction.isEnglish(nameText)) {
                            bean.setEnglishName(nameText);
                        } else {
                            bean.setName(nameText);
                        }
                        bean.setIraiIp(iraiText);
                        String vpnText = add_address_ip_vpnedit.getText().toString();
                        bean.setVpnIp(vpnText);
                        // An empty port or "0" becomes "443" before being stored as the security
                        // level. That setText also passes through the port watcher, which keeps
                        // the text because the last character '3' is a digit.
                        if (TextUtils.isEmpty(add_address_ip_portedit.getText().toString())
                                || add_address_ip_portedit.getText().toString().equals("0")) {
                            add_address_ip_portedit.setText("443");
                        }
                        bean.setSecurityLevel(add_address_ip_portedit.getText().toString());

                        // The VPN type is set only when a non-blank VPN address was entered. It is
                        // "sf" when SpUtils.isSFVPNAddress accepts the address and "dp" otherwise.
                        if (vpnText != null && vpnText.trim().length() != 0) {
                            if (SpUtils.isSFVPNAddress(vpnText)) {
                                bean.setVpnType("sf");
                            } else {
                                bean.setVpnType("dp");
                            }
                        }
                        // After writing, the entry is remembered for the confirm button and its
                        // name shown on the main screen, then the popup closes.
                        AddressIpsAction.writeFile(AddressIpSelectActivity.this, bean);
                        addBean = bean;
                        address_ip_text.setText(add_address_ip_nameedit.getText().toString());
                        pWindow.dismiss();
                    }
                }
            }
        });
        // Each field watcher checks only the last character and deletes it if it is not allowed.
        // The name field accepts ASCII letters and characters that AddressIpsAction.isChinese
        // accepts, so typing "ab1" leaves "ab". Deleting inside afterTextChanged fires the watcher
        // again on the shortened text. When the field becomes empty, substring(-1, 0) throws, and
        // the catch only prints it.
        add_address_ip_nameedit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    String str = s.toString();
                    char[] getstring = str.substring(str.length() - 1, str.length()).toCharArray();
                    if ((getstring[0] < 'A' || getstring[0] > 'Z') &&
                            (getstring[0] < 'a' || getstring[0] > 'z') &&
                            !AddressIpsAction.isChinese(getstring[0])) {
                        s.delete(str.length() - 1, str.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The address field keeps its last character only if it is a digit or '.', so "10.0a"
        // becomes "10.0".
        add_address_ip_iraiedit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    String str = s.toString();
                    char[] getstring = str.substring(str.length() - 1, str.length()).toCharArray();
                    if ((getstring[0] < '0' || getstring[0] > '9') && getstring[0] != '.') {
                        s.delete(str.length() - 1, str.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Same digit-or-dot rule as the address field.
        add_address_ip_vpnedit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    String str = s.toString();
                    char[] getstring = str.substring(str.length() - 1, str.length()).toCharArray();
                    if ((getstring[0] < '0' || getstring[0] > '9') && getstring[0] != '.') {
                        s.delete(str.length() - 1, str.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
        });
        // The port field accepts digits only, so typing "44x" leaves "44".
        add_address_ip_portedit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    String str = s.toString();
                    char[] getstring = str.substring(str.length() - 1, str.length()).toCharArray();
                    if (getstring[0] < '0' || getstring[0] > '9') {
                        s.delete(str.length() - 1, str.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
        });
        return view;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (ClientUtil.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.address_ip_main_pad);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.address_ip_main);
        }
        // The privacy dialog appears over this screen until agreement is stored; refusing it exits
        // the app.
        if (!SpUtils.getPrivateAgreement()) {
            privatePolicy();
        }
        Intent intent = getIntent();
        mExtras = intent.getExtras();
        // The help popup is built before the help icon's click handler can show it.
        initZhHelpView();
        address_ip_text = (EditText) findViewById(R.id.address_ip_text);
        address_ip_help = (ImageView) findViewById(R.id.address_ip_help);
        address_ip_confirm = (TextView) findViewById(R.id.address_ip_confirm);
        address_ip_textview = (TextView) findViewById(R.id.address_ip_textview);
        // On phones the confirm button starts hidden; initData shows it once extras are present.
        if (!ClientUtil.isTablet(this)) {
            address_ip_confirm.setVisibility(View.GONE);
        }
        intent_contact = new Intent(this, AddressIpListActivity.class);
        address_ip_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(intent_contact);
            }
        });
        address_ip_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpWindow(v);
            }
        });
        address_ip_confirm.setOnClickListener(new View.OnClickListener() {
            Intent intent = null;
            public void onClick(View v) {
                // Confirm needs a non-empty displayed name plus either an entry saved from the
                // form or extras naming a chosen entry. Otherwise the tap does nothing.
                if (!TextUtils.isEmpty(address_ip_text.getText().toString()) &&
                        (mExtras != null || addBean != null)) {

                    if (ClientUtil.isTablet(AddressIpSelectActivity.this)) {
                        intent = new Intent(AddressIpSelectActivity.this, LoginPadActivity.class);
                    } else {
                        intent = new Intent(AddressIpSelectActivity.this, LoginActivity.class);
                    }
                    // A freshly saved entry takes priority over the extras, so adding an entry and
                    // confirming logs in with that new entry.
                    if (addBean != null) {
                        SpUtils.saveAddressIpBean(addBean.getId(), addBean.getDisPlayName(),
                                addBean.getIraiIp(), addBean.getVpnIp(),
                                addBean.getSecurityLevel(),
                                addBean.getVpnType());
                    } else {
                        // Uses the same extras keys as initData; Bundle.getString gives null for
                        // any key that is absent.
                        SpUtils.saveAddressIpBean(mExtras.getString("id"), mExtras.getString("simplename"),
                                mExtras.getString("irai"), mExtras.getString("vpn"), mExtras.getString("securitylevel"),
                                mExtras.getString("vpntype"));
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化窗口
     **/
    private void initZhHelpView() {
        // Both branches set a fixed width of 680 pixels and differ only in the inflated layout.
        if (ClientUtil.isTablet(this)) {
            address_ip_helplayout = LayoutInflater.from(this).inflate(R.layout.address_ip_help_pad, null);
            window = new PopupWindow(address_ip_helplayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setWidth(680);
        } else {
            address_ip_helplayout = LayoutInflater.from(this).inflate(R.layout.address_ip_help, null);
            window = new PopupWindow(address_ip_helplayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setWidth(680);
        }
        window.setFocusable(true);
        // A transparent ColorDrawable background, so only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));

    }

    /**
     * 显示窗口
     **/
    private void showHelpWindow(View parent) {
        // Aligns the help popup's right edge with the icon's right edge, 10 pixels below the icon.
        // For example, an icon at x=900 with width 60 and a 680-wide window puts the popup at
        // x=280.
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        window.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() - window.getWidth(),
                location[1] + parent.getHeight() + 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onServiceBinderDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceBinderConnected(ComponentName name) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // initData runs on focus changes until a form view exists. After a form has been built,
        // later focus changes do not reopen it, while a plain selection is re-read each time.
        if (this.view == null) {
            initData();
        }
    }

    private void initData() {
        // With no extras, the screen stays as onCreate left it.
        mExtras = getIntent().getExtras();
        if (mExtras != null) {
            modifyFlag = mExtras.getString("modifyflag");
            // The prompt text switches once an entry is named or being edited.
            if (!TextUtils.isEmpty(mExtras.getString("simplename")) ||
                    "true".equals(modifyFlag)) {
                address_ip_textview.setText(R.string.address_ip_confirminput);
            }
            // The list screen's NEWADDRESSIP value in "simplename" requests an empty form for a
            // new entry. A "modifyflag" of "true" requests a form prefilled from the extras.
            // Otherwise the name is only displayed for confirmation.
            if (AddressIpListActivity.NEWADDRESSIP.equals(mExtras.getString("simplename"))) {
                showPopupwindow(createAddAddressipView("", "", "", "", ""));
            } else if ("true".equals(modifyFlag)) {
                showPopupwindow(createAddAddressipView(mExtras.getString("simplename"), mExtras.getString("irai"),
                    mExtras.getString("vpn"), mExtras.getString("securitylevel"),mExtras.getString("id")));
            } else {
                address_ip_text.setText(mExtras.getString("simplename"));
            }
            address_ip_confirm.setVisibility(View.VISIBLE);
        }
    }

    // 在屏幕中央弹出常用地址/VPN登录输入框
    public void showPopupwindow(View view) {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height. Making the popup
        // focusable lets the form's EditTexts take keyboard input, and it is centered in the
        // window that holds address_ip_text.
        pWindow = new PopupWindow(view, -2, -2,false);
        pWindow.setFocusable(true);
        pWindow.showAtLocation(address_ip_text, Gravity.CENTER, 0, 0);
    }

    /**
     * A name passes when AddressIpsAction.isEnglish accepts it as a whole, or else when isChinese
     * accepts every character. A mixed name fails at its first character that isChinese rejects.
     * An empty name would pass, but the empty check runs before this one.
     */
    private boolean judgeName(String name) {
        if (!AddressIpsAction.isEnglish(name)) {
            char[] nameChars = name.toCharArray();
            for (char nameChar : nameChars) {
                if (!AddressIpsAction.isChinese(nameChar))
                    return false;
            }
        }
        return true;
    }

    private void privatePolicy() {
        View layout = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.dialog_private_policy, null);
        TextView title = (TextView) layout.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.privacypolicy_and_sag));
        TextView content = (TextView) layout.findViewById(R.id.tv_content);
        TextView serviceP = (TextView) layout.findViewById(R.id.servicePro);
        Button bt_agree = (Button) layout.findViewById(R.id.tv_agree);
        Button bt_cancel = (Button) layout.findViewById(R.id.tv_cancel);
        // The transparent theme lets the custom layout provide the dialog's whole look.
        final Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(AddressIpSelectActivity.this, R.style.Theme_Transparent)).setView(layout).create();
        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing stores true, so onCreate skips this dialog next time.
                SpUtils.savePrivateAgreement(true);
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing stores false, closes the dialog and exits through MyApplication.
                SpUtils.savePrivateAgreement(false);
                dialog.dismiss();
                MyApplication.getApp().toExit();
            }
        });
        String ag = getResources().getString(R.string.service_ag_setting_link);
        getResources().getString(R.string.privacy_policy_link);
        SpannableString spannableString = new SpannableString(ag);
        content.setText(getResources().getString(R.string.privacypolicy_ag_content));
        // Characters 4 to 9 of the link string open ServiceAgreementActivity and are drawn in
        // cursor_ripple_color without an underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ServiceAgreementActivity.class);
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getApplicationContext().getColor(R.color.cursor_ripple_color));
                ds.setUnderlineText(false);
            }

        }, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Characters 11 to 16 open PrivacyPolicyActivity with the same styling.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getApplicationContext().getColor(R.color.cursor_ripple_color));
                ds.setUnderlineText(false);
            }

        }, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceP.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        serviceP.setMovementMethod(LinkMovementMethod.getInstance());
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams mParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(mParams);
    }

    /**
     * Shows a message with a single button that only dismisses it; the form's validation uses it
     * for every error.
     */
    private void showDialog(String content) {
        AlertDialog settingNetwork = new AlertDialog.Builder(
                AddressIpSelectActivity.this)
                .setMessage(content)
                .setNegativeButton(getResources().getString(R.string.quit_dialog_Pbutton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create();
        settingNetwork.show();
    }
}
