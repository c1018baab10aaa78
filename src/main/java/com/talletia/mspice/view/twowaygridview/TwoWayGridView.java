package com.talletia.mspice.view.twowaygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The extra-key bar's grid. It lays its keys out as GridView does, in the columns the layout
 * gives; the session finds the key under a finger with pointToPosition.
 */
public class TwoWayGridView extends GridView {

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
