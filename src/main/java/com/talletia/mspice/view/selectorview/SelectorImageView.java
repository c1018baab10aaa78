/*
 * An ImageView whose background swaps between on and normal resources read from the Selector
 * styleable (index 0 is on, index 1 is normal). -1 means no resource, and then the state change
 * does nothing. Both variants of toOn and toNoraml ignore the index.
 */
package com.talletia.mspice.view.selectorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldetix.mobile.R;

public class SelectorImageView extends ImageView implements OnSelector{

    private int clickedDrawable = -1;
    private int normalDrawable = -1;
    private int clickedColor;
    private int normalColor;
    private Drawable orlDrawable;
	
	public SelectorImageView(Context context) {
		// No attributes are read here, so both resources stay -1 and state changes have no effect.
		super(context);
		init();
	}

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Selector, 0, 0);
        clickedDrawable = ta.getResourceId(0, -1);
        normalDrawable = ta.getResourceId(1, -1);
        clickedColor = ta.getColor(2, -1);
        normalColor = ta.getColor(3, -1);
        ta.recycle();
        init();
    }

    public SelectorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, so Selector values can also come from
        // the theme. The two-argument constructor passes 0.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Selector, defStyle, 0);
        clickedDrawable = ta.getResourceId(0, -1);
        normalDrawable = ta.getResourceId(1, -1);
        clickedColor = ta.getColor(2, -1);
        normalColor = ta.getColor(3, -1);
        ta.recycle();
        init();
    }

    private void init() {
        orlDrawable = getBackground();
    }
	@Override
	public void toNoraml() {
		if(-1 != normalDrawable){
			setBackgroundResource(normalDrawable);
		}
	}
	@Override
	public void toNoraml(int index) {
		// The index is not used; this behaves the same as toNoraml().
		if(-1 != normalDrawable){
			setBackgroundResource(normalDrawable);
		}
	}
	
	

	@Override
	public void toOn() {
		if(-1 != clickedDrawable){
			setBackgroundResource(clickedDrawable);
		}
	}
	
	@Override
	public void toOn(int index) {
		if(-1 != clickedDrawable){
			setBackgroundResource(clickedDrawable);
		}
	}
}
