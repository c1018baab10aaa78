/*
 * A TextView that switches background, text color and text size between on and normal states. All
 * six values come from the Selector styleable. Background resource ids are at indexes 0 and 1,
 * color resource ids at 2 and 3, and sizes in sp at 4 (normal) and 5 (on); -1 means not set. The
 * normal size is applied at construction. Both variants of each state method behave the same and
 * ignore the index.
 */
package com.talletia.mspice.view.selectorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.eldetix.mobile.R;

public class SelectorTextView extends TextView implements OnSelector{

    private int clickedDrawable = -1;
    private int normalDrawable = -1;
    private int clickedColor = -1;
    private int normalColor = -1;
    private int normalSize = -1;
    private int clickedSize = -1;
    private Drawable orlDrawable;
	
	public SelectorTextView(Context context) {
		// No attributes are read, so every value stays -1 and the state methods change nothing.
		super(context);
		init();
	}

    public SelectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Selector, 0, 0);
        clickedDrawable = ta.getResourceId(0, -1);
        normalDrawable = ta.getResourceId(1, -1);
        clickedColor = ta.getResourceId(2, -1);
        normalColor = ta.getResourceId(3, -1);
        // Sizes are read as plain integers and later applied as sp, so 14 becomes 14sp.
        normalSize = ta.getInteger(4, -1);
        clickedSize = ta.getInteger(5, -1);
        ta.recycle();
        init();
    }

    public SelectorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Here defStyle is passed as the default style attribute, unlike the constructor above,
        // which passes 0.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Selector, defStyle, 0);
        clickedDrawable = ta.getResourceId(0, -1);
        normalDrawable = ta.getResourceId(1, -1);
        clickedColor = ta.getResourceId(2, -1);
        normalColor = ta.getResourceId(3, -1);
        normalSize = ta.getInteger(4, -1);
        clickedSize = ta.getInteger(5, -1);
        ta.recycle();
        init();
    }

    private void init() {
        orlDrawable = getBackground();
        // Only the size is applied up front. Background and color keep their layout values until
        // the first state change.
        if(-1 != normalSize){
            setTextSize(TypedValue.COMPLEX_UNIT_SP,normalSize);
        }
    }
	@Override
	public void toNoraml() {
		// The checks use > 0 rather than != -1, so zero or any negative value also counts as
		// unset.
		if(normalDrawable > 0){
			setBackgroundResource(normalDrawable);
		}
		if(normalColor > 0){
			setTextColor(getResources().getColor(normalColor));
		}
        if(normalSize > 0){
            setTextSize(TypedValue.COMPLEX_UNIT_SP,normalSize);
    	}
	}
	@Override
	public void toNoraml(int index) {
		if(normalDrawable > 0){
			setBackgroundResource(normalDrawable);
		}
		if(normalColor > 0){
			setTextColor(getResources().getColor(normalColor));
		}
        if(normalSize > 0){
            setTextSize(TypedValue.COMPLEX_UNIT_SP,normalSize);
    	}
	}
	
	

	@Override
	public void toOn() {
		if(clickedDrawable > 0){
			setBackgroundResource(clickedDrawable);
		}
		if(clickedColor > 0){
			setTextColor(getResources().getColor(clickedColor));
		}
        // With clickedSize unset, the text keeps whatever size it already had.
        if(clickedSize > 0){
            setTextSize(TypedValue.COMPLEX_UNIT_SP,clickedSize);
    	}
	}
	
	@Override
	public void toOn(int index) {
		if(clickedDrawable > 0){
			setBackgroundResource(clickedDrawable);
		}
		if(clickedColor > 0){
			setTextColor(getResources().getColor(clickedColor));
		}
        if(clickedSize > 0){
            setTextSize(TypedValue.COMPLEX_UNIT_SP,clickedSize);
    	}
	}
}
