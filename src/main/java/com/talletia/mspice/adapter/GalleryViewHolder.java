/*
 * Keeps the views of one desktop item together, so an adapter can reuse a row without looking its
 * views up again.
 */
package com.talletia.mspice.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class GalleryViewHolder {
	TextView desktop_sys_tv;
	ImageView desktop_go_iv;
	TextView desktop_name_tv;
	ImageView desktop_default_iv;
	LinearLayout desktop_default_ll;
	RelativeLayout desktop_loading_rl;
	RelativeLayout desktop_default_icon_rl;//桌面默认图标
	RelativeLayout desktop_line;
	ImageView desktop_loading_iv;
	ImageView desktop_fast_iv;
	ImageView desktop_restart_iv;
}
