/*
 * Holds one row's image view and text view.
 */
package com.talletia.mspice.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView imageView;
	TextView textView;
}
