/*
 * A row container that turns taps on its direct children into position callbacks and lets the
 * caller mark one child as selected. A tap forwards the tapped view and its position to the
 * registered OnSelectorListener, if there is one. setIndex calls toOn on the child at that
 * position and toNoraml on every other OnSelector child. Children that are not OnSelector are
 * skipped but still count toward the position.
 */
package com.talletia.mspice.view.selectorview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MyIndexLinearlayout extends LinearLayout {

	private OnSelectorListener listener;

	public MyIndexLinearlayout(Context context) {
		super(context);
		init();
	}

	public MyIndexLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyIndexLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int cCount = getChildCount();
		for(int i=0;i<cCount;i++){
				// Each measure pass replaces every child's click listener, so children added later
				// also get their position.
				getChildAt(i).setOnClickListener(new MySelectorLinsener(i));
		}
		
	}
	
	
	public void setIndex(int index){
		int cCount = getChildCount();
		for(int i=0;i<cCount;i++){
			if(getChildAt(i) instanceof OnSelector){
				if(i==index){
					((OnSelector)getChildAt(i)).toOn();
				}else{
					((OnSelector)getChildAt(i)).toNoraml();
				}
			}
		}
	}
	
	public void setOnSelectorListener(OnSelectorListener listener) {
		this.listener = listener;
	}

	private class MySelectorLinsener implements android.view.View.OnClickListener{

		private int index;
		public MySelectorLinsener(int position){
			index=position;
		}
		@Override
		public void onClick(View arg0) {
			if (listener != null) {
				listener.onClick(arg0, index);
			}
		}
		
	}

}
