/*
 * Password prompt dialog built from an inflated layout. The constructor binds the message text,
 * close icon, input field and OK button; callers attach their own click handlers and read the
 * typed text with getPwd. Nothing in this class dismisses the dialog, so the handlers must do
 * that.
 */
package com.talletia.mspice.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetix.mobile.R;

public class CustomPwdDialog extends Dialog {

    private TextView title;
    private TextView contentTv;
    private ImageView quitIv;
    private EditText editText;
    private Button okBt;

    public CustomPwdDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_inputpwd, null);
        title = (TextView) mView.findViewById(R.id.title_tv);
        contentTv = (TextView) mView.findViewById(R.id.content_tv);
        quitIv = (ImageView) mView.findViewById(R.id.quit_iv);
        editText = (EditText) mView.findViewById(R.id.pwd_et);
        okBt = (Button) mView.findViewById(R.id.ok_bt);
        super.setContentView(mView);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getPwd() {
        // Returns an empty string rather than null when the field has no text.
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void setContentTv(String content) {
        this.contentTv.setText(content);
    }

    public void setOnNegativeListener(final android.view.View.OnClickListener listener) {
        quitIv.setOnClickListener(listener);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        okBt.setOnClickListener(listener);
    }

}
