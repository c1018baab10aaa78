/*
 * Fills a LinearLayout from a MyLinearLayoutAdapter, one child for each data item, with the width
 * split equally. setAdapter links the layout and the adapter to each other, so a later setData on
 * the adapter rebuilds the children.
 */
package com.talletia.mspice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 由 MyLinearLayoutAdapter 填充的 LinearLayout（如底部操作栏）：每条数据一个子 View，等分宽度
 */
public class MyLinearLayout extends LinearLayout {

	private MyLinearLayoutAdapter<?> adapter;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The adapter must not be null, because it is used right away.
	 */
	public void setAdapter(MyLinearLayoutAdapter<?> adapter) {
		this.adapter = adapter;
		adapter.setLayout(this);
		bindViews();
	}

	/** 按适配器当前的数据重新生成子 View */
	void bindViews() {
		removeAllViews();
		for (int i = 0; i < adapter.getData().size(); i++) {
			// A width of 0 with weight 1 gives every child the same share of the width.
			addView(adapter.getView(i), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}
}
