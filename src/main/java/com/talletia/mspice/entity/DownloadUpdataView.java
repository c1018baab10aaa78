/*
 * Holds a ProgressBar and a TextView together so both views can be passed as one object, with
 * plain getters and setters.
 */
package com.talletia.mspice.entity;

import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadUpdataView {
	private ProgressBar progress;
	private TextView tv;
	public ProgressBar getProgress() {
		return progress;
	}
	public TextView getTv() {
		return tv;
	}
	public void setProgress(ProgressBar progress) {
		this.progress = progress;
	}
	public void setTv(TextView tv) {
		this.tv = tv;
	}
	
	
}
