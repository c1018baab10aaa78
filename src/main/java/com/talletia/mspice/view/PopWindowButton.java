package com.talletia.mspice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The pad login screen's settings button, which opens the settings window.
 */
public class PopWindowButton extends ImageButton {

    public PopWindowButton(Context context) {
        super(context);
    }

    public PopWindowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
