/*
 * Supplies the layout for a desktop entry. findView inflates view_desk_top, binds the name label
 * and two buttons into fields inherited from AVirtualDeskView, and returns the root.
 */
package com.talletia.mspice.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldetix.mobile.R;

public class DeskTopView extends AVirtualDeskView {

    private static final String TAG = DeskTopView.class.getSimpleName();

    public DeskTopView(Context context,int width,int height) {
        super(context,width,height);
    }

    @Override
    public View findView() {

        View root = LayoutInflater.from(context).inflate(R.layout.view_desk_top, null);
        nameView = (TextView) root.findViewById(R.id.view_desk_top_name);
        restartButton = (Button) root.findViewById(R.id.view_desk_top_type);
        startButton = (Button) root.findViewById(R.id.view_desk_top_button);
        return root;
    }
}
