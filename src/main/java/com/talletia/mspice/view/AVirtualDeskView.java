/*
 * Base for one virtual-desktop tile in a grid. A subclass inflates its layout in findView and
 * assigns nameView, restartButton and startButton. initView then wires both buttons so that clicks
 * forward this tile's position to one MyClickListener. onRestarting and onUnRestarting switch the
 * restart button between its busy and normal looks. setVdName sets the label and applies the
 * drawable id given at construction to the start button.
 */
package com.talletia.mspice.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;

/**
 * gridView中的每一项虚拟机
 */
public abstract class AVirtualDeskView extends RelativeLayout {

    private static final String TAG = AVirtualDeskView.class.getSimpleName();

    protected Context context = null;
    protected TextView nameView = null;
    protected Button restartButton = null;
    protected Button startButton = null;
    protected RelativeLayout layout = null;
    // 虚拟机在列表中的位置
    protected int position;
    /**
     * Read only when a click happens, so it can be set before or after initView. While it is null,
     * clicks are dropped.
     */
    private MyClickListener myClickListener;
    /**
     * Drawable resource id that setVdName applies as the start button's background.
     */
    public int drwableResource;

    public AVirtualDeskView(Context context, int drwableID, int position) {
        super(context);
        this.context = context;
        this.position = position;
        this.drwableResource = drwableID;
    }

    /**
     * 根据提供的xml文件找到相应的控件
     */
    protected abstract View findView();

    public View initView() {
        View view = null;

        // findView must assign the protected button fields first; a button left null gets no click
        // handler and is skipped below.
        view = findView();
        if (restartButton != null) {
            // 重启
            restartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (myClickListener != null) {
                        // Both buttons call the same listener with the same position, so the
                        // receiver tells restart from start by the view v.
                        myClickListener.onClickListener(v, position);
                    }
                }
            });

            // Puts the restart button in its enabled state, with the normal background and label,
            // once it is wired.
            onUnRestarting();
        }

        if (startButton != null) {
            // 启动
            startButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (myClickListener != null) {
                        myClickListener.onClickListener(v, position);
                    }
                }
            });
        }
        return view;
    }

    /**
     * 把重启按钮变成重启中的状态
     */
    public void onRestarting() {
        if (restartButton != null) {
            restartButton.setEnabled(false);
            // Clearing the background leaves the button plain until onUnRestarting sets the
            // restart background again.
            restartButton.setBackgroundDrawable(null);
            restartButton.setText(R.string.restarting);
        }
    }

    /**
     * 把控件变成点击前的状态
     */
    public void onUnRestarting() {
        if (restartButton != null) {
            restartButton.setEnabled(true);
            restartButton.setBackgroundResource(R.drawable.desktop_restart_bg);
            restartButton.setText(R.string.restart);
        }
    }

    public void setMyClickListener(MyClickListener l) {
        this.myClickListener = l;
    }

    public interface MyClickListener {

        void onClickListener(View v, int position);
    }

    public void setVdName(String remark) {
        if (nameView != null) {
            nameView.setText(remark);
        }

        if (startButton != null) {
            // The start button's background is reapplied from drwableResource each time the name
            // is set.
            startButton.setBackgroundDrawable(context.getResources().getDrawable(drwableResource));
        }
    }

}
