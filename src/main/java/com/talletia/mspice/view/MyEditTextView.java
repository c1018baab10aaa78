/*
 * Wraps an inflated EditText and a clear button. The touched flag is set by ACTION_DOWN on the
 * EditText and cleared only by onTouch(View) with a different view. The clear button's visibility
 * is recomputed after each touch, text change and setEnabled call, and it shows only while the
 * field is touched, enabled and non-empty. Every text change, including setText and the clear
 * button, goes through the TextWatcher, so the button state always follows the content.
 */
package com.talletia.mspice.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldetix.mobile.R;
import com.talletia.mspice.ui.uilistner.MyTouchListener;

/**
 * Login input field (layout my_edit_text_view): an EditText with a clear button. Touching the
 * field puts it in the touched state, where the clear button shows while there is text, and tells
 * the MyTouchListener; onTouch(View) reports a touch elsewhere and leaves the touched state.
 */
public class MyEditTextView extends LinearLayout {

    private EditText editText;
    private ImageView clearBtn;
    /**
     * setText and clearing leave this flag as it is; only a touch-down and onTouch(View) change
     * it.
     */
    private boolean onTouch = false;
    private MyTouchListener myTouchListener;

    public MyEditTextView(Context context) {
        this(context, null);
    }

    public MyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_edit_text_view, this, true);
        editText = (EditText) findViewById(R.id.my_edit_tect_view_et);
        clearBtn = (ImageView) findViewById(R.id.my_edit_tect_view_clear_btn);
        // Hidden at start to match the initial untouched state.
        clearBtn.setVisibility(View.GONE);
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides the button because the
                // length becomes 0.
                editText.setText("");
            }
        });
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on the down event reports each gesture once.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onTouch = true;
                    updateClearBtn();
                    if (myTouchListener != null) {
                        myTouchListener.onTouch(MyEditTextView.this);
                    }
                }
                // The EditText still handles the touch (focus, cursor).
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearBtn();
            }
        });
    }

    private void updateClearBtn() {
        // For example, touched, enabled and holding "ab" shows the button; setEnabled(false) hides
        // it even though the flag stays true.
        clearBtn.setVisibility(onTouch && isEnabled() && editText.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public String getContent() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setIsPassWord(boolean isPassWord) {
        // Password variation needs CLASS_TEXT; switching the type in place keeps the current text.
        editText.setInputType(isPassWord
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inner EditText is disabled separately, because disabling this layout does not
        // disable its children.
        editText.setEnabled(enabled);
        updateClearBtn();
    }

    public boolean isOntouch() {
        return onTouch;
    }

    /** Another view was touched: this field leaves its touched state. */
    public void onTouch(View view) {
        // Ignores this field itself, so its own report, which passes this view, does not clear the
        // flag that touch just set.
        if (view != this) {
            onTouch = false;
            updateClearBtn();
        }
    }

    public void setMyTouchListener(MyTouchListener listener) {
        this.myTouchListener = listener;
    }
}
