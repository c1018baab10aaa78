/*
 * Stand-in for the skin loader library's DynamicAttr (outside code that can't be had): the name of
 * a view attribute ("background", "textColor") and the resource that a skin gives it.
 */
package cn.feng.skin.manager.entity;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

public class DynamicAttr {

	private final String attrName;
	private final int refResId;

	public DynamicAttr(String attrName, int refResId) {
		this.attrName = attrName;
		this.refResId = refResId;
	}

	/** Sets the attribute on the view from the app's own resources (the only skin there is). */
	public void apply(View view) {
		if (view == null) {
			return;
		}
		if ("background".equals(attrName)) {
			view.setBackgroundResource(refResId);
		} else if ("textColor".equals(attrName) && view instanceof TextView) {
			ColorStateList color = view.getResources().getColorStateList(refResId, null);
			((TextView) view).setTextColor(color);
		}
	}
}
