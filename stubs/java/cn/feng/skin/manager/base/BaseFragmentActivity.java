/*
 * Stand-in for the skin loader library's base activity (outside code that can't be had). No skin
 * switching happens: a view added for skinning gets its attribute from the app's own resources at
 * once, as with the default skin.
 */
package cn.feng.skin.manager.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.feng.skin.manager.entity.DynamicAttr;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

	public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
		for (DynamicAttr attr : pDAttrs) {
			attr.apply(view);
		}
	}

	public void dynamicAddSkinEnableView(View view, String attrName, int attrValueResId) {
		new DynamicAttr(attrName, attrValueResId).apply(view);
	}
}
