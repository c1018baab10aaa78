/*
 * Shows one folder of the cloud-space file tree under the "/webdav/" root as a list or a grid,
 * with a bottom bar for selection actions, a "more" popup menu and a breadcrumb path bar. onCreate
 * binds the views in findView and then runs init, which builds an ISpaceUiHandler and shares it
 * with the adapters, the menu and bar items and the sort view. The handler reports back through
 * updataList (new file lists) and multiComplete (numeric event ids); those calls drive the
 * progress views, the selection title, the bottom bar and switches between list and grid.
 * Navigation always goes through updataDir, which closes the activity at "/webdav/". When
 * isFromeType is set, the page shows a type listing instead of a folder, and upward navigation,
 * upload, new folder and refresh are turned off.
 */
package com.talletia.ispace.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.ispace.CachleAction;
import com.talletia.ispace.ISapceClient;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.ui.adapter.BottomAdapter;
import com.talletia.ispace.ui.adapter.FileGridAdapter;
import com.talletia.ispace.ui.adapter.FileListAdapter;
import com.talletia.ispace.ui.adapter.TopMenuAdapter;
import com.talletia.ispace.ui.adapter.item.BottomFileItem;
import com.talletia.ispace.ui.adapter.item.FileItem;
import com.talletia.ispace.ui.adapter.item.MenuFileItem;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.ispace.ui.popwindow.OrderView;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.ui.ABinderActivity;
import com.talletia.mspice.util.AnimatorUtils;
import com.talletia.mspice.view.MyHorizontalScrollView;
import com.talletia.mspice.view.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的云空间文件列表页面
 * @desc
 * 该界面主要包括以下功能：
 * 1.创建目录
 * 2.目录跳转
 * 3.复制，剪切，粘贴等文件操作功能按钮栏
 * 4.切换显示方式按钮
 * 5.返回上一级按钮
 * 6.多选操作
 * 7.搜索
 */
public class SpaceListActivity extends ABinderActivity implements ISapceClient{
	private static String TAG =  SpaceListActivity.class.getSimpleName();
	/**
	 * Created in init and passed to every adapter, bar item, menu item and the sort view; it holds
	 * the current file list, the current folder, the cached selection and its action type.
	 * getHandler returns it, so it is null until init runs.
	 */
	private ISpaceUiHandler uiHandler;
	/**
	 * 顶部区域 返回按钮
	 */
	private ImageButton backBtn;
	/**
	 * 顶部区域 菜单按钮
	 */
	private ImageButton menuBtn;
	/**
	 * 首页
	 */
	private TextView homePageTopBtn;
	/**
	 * 目录树控件
	 */
	private MyHorizontalScrollView directoryLayout;
	/**
	 * 文件列表控件
	 */
	private ListView listView;
	/**
	 * 文件列表
	 */
	private GridView gridView;
	/**
	 * 更多菜单窗
	 */
	private PopupWindow menuPopWindow;
	private RelativeLayout rootLayout;
	private RelativeLayout progressLayout;
	private MyLinearLayout bottomMun;
	private RelativeLayout selectLayout;
	private TextView selectTv;
	private ImageView selectAllBtn;
	private ImageView cancelBtn;
	private BottomAdapter bottomAdapter;
	private FileListAdapter listAdapter;
	private FileGridAdapter gridAdapter;
	private TopMenuAdapter menuAdapter;
	private RelativeLayout tilteLayout;
	private ArrayList<FileItem> menuData;
	private ProgressDialog progressDialog;
	private MyHorizontalScrollView.IHorizontalViewClickListener dirIndexListener;

	/**
	 * Read from the extra "isFormType"; true means the page lists files of one type rather than a
	 * folder.
	 */
	private boolean isFromeType;
	/**
	 * 排序布局
	 */
	private OrderView orderView;

	private ImageButton searchBtn;
	
	/**
	 * Both adapters are refreshed even though only one is visible, so selection marks stay correct
	 * after switching between list and grid.
	 */
	private void adapterNotify(){
		if(listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
		if(gridAdapter != null){
			gridAdapter.notifyDataSetChanged();
		}
	}
	
	private void cancelProgress(){
		if(progressDialog != null){
			progressDialog.cancel();
		}
	}
	
	/**
	 * Builds the same two translations that showSelectTile starts and plays them in reverse,
	 * taking the title bar and the selection bar back to where they started.
	 */
	private void cancelSelectTile(){
		AnimatorUtils.getTranslationY1(tilteLayout, 0, tilteLayout.getHeight()).reverse();
		AnimatorUtils.getTranslationY1(selectLayout,-tilteLayout.getHeight(),0).reverse();
	}
	
	/**
	 * UI自定义控件获取
	 */
	private void findView(){
		backBtn = (ImageButton)findViewById(R.id.activity_space_list_back);
		homePageTopBtn = (TextView)findViewById(R.id.activity_space_list_home_page_index);
		menuBtn = (ImageButton)findViewById(R.id.activity_space_list_menu_layout);
		searchBtn = (ImageButton)findViewById(R.id.activity_space_list_search_btn);
		directoryLayout = (MyHorizontalScrollView)findViewById(R.id.activity_space_list_index);
		listView = (ListView)findViewById(R.id.space_list_listview);
		gridView  = (GridView)findViewById(R.id.space_list_gridview);
		
		progressLayout = (RelativeLayout)findViewById(R.id.fragment_progress);
		bottomMun = (MyLinearLayout)findViewById(R.id.activity_space_list_linear_bottom_layout);
		
		// The loading layout stays visible until init sees data or dataChangeNotify runs.
		progressLayout.setVisibility(View.VISIBLE);
		
		selectLayout = (RelativeLayout)findViewById(R.id.activity_space_list_select_title_layout);
		tilteLayout = (RelativeLayout)findViewById(R.id.activity_space_list_title);
		selectTv = (TextView)findViewById(R.id.select_num_tx);
		selectAllBtn = (ImageView)findViewById(R.id.select_all_btn); 
		cancelBtn = (ImageView)findViewById(R.id.cancel_Btn);
		// Hidden until multiComplete(71) calls showSelectTile.
		selectLayout.setVisibility(View.GONE);
		
		rootLayout = (RelativeLayout)findViewById(R.id.root_view_1);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In folder mode this moves up one level through updataDir; in type mode it closes
				// the page.
				if(!isFromeType && directoryLayout != null){
					String updir = getUpDir(directoryLayout.getCurrentDir());
					if(updir != null){
						updataDir(updir);
					}
				} else {
					finish();
				}
			}
		});
		
		homePageTopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		selectAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all replaces the cached selection with the whole current list, then
				// redraws both adapters.
				uiHandler.getCachleAction().setList(uiHandler.getCurrnetData());
				adapterNotify();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uiHandler.getCachleAction().cancle();
				adapterNotify();
			}
		});
		
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuWindow();
			}
		});
		
		// The root entry uses the same "/webdav/" literal that updataDir checks, so clicking it
		// closes the activity.
		directoryLayout.initRootView("/webdav/", getResources().getString(R.string.home_page_index));
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SpaceListActivity.this,SpaceSearchActivity.class);
				// Request code 3; onActivityResult closes this page when the search page returns
				// result code 3.
				startActivityForResult(intent,3);
			}
		});
	}
	
	
	
	/**
	 * 通过路径获取目录（非根目录）上一级目录路径
	 * @param dir 路径
	 */
	private String getUpDir(String dir){
		// Expects a path ending in "/". Example: "/webdav/a/b/" loses its trailing slash to give
		// "/webdav/a/b", and the next step cuts after the last "/" to give "/webdav/a/". An empty
		// string throws, because substring gets an end of -1.
		String current_dir  = dir.substring(0,dir.length()-1);
		current_dir = current_dir.substring(0,current_dir.lastIndexOf("/") +1);
		return current_dir;
	}
	
	/**
	 * 数据初始化
	 */
	private void init(){
		//初始化管理器
		uiHandler = new ISpaceUiHandler(this);
		//初始化文件列表适配器
		listAdapter = new FileListAdapter(this,uiHandler);
		gridAdapter = new FileGridAdapter(this, uiHandler);
		//初始化经列表数据适配
		listView.setAdapter(listAdapter);
		gridView.setAdapter(gridAdapter);
		
		// With no extras, list stays empty and the loading layout stays up until the handler
		// delivers data.
		Bundle bundle = getIntent().getExtras();
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();
		if(bundle != null){
			isFromeType = bundle.getBoolean("isFormType");
			String dir = bundle.getString("dir");
			if(!isFromeType){
				// Requests the folder, then reads whatever list the handler holds right now. That
				// list may still be empty, which is why the check below can leave the loading
				// layout visible.
				uiHandler.getCurrnetData(dir);
				list = uiHandler.getCurrnetData();
				directoryLayout.setDirectory(dir);
			} else {
				// Type mode loads the handler's typed file list and filters it by dir. The path
				// bar is given a path built as "/webdav/<dir>/".
				uiHandler.getTxtFileList();
				list = (ArrayList<FileInfo>) uiHandler.getTypeList(dir);
				directoryLayout.setDirectory("/webdav/" + dir + "/");
			}
		}
		
		// The loading layout hides only when there are files or the handler says its search has
		// ended; otherwise dataChangeNotify hides it later.
		if((null != list && list.size() > 0 ) || uiHandler.isSearchEnd()){
			progressLayout.setVisibility(View.GONE);
		}
		// Only the adapter for the saved display mode gets data here; the other is filled when
		// multiComplete 74 or 75 switches mode.
		if(SpUtils.getFileListMode().equals(SpUtils.FILE_MODE_GRID)){
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			gridAdapter.setData(list);
		} else {
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listAdapter.setData(list);
		}
		
		// Clicks on path segments go through updataDir, so the root segment ends the activity.
		dirIndexListener = new MyHorizontalScrollView.IHorizontalViewClickListener() {
			@Override
			public void onViewClick(String path) {
				updataDir(path);
			}
		};
		
		directoryLayout.setIViewClickListener(dirIndexListener);
		//初始化底部菜单适配器
		bottomAdapter = new BottomAdapter(this);
		bottomMun.setAdapter(bottomAdapter);
		//初始化底部菜单数据
		initBottomView();
		//初始化进度条
		initProgress();
		//初始化更多菜单
		initPopWindow();
		
		// Shown on multiComplete(77); onKeyDown dismisses it if it is open.
		orderView = new OrderView(this,uiHandler);
	}
	
	/**
	 * 初始化底部导航菜单
	 */
	private void initBottomView(){
		// Keeps the paste bar when a copy or move selection with at least one file is still cached
		// from a previous screen, the page is in folder mode and edit mode is off. In every other
		// case it resets the cache and shows the four action buttons.
		CachleAction.ActionType type = uiHandler.getCacheType();
		ArrayList<FileInfo> list = uiHandler.getCacheArrayList();
		if(!isFromeType &&!uiHandler.isEdit() &&
		   (null != type && (CachleAction.ActionType.COPY.equals(type) || CachleAction.ActionType.MOVE.equals(type)))&&
		    null != list && list.size()>0){
			refushBottomView();
			bottomMun.setVisibility(View.VISIBLE);
		} else {
			initCacheBottomView();
		}
	}
	
	/**
	 * Clears the cached action and the selected files before building the bar, so a new selection
	 * starts empty. The order of adds (download, cut as MOVE, copy, delete) sets the button order.
	 */
	private void initCacheBottomView(){
		uiHandler.cacheAction(null, null);
		uiHandler.cacehClear();
		//底部动态菜单列表
		List<FileItem> bottomItems = new ArrayList<FileItem>();
		//下载/剪切/复制/删除
		BottomFileItem itemDown = new BottomFileItem(uiHandler, this, getResources().getString(
				R.string.bottom_download), CachleAction.ActionType.DOWNLOAD);
		BottomFileItem itemCut = new BottomFileItem(uiHandler, this, getResources().getString(
				R.string.bottom_cut), CachleAction.ActionType.MOVE);
		BottomFileItem itemCopy = new BottomFileItem(uiHandler, this, getResources().getString(
				R.string.bottom_copy), CachleAction.ActionType.COPY);
		BottomFileItem itemDelete = new BottomFileItem(uiHandler, this, getResources().getString(
				R.string.bottom_delete), CachleAction.ActionType.DELE);
		
		bottomItems.add(itemDown);
		bottomItems.add(itemCut);
		bottomItems.add(itemCopy);
		bottomItems.add(itemDelete);
		bottomAdapter.setData(bottomItems);
	}
	
	/**
	 * 初始化顶部菜单
	 */
	private void initPopWindow(){
		View topMenuView = LayoutInflater.from(this).inflate
				(R.layout.popwindow_more_menu,null);
		ListView topListView = (ListView)topMenuView.findViewById(R.id.list_view);
		menuAdapter = new TopMenuAdapter(this);
		topListView.setAdapter(menuAdapter);
		menuData = initTopMenuData();
		menuAdapter.setData(menuData);
		
		// 130 dp is turned into pixels with the display density; at density 2.0 the popup is 260
		// px wide.
		menuPopWindow = new PopupWindow(topMenuView, 
				(int)(130 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that a tap outside the
		// popup closes it.
		menuPopWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * 初始化进度条
	 */
	private void initProgress(){
		// Created once and reused. It is not cancelable, so the user cannot close it while an
		// operation runs; showProgress replaces its message each time.
		progressDialog = new ProgressDialog(SpaceListActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.operate_deleting_prompt));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
	}
	
	/**
	 * 初始化顶部菜单数据
	 */
	private ArrayList<FileItem> initTopMenuData(){
		// Builds the menu in this order: upload, new folder (folder mode only), one toggle
		// offering the mode not in use, sort, refresh (folder mode only). Example: type mode with
		// grid saved gives [show list, sort].
		ArrayList<FileItem> list = new ArrayList<FileItem>();
		
		MenuFileItem itemUpload = new MenuFileItem(this,uiHandler,
				getResources().getString(R.string.more_upload));
		MenuFileItem itemNew = new MenuFileItem(this, uiHandler,
				getResources().getString(R.string.new_director));
		MenuFileItem itemShowLsit = new MenuFileItem(this, uiHandler,
				getResources().getString(R.string.more_show_list));
		MenuFileItem itemShowGrid = new MenuFileItem(this, uiHandler,
				getResources().getString(R.string.more_show_grid));
		MenuFileItem itemOderBy = new MenuFileItem(this, uiHandler,
				getResources().getString(R.string.more_show_order_by));
		MenuFileItem itemRefush = new MenuFileItem(this, uiHandler,
				getResources().getString(R.string.more_refush));
		if(!isFromeType){
			list.add(itemUpload);
			list.add(itemNew);
		}
		if(SpUtils.getFileListMode().equals(SpUtils.FILE_MODE_GRID)){
			list.add(itemShowLsit);
		} else {
			list.add(itemShowGrid);
		}
		list.add(itemOderBy);
		if(!isFromeType){
			list.add(itemRefush);
		}
		return list;
	}
	
	/**
	 * 底部菜单粘贴状态刷新
	 */
	private void refushBottomView(){
		// The paste, create and cancel items carry a null action type, unlike the four selection
		// actions.
		List<FileItem> bottomItems = new ArrayList<FileItem>();
		//粘贴/取消状态菜单列表
		BottomFileItem itemApply = new BottomFileItem(uiHandler,	this,
				getResources().getString(R.string.bottom_past), null);
		BottomFileItem itemNew = new BottomFileItem(uiHandler, this,
				getResources().getString(R.string.bottom_create), null);
		BottomFileItem itemCancle = new BottomFileItem(uiHandler, this,
				getResources().getString(R.string.bottom_cancle), null);
		bottomItems.add(itemApply);
		bottomItems.add(itemNew);
		bottomItems.add(itemCancle);
		bottomAdapter.setData(bottomItems);
	}
	
	/**
	 * 显示顶部菜单
	 */
	private void showMenuWindow(){
		// Puts the popup's right edge 9 dp from the right of the screen. Example: width 1080,
		// density 3 and a 390 px popup give 1080 - 27 - 390 = 663. The y position is the menu
		// button's bottom plus 24 dp.
		int px = getWindowManager().getDefaultDisplay().getWidth() - 
				 (int)(9*getResources().getDisplayMetrics().density) - 
				  menuPopWindow.getWidth();
		int py = menuBtn.getBottom() + (int)(24 * getResources().getDisplayMetrics().density);
		menuPopWindow.showAtLocation(rootLayout,Gravity.NO_GRAVITY, px, py);
	}
	
	/**
	 * 显示进度条
	 * @param msg 要显示的消息
	 */
	private void showProgress(String msg){
		if(progressDialog != null){
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}
	
	/**
	 * 显示多选操作标题栏
	 */
	private void showSelectTile(){
		AnimatorUtils.getTranslationY1(tilteLayout, 0, tilteLayout.getHeight()).start();
		AnimatorUtils.getTranslationY1(selectLayout,-tilteLayout.getHeight(),0).start();
		selectLayout.setVisibility(View.VISIBLE);
		if(uiHandler.getCurrnetData() != null){
			// The counter starts at zero selected; multiComplete(73) later updates the first
			// number.
			selectTv.setText("0/"+uiHandler.getCurrnetData().size());
		} 
	}

	@Override
	public void initComplete() {
	}
	
	/**
	 * Hides the loading layout and gives the list only to the adapter for the saved mode, matching
	 * the check in init.
	 */
	public void dataChangeNotify(ArrayList<FileInfo> list) {
		progressLayout.setVisibility(View.GONE);
		if(SpUtils.getFileListMode().equals(SpUtils.FILE_MODE_GRID)){
			if(gridAdapter != null){
				gridAdapter.setData(list);
			}
		} else {
			if(listAdapter != null){
				listAdapter.setData(list);
			}
		}
	}

	/**
	 * 处理界面操作完成事件
	 */
	@Override
	public void multiComplete(int id){
		// Acts on event ids sent by the handler; ids not listed here are ignored.
		if(id == 3){
			progressLayout.setVisibility(View.GONE);
		} else if(id == 71){
			initBottomView();
			showSelectTile();
			bottomMun.setVisibility(View.VISIBLE);
		} else if(id == 65){
			cancelProgress();
			uiHandler.cacehClear();//清理缓存
			progressLayout.setVisibility(View.VISIBLE);
			// Reloads the current folder straight through the handler rather than updataDir, so
			// the path bar is unchanged and there is no root check.
			uiHandler.getCurrnetData(uiHandler.getCurrentDir());
		} else if(id == 73){
			int count = 0;
			if(uiHandler.getCacheArrayList() != null){
				count = uiHandler.getCacheArrayList().size();
			} 
			if(uiHandler.getCurrnetData() != null){
				selectTv.setText(count + "/"+uiHandler.getCurrnetData().size());
			}
		} else if(id == 72){
			cancelSelectTile();
		} else if(id == 74){
			//切换为列表模式
			listAdapter.setData(uiHandler.getCurrnetData());
			// The menu is rebuilt from the saved mode, so that mode must already be stored before
			// this event or the toggle will offer the wrong option.
			menuData = initTopMenuData();
			menuAdapter.setData(menuData);
			listView.setVisibility(View.VISIBLE); 
			gridView.setVisibility(View.GONE);
		} else if(id == 75){
			//切换表格模式
			gridAdapter.setData(uiHandler.getCurrnetData());
			menuData = initTopMenuData();
			menuAdapter.setData(menuData);
			listView.setVisibility(View.GONE); 
			gridView.setVisibility(View.VISIBLE);
		} else if(id == 9){
			if(menuPopWindow != null && menuPopWindow.isShowing()){
				menuPopWindow.dismiss();
			}
		} else if(id == 76){
			Intent  intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dir", uiHandler.getCurrentDir());
			intent.putExtras(bundle);
			intent.setClass(this, UploadPopWindowActivity.class);
			// Request code 2; onActivityResult reloads the current folder when the upload page
			// returns result code 2.
			startActivityForResult(intent, 2);
		} else if(id == 101){
			progressLayout.setVisibility(View.VISIBLE);
		} else if(id == 77){
			orderView.show(rootLayout);
		} else if(id == 67){
			cancelProgress();
		} else if(id == 66){
			showProgress(getResources().getString(R.string.operate_opening_prompt));
		} else if(id == 62){
			cancelProgress();
			uiHandler.cacehClear();//清理缓存
			// Closes the dialog and empties the cache before reloading, so the bottom bar's next
			// setup finds no stale selection.
			updataDir(uiHandler.getCurrentDir());
		} else if(id == 68){
			cancelProgress();
			//清理缓存
			uiHandler.cacehClear();
			updataDir(uiHandler.getCurrentDir());
		} else if(id == 63 || id == 61){
			// Type mode has no paste target, so the bar is hidden; folder mode switches to the
			// paste/create/cancel bar.
			if(isFromeType){
				bottomMun.setVisibility(View.GONE);
			} else {
				refushBottomView();
			}
			adapterNotify();
			cancelSelectTile();
		} else if(id == 621){
			bottomMun.setVisibility(View.GONE);
			// Leaves edit mode before the redraw so the adapters stop showing selection marks.
			uiHandler.closeEditModel();
			adapterNotify();
			cancelSelectTile();
		} else if(id == 651){
			showProgress(getResources().getString(R.string.operate_deleting_prompt));
			bottomMun.setVisibility(View.GONE);
			uiHandler.closeEditModel();
			cancelSelectTile();
			adapterNotify();
		} else if(id == 681){
			showProgress(getResources().getString(R.string.operate_pasting_prompt));
			bottomMun.setVisibility(View.GONE);
		} else if(id == 69){
			bottomMun.setVisibility(View.GONE);
			adapterNotify();
		} else if(id == 51){
			updataDir(uiHandler.getCurrentDir());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 1 moves to the folder in the returned "dir" extra; the other two
		// pairs are described where their activities are started.
		if(requestCode == 1 && resultCode == 1){
			Bundle bundle = data.getExtras();
			if(null != bundle){
				updataDir(bundle.getString("dir"));
			}
		}
		if(requestCode == 2 && resultCode == 2){
			if(null != uiHandler){
				updataDir(uiHandler.getCurrentDir());
			}
		}
		if(requestCode == 3 && resultCode == 3){
					finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_space_file_list);
		findView();
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key handles only the first case that matches, in this order: leave edit mode,
		// hide a visible bottom bar, drop a pending cached action, close the menu popup, close the
		// sort view, go up one folder, close the page. It is always consumed; other keys go to the
		// superclass.
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(uiHandler.isEdit()){
				uiHandler.closeEditModel();
				uiHandler.cacehClear();
				uiHandler.cacheAction(null, null);
				bottomMun.setVisibility(View.GONE);
				adapterNotify();
			} else if(bottomMun.isShown()){
				bottomMun.setVisibility(View.GONE);
			} else if(uiHandler.getCacheType() != null ||
					(uiHandler.getCacheArrayList() != null && uiHandler.getCacheArrayList().size() >0 )){
				uiHandler.cacehClear();
				uiHandler.cacheAction(null, null);
				bottomMun.setVisibility(View.GONE);
				adapterNotify();
			} else if(menuPopWindow != null && menuPopWindow.isShowing()){
				menuPopWindow.dismiss();
			} else if(orderView != null && orderView.isShow()){
				orderView.dismiss();
			} else if(!isFromeType && directoryLayout != null){
				String updir = getUpDir(directoryLayout.getCurrentDir());
				if(updir != null){
					updataDir(updir);
				}
			} else {
				finish();
			}
		} else {
			result =  super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 更改列表显示目录
	 * @param dir 新目录路径
	 */
	@Override
	public void updataDir(String dir){
		// "/webdav/" is the root, so navigating there closes the page instead of listing it.
		// Otherwise the path bar and loading layout update at once, and the list arrives later
		// through updataList.
		if("/webdav/".equals(dir)){
			finish();
		} else {
			directoryLayout.setDirectory(dir);
			progressLayout.setVisibility(View.VISIBLE);
			uiHandler.getCurrnetData(dir);
		}
	}
	
	@Override
	public void changeHttpServer(int port) {
	}

	@Override
	public Handler getHandler() {
		return uiHandler;
	}

	@Override
	public void updataList(ArrayList<FileInfo> list) {
		// The handler delivers new lists here; the work is done by dataChangeNotify.
		dataChangeNotify(list);
	}

}
