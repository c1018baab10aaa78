/*
 * Base for view builders that are not fragments: it keeps the context and an inflater made from it
 * once, and subclasses inflate their view in onCreateView.
 */
package com.talletia.mspice.uipad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseItemView {

	private Context cx;
	private LayoutInflater inflater;
	
	public BaseItemView(Context cx) {
		this.cx = cx;
		this.inflater = LayoutInflater.from(cx);
	}
	
	public abstract View onCreateView();
	
	public Context getContext()
	{
		return this.cx;
	}
	
	public LayoutInflater getLayoutInflater()
	{
		return this.inflater;
	}
	
}
