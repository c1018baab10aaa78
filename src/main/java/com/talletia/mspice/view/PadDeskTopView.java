package com.talletia.mspice.view;

import android.content.Context;

/**
 * A desktop of the pad desktop list: the same view as on the phone, placed at its own position
 * with its own start-button drawable.
 */
public class PadDeskTopView extends DeskTopView {

    public PadDeskTopView(Context context, int drwableID, int position) {
        super(context, drwableID, position);
    }
}
