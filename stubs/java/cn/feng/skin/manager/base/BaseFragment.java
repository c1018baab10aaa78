/*
 * Stand-in for the skin loader library's base fragment (outside code that can't be had). No skin
 * switching happens: attributes are set from the app's own resources at once.
 */
package cn.feng.skin.manager.base;

import android.support.v4.app.Fragment;
import android.view.View;

import cn.feng.skin.manager.entity.DynamicAttr;

import java.util.List;

public class BaseFragment extends Fragment {

	public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
		for (DynamicAttr attr : pDAttrs) {
			attr.apply(view);
		}
	}
}
