/*
 * Shows a directory path as a row of clickable labels inside a horizontal scroller. The scroller's
 * single child is a horizontal LinearLayout that holds the root label, then a ">" separator and a
 * label for each path segment below the root. initRootView stores the root path and label, then
 * calls setDirectory. setDirectory clears and rebuilds every label, then scrolls to the right end.
 * Each label's click passes its path to the listener, which is read at click time, so
 * setIViewClickListener may be called before or after the labels exist.
 */
package com.talletia.mspice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 目录导航条：根目录名称，后面是当前目录在根目录下的每一级；点击一级，回调它的路径。
 * 例如根目录 "/webdav/"、当前目录 "/webdav/a/b/" 显示 “首页 > a > b”，点击 a 回调 "/webdav/a/"。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface IHorizontalViewClickListener {
		void onViewClick(String path);
	}

	private LinearLayout container;
	private String rootPath = "/";
	private String rootLabel = "";
	private String currentDir;
	private IHorizontalViewClickListener listener;

	public MyHorizontalScrollView(Context context) {
		super(context);
		init(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView accepts only one direct child, so every label goes into
		// container.
		addView(container);
	}

	/** 设置根目录及其显示名称，并显示根目录 */
	public void initRootView(String rootPath, String label) {
		this.rootPath = rootPath;
		this.rootLabel = label;
		setDirectory(rootPath);
	}

	/**
	 * 显示目录 dir。各级路径与 dir 的写法一致：dir 以 "/" 结尾时每级也以 "/" 结尾
	 */
	public void setDirectory(String dir) {
		currentDir = dir;
		container.removeAllViews();
		addItem(rootLabel, rootPath);
		// When dir is null or lies outside the root, only the root label is shown, although
		// currentDir still records dir.
		if (dir != null && dir.startsWith(rootPath)) {
			boolean withSlash = dir.endsWith("/");
			String path = rootPath;
			// Empty segments, from a doubled or trailing slash, are skipped. For root "/webdav/"
			// and dir "/webdav/a/b/", "a/b/" splits into "a" and "b", and path becomes "/webdav/a"
			// and then "/webdav/a/b". Because dir ends with "/", the labels report "/webdav/a/"
			// and "/webdav/a/b/".
			for (String name : dir.substring(rootPath.length()).split("/")) {
				if (name.length() == 0) {
					continue;
				}
				path = (path.endsWith("/") ? path : path + "/") + name;
				addSeparator();
				addItem(name, withSlash ? path + "/" : path);
			}
		}
		// Posted so the scroll runs after the new labels are laid out. Scrolling right away would
		// use the row's old width.
		post(new Runnable() {
			@Override
			public void run() {
				fullScroll(FOCUS_RIGHT);
			}
		});
	}

	public String getCurrentDir() {
		return currentDir;
	}

	public void setIViewClickListener(IHorizontalViewClickListener listener) {
		this.listener = listener;
	}

	private void addItem(String label, final String path) {
		TextView tv = new TextView(getContext());
		tv.setText(label);
		// 8 dp converted to pixels.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onViewClick(path);
				}
			}
		});
		container.addView(tv);
	}

	private void addSeparator() {
		TextView tv = new TextView(getContext());
		tv.setText(">");
		container.addView(tv);
	}
}
