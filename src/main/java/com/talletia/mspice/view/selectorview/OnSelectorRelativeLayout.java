/*
 * A RelativeLayout that switches between a normal look and an on look, and passes the same state
 * to its OnSelector children. Background resource ids come from the Selector styleable: index 0 is
 * on and index 1 is normal, and -1 means none. The background present at construction is kept as a
 * fallback for the normal state.
 */
package com.talletia.mspice.view.selectorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eldetix.mobile.R;

public class OnSelectorRelativeLayout extends RelativeLayout implements OnSelector {

	private int clickedDrawable;
	private int normalDrawable;


	private Drawable orlDrawable;

	public OnSelectorRelativeLayout(Context context) {
		super(context);
		// No attributes are read here, so only the saved background is ever used.
		clickedDrawable = -1;
		normalDrawable = -1;
		init();
	}

	public OnSelectorRelativeLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.Selector, 0, 0);
		clickedDrawable = ta.getResourceId(
				0, -1);
		normalDrawable = ta.getResourceId(
				1, -1);
		ta.recycle();
		init();
	}

	public OnSelectorRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.Selector, 0, 0);
		clickedDrawable = ta.getResourceId(
				0, -1);
		normalDrawable = ta.getResourceId(
				1, -1);
		ta.recycle();
		init();
	}

	private void init() {
		// This runs after attribute reading, and toNoraml restores this background when no normal
		// resource is given.
		orlDrawable = getBackground();
	}

	@Override
	public void toNoraml() {
		int cCount = this.getChildCount();
		for(int i=0;i<cCount;i++){
			if(getChildAt(i) instanceof OnSelector){
				((OnSelector)getChildAt(i)).toNoraml();
			}
		}
		// A normal resource wins over the saved background. With neither, the current background
		// stays as it is.
		if(-1 != normalDrawable){
			setBackgroundResource(normalDrawable);
		}else if(null != orlDrawable){
			setBackgroundDrawable(orlDrawable);
		}
	}

	@Override
	public void toNoraml(int index) {
		int cCount = this.getChildCount();
		for(int i=0;i<cCount;i++){
			if(getChildAt(i) instanceof OnSelector){
				// Only the child at index is told, and it gets the same index. Other children and
				// this layout's own background are untouched.
				if(i==index){
					((OnSelector)getChildAt(i)).toNoraml(index);
					break;
				}
			}
		}
	}
	
	

	@Override
	public void toOn() {
		int cCount = this.getChildCount();
		for(int i=0;i<cCount;i++){
			if(getChildAt(i) instanceof OnSelector){
				((OnSelector)getChildAt(i)).toOn();
			}
		}
		// There is no fallback here: without an on resource the background is left as it is.
		if(-1 != clickedDrawable){
			setBackgroundResource(clickedDrawable);
		}
	}

	@Override
	public void toOn(int index) {
		int cCount = this.getChildCount();
		for(int i=0;i<cCount;i++){
			if(getChildAt(i) instanceof OnSelector){
				// The child at index goes on and every other OnSelector child goes normal. This
				// layout's own background is not changed.
				if(i==index){
					((OnSelector)getChildAt(i)).toOn(index);
				}else{
					((OnSelector)getChildAt(i)).toNoraml();
				}
			}
		}
	}

}
