/*
 * Gives the pad layout of the desktop list screen, overriding view lookup and desktop rendering
 * from MachineListActivity. findView binds the inherited welcome and quit views plus the pad
 * container, then starts two bottom-image animations. updataView rebuilds the container from the
 * desktop list, placing each entry at a fixed slot chosen by its index and registering it in
 * deskTopViewMap with this activity as click listener.
 */
package com.talletia.mspice.uipad;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.ui.MachineListActivity;
import com.talletia.mspice.util.AnimatorUtils;
import com.talletia.mspice.view.AVirtualDeskView;
import com.talletia.mspice.view.PadDeskTopView;

import java.util.List;

public class MachineListPadActivity extends MachineListActivity {

    private float density;
    private RelativeLayout deskPadTopListlayout;
    private ImageView logbot11,logbot22 ;

    @Override
    public void findView() {
        welcomeView = (TextView) findViewById(R.id.activity_desktop_list_welcome);
        quitButton = (Button) findViewById(R.id.activity_desktop_list_quit);
        deskPadTopListlayout = (RelativeLayout) findViewById(R.id.activity_desktop_list_pad_layout);
        logbot11 = (ImageView) findViewById(R.id.logbot11);
        logbot22 = (ImageView) findViewById(R.id.logbot22);
        initBottomView();
    }
    /**
     * Offsets scale with density, e.g. 28dp down for logbot11 and 25dp up for logbot22; the
     * animators are started here and not kept in fields.
     */
    private void initBottomView(){
        density = getResources().getDisplayMetrics().density;
     ObjectAnimator ob1=AnimatorUtils.getTranslationY(logbot11,0f,density*28f);
     ObjectAnimator ob2=AnimatorUtils.getTranslationY(logbot22,0f,density*(-25f));
     ob1.start();
     ob2.start();
}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears the container and adds one fixed-width view per desktop; an empty list leaves it
     * empty.
     */
    @Override
    public void updataView(List<CsGetDesktopListBean.Desktop> deskTopList) {
        deskPadTopListlayout.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < deskTopList.size(); i++) {
            // Every item is 372dp wide; e.g. at density 1.5 that is 558px, and index 1 then gets
            // top 603px and left 304px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(372 * density), RelativeLayout.LayoutParams.WRAP_CONTENT);
            AVirtualDeskView virtualDesk;
            if (i == 0) {
            	params.topMargin = (int) (61 * density);
            	virtualDesk = new PadDeskTopView(this, R.drawable.selector_list_pad_item1, i);
                params.leftMargin = (int) (70 * density);
            } else if (i == 1) {
                params.topMargin = (int) (402 * density);
                virtualDesk = new PadDeskTopView(this, R.drawable.selector_list_pad_item2, i);
                params.leftMargin = (int) (203 * density);
            } else if (i == 2) {
            	// Indexes 2 and 3 pin to the parent's top or bottom edge instead of using a top
            	// margin.
            	params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                virtualDesk = new PadDeskTopView(this, R.drawable.selector_list_pad_item3, i);
                params.leftMargin = (int) (450 * density);
            } else if (i == 3) {
            	virtualDesk = new PadDeskTopView(this, R.drawable.selector_list_pad_item4, i);
            	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	params.leftMargin = (int) (610 * density);
            } else {
                // Every index from 4 up gets this same position and drawable.
                params.topMargin = (int) (203 * density);
                virtualDesk = new PadDeskTopView(this, R.drawable.selector_list_pad_item5, i);
                params.leftMargin = (int) (780 * density);
            }
            View view = virtualDesk.initView();
            virtualDesk.setVdName(deskTopList.get(i).getVdName());
            virtualDesk.setMyClickListener(this);
            view.setLayoutParams(params);
            // Each desktop bean is mapped to its view, and the view shows that desktop's name and
            // reports clicks to this activity.
            deskTopViewMap.put(deskTopList.get(i), virtualDesk);
            deskPadTopListlayout.addView(view);
        }
    }
}
