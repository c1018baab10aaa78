/*
 * Shows a string list in a popup that swings open and closed with a rotation animation. setData
 * copies the list and passes it to the adapter. Each show call cancels any running exit animation,
 * builds a new PopupWindow around the same inflated content view, places it relative to an anchor,
 * and starts the entry animator pivoted on the view's top centre. hide starts the exit animator,
 * which dismisses the popup when it ends. The Context is cast to Activity throughout, so it must
 * be one.
 */
package com.talletia.mspice.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldetix.mobile.R;
import com.talletia.mspice.adapter.ListOptionsAdapter;
import com.talletia.mspice.util.AnimatorUtils;
import com.talletia.mspice.util.DisplayMetricsAction;

import java.util.ArrayList;

/**
 * PopUpWindow  Facade , 弹出和消失时带一个旋转动画效果
 */
public class RotatePopWindow {

	/**
	 * Popup width in pixels, set by init; until the first show it is 0, so hide then pivots at x
	 * 0.
	 */
	private int viewWidth;
	private PopupWindow mPopupWindow;       //要弹出的 pop
	private Context cx;

	private boolean isShow = false;
	private ListView listView;

	private ListOptionsAdapter adapter;

	private ObjectAnimator visToInvis;     //出现时的动画
	private ObjectAnimator outAnimator;     //消失时的动画

	private View view;
	private Handler handler;

	private ArrayList<String> listDate;     //数据

	public RotatePopWindow(Context cx, Handler handler) {
		super();
		this.cx = cx;
		this.handler = handler;
		// The handler must be assigned before this call, because getView passes it to the adapter.
		this.view = getView();
        // 准备动画
        initAnimator();
	}

    // 获取要弹出的视图
	private View getView() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(cx);
		View view = mLayoutInflater.inflate(R.layout.options, null);
		listView = (ListView) view.findViewById(R.id.list);
		adapter = new ListOptionsAdapter(cx, handler);
		listView.setAdapter(adapter);
		return view;
	}


    // 初始化 pop 窗口
	private void init(int width, int heightDp) {
       
		// MATCH_PARENT is -1. For that value the real display width in pixels is used (for example
		// 1080), because the pivot needs an actual pixel width.
		if (width == WindowManager.LayoutParams.MATCH_PARENT) {
			viewWidth = ((Activity) cx).getWindowManager().getDefaultDisplay()
					.getWidth();
		} else {
			viewWidth = width;
		}
		// With three or more items the height is fixed at heightDp converted to pixels, so long
		// lists scroll inside it. Fewer items, or no data set yet, give a wrap-content height.
		if (listDate != null && listDate.size() >= 3 ) {
		    mPopupWindow = new PopupWindow(view, viewWidth,
		            new DisplayMetricsAction((Activity) cx).dpToPx(heightDp), false);
		}
		else {
		    mPopupWindow = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT, false);
		}
	}

    // 初始化动画
	private void initAnimator() {
		// Both animators are built once here and reused for every show and hide. The entry
		// animator runs from -90 to 0 and the exit animator from 0 to -90.
		visToInvis = AnimatorUtils.getRotatonX(-90, 0);
		outAnimator = AnimatorUtils.getRotatonX(0, -90);
		
	}

    // 消失动画
	public void hide() {
		isShow = false;
		// Pivoting at the horizontal middle of the top edge makes the view hinge on its top edge.
		view.setPivotX(viewWidth / 2);//从中间
		view.setPivotY(0f);
		outAnimator.setTarget(view);
		// Listeners are cleared first so that repeated hide calls do not stack dismiss callbacks
		// on the shared animator.
		outAnimator.removeAllListeners();
		outAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The null check covers hide being called before any show has created a popup.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		outAnimator.start();
	}
	
	public boolean isShow() {
		return isShow;
	}


	public void setData(ArrayList<String> list) {
	    if (list != null) {
            // The copy is shallow, so later changes to the caller's list do not reach the adapter.
            // A null argument keeps the previous copy, and that copy is passed to the adapter
            // again.
            listDate = (ArrayList<String>) list.clone();
	    }
	    // 防止还没有加载 view 有可能为空 
	    if (adapter != null) {
	        adapter.setList(listDate);
		}
	}

	/**
	 * 在 localView 下方弹出
	 */
	public void show(View localView, int width, int direct) {
        // When the Activity is finishing, the call returns early and nothing changes, including
        // isShow.
        if (((Activity) cx).isFinishing()) {
            return;
        }
		isShow = true;
		int heightDp = 162;   //列表较长时的高度
		// If the exit animation is still running, cancelling it also fires its end callback. That
		// dismisses the current popup before init replaces mPopupWindow, so this must come before
		// init.
		outAnimator.cancel();
		init(width, heightDp);

		int[] location = new int[2];
		localView.getLocationOnScreen(location);
		int xoff = 0;
		// This gives an offset of -3.5dp in pixels, truncated toward zero, so the popup overlaps
		// the anchor slightly. At density 2 it is -7 px; at density 1.5, -5.25 becomes -5.
		int yoff = (int) (-3.5 * ((Activity) cx).getResources().getDisplayMetrics().density);
		mPopupWindow.showAsDropDown(localView, xoff, yoff);

		view.setPivotX(viewWidth / 2);
		view.setPivotY(0f);
		visToInvis.setTarget(view);
		visToInvis.start();
	}
	
	public void show(View parentView, View localView) {
        if (((Activity) cx).isFinishing()) {
            return;
        }
        isShow = true;
        int heightDp = 162;   //列表较长时的高度
        outAnimator.cancel();
        // -1 equals MATCH_PARENT, so the popup spans the display width.
        init(-1, heightDp);

		int[] location = new int[2];
		localView.getLocationOnScreen(location);
		// x is 0 and y is the anchor's top on screen, so the popup's top edge lines up with the
		// anchor's top edge.
		mPopupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, location[1]);

		if (((Activity) cx).getWindowManager().getDefaultDisplay() != null) {
            // The pivot is half the display width, which equals viewWidth after init(-1, …).
            view.setPivotX(((Activity) cx).getWindowManager().getDefaultDisplay().getWidth() / 2);// 从中间
            view.setPivotY(0f);
		}

		visToInvis.setTarget(view);
		visToInvis.start();
	}
}
