/*
 * Holds the data list for a MyLinearLayout and creates one child view for each item. After
 * setAdapter links the two, setData swaps the list and asks the layout to rebuild its children.
 */
package com.talletia.mspice.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 为 MyLinearLayout 提供子 View：每条数据一个，setData 之后布局重新生成子 View
 */
public abstract class MyLinearLayoutAdapter<T> {

	protected Context cx;
	private List<T> data = new ArrayList<T>();
	private MyLinearLayout layout;

	public MyLinearLayoutAdapter(Context context) {
		this.cx = context;
	}

	/** 第 position 条数据的 View */
	public abstract View getView(int position);

	public T getItem(int position) {
		return data.get(position);
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		// A null list becomes an empty one, which leaves the layout with no children. The given
		// list is kept as it is, so later edits to it appear only after another rebuild.
		this.data = data == null ? new ArrayList<T>() : data;
		if (layout != null) {
			layout.bindViews();
		}
	}

	public Context getContext() {
		return cx;
	}

	/** 布局中第 position 个子 View；没有时为 null */
	public View getChildView(int position) {
		// Returns null before setAdapter has linked a layout, and for any index outside the
		// current children.
		if (layout == null || position < 0 || position >= layout.getChildCount()) {
			return null;
		}
		return layout.getChildAt(position);
	}

	void setLayout(MyLinearLayout layout) {
		this.layout = layout;
	}
}
