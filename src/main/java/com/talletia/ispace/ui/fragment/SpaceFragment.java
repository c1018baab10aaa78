/*
 * Drives the space screen: a title bar with a desktop picker, search and menu buttons, a two-page
 * ViewPager (type page and file page), progress and error panels, and a selection bar that slides
 * over the title. The ISpaceUiHandler created in initView is the hub. This fragment implements
 * ISapceClient so the handler can call back through multiComplete, updataList, updataDir and
 * changeHttpServer, and the popups, menu items and order view send their actions to it.
 * onCreateView runs findView and then initView. Later, updataView supplies the desktop list, wires
 * the listeners and starts WebDAV on the chosen desktop through MainActivity. updataList then
 * turns each listing into a success, no-data or network-error state.
 */
package com.talletia.ispace.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.base.BaseFragment;

import com.eldetix.mobile.R;
import com.talletia.ispace.ISapceClient;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.ui.SpaceListActivity;
import com.talletia.ispace.ui.SpaceSearchActivity;
import com.talletia.ispace.ui.UploadPopWindowActivity;
import com.talletia.ispace.ui.adapter.MachineListAdapter;
import com.talletia.ispace.ui.adapter.TopMenuAdapter;
import com.talletia.ispace.ui.adapter.item.FileItem;
import com.talletia.ispace.ui.adapter.item.MenuFileItem;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.ispace.ui.popwindow.OrderView;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.adapter.MyFragmentPagerAdapter;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.ui.MainActivity;
import com.talletia.mspice.util.AnimatorUtils;
import com.talletia.mspice.view.selectorview.MyIndexLinearlayout;
import com.talletia.mspice.view.selectorview.OnSelectorListener;

import java.util.ArrayList;
import java.util.List;

public class SpaceFragment extends BaseFragment implements ISapceClient {

	private TextView selectTv;
	private ImageView selectAllBtn;
	private ImageView cancelBtn;
	private TextView deskTv;
	private ImageView deskBtn;
	private RelativeLayout desklayout;
	private MyIndexLinearlayout indextLayout;
	private ViewPager viewPager;
	private RelativeLayout progress;
	private RelativeLayout tilteLayout;
	private RelativeLayout selectLayout;
	private ImageButton menuBtn;
	private ImageButton searchBtn;
	private EditText searchEdit;
	private RelativeLayout titleLayout;
	private RelativeLayout errorLayout;
	private ImageView errorIv;
	private TextView errorTv;
	private RelativeLayout rootLayout;
	private PopupWindow menuPopWindow;
	private PopupWindow machineListPopWindow;
	private ProgressDialog progressDialog;
	private OrderView orderView;

	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	private OnSelectorListener selectorListener;
	private SpaceTypeFragment typeFragment;
	private SpaceFileFragment fileFragment;
	private ISpaceUiHandler uihandler;
	private TopMenuAdapter menuAdapter;
	private MachineListAdapter machineListAdapter;
	/**
	 * Set true only by successView, and cleared by every error view and by changeHttpServer.
	 * updataList and code 41 use it to choose onNetWorkError (after a success) over noDataError or
	 * webDavError.
	 */
	private boolean isLogin = false;
	/**
	 * Assigned only in updataView's non-error branch; changeHttpServer indexes into it, so it must
	 * have been stored first.
	 */
	private List<CsGetDesktopListBean.Desktop> desktopList;
	private ZteSpAction zteSpAction;

	/**
	 * Only the file page is refreshed; the type page is not touched here.
	 */
	private void adapterNotify() {
		if (fileFragment != null) {
			fileFragment.adapterNotify();
		}
	}

	private void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * Rebuilds the same two animators as showSelectTile and plays them backwards, returning the
	 * title to 0 and the select bar to minus the title's height. Only translation changes, so
	 * selectLayout keeps its VISIBLE state.
	 */
	private void cancelSelectTile() {
		AnimatorUtils.getTranslationY1(tilteLayout, 0,
				tilteLayout.getHeight()).reverse();
		AnimatorUtils.getTranslationY1(selectLayout,
				-tilteLayout.getHeight(), 0).reverse();
	}

	/**
	 * Must run before initView, which uses viewPager and indextLayout. It leaves the screen in a
	 * loading state: progress shown, select bar and error panel hidden, and search and menu
	 * disabled until successView or noDataError enables them.
	 */
	private void findView(View v) {

		titleLayout = (RelativeLayout) v
				.findViewById(R.id.fragment_file_title_layout);

		deskTv = (TextView) titleLayout.findViewById(R.id.space_ip_tv);

		deskBtn = (ImageView) titleLayout.findViewById(R.id.space_more);

		desklayout = (RelativeLayout) titleLayout
				.findViewById(R.id.space_ip_layout);

		menuBtn = (ImageButton) titleLayout.findViewById(R.id.search_menu_layout);

		searchBtn = (ImageButton) titleLayout.findViewById(R.id.search_btn);

		searchEdit = (EditText) titleLayout.findViewById(R.id.search_input);

		indextLayout = (MyIndexLinearlayout) v
				.findViewById(R.id.fragment_file_index_layout);

		viewPager = (ViewPager) v.findViewById(R.id.content_view_page);

		progress = (RelativeLayout) v.findViewById(R.id.fragment_progress);
		progress.setVisibility(View.VISIBLE);

		selectLayout = (RelativeLayout) v
				.findViewById(R.id.activity_space_list_select_title_layout);

		tilteLayout = (RelativeLayout) v
				.findViewById(R.id.search_show_layout);

		selectTv = (TextView) v.findViewById(R.id.select_num_tx);

		selectAllBtn = (ImageView) v.findViewById(R.id.select_all_btn);

		cancelBtn = (ImageView) v.findViewById(R.id.cancel_Btn);

		selectLayout.setVisibility(View.GONE);

		rootLayout = (RelativeLayout) v.findViewById(R.id.fragment_root_layout);

		errorLayout = (RelativeLayout) v.findViewById(R.id.error_layout);
		errorIv = (ImageView) v.findViewById(R.id.error_iv);
		errorTv = (TextView) v.findViewById(R.id.error_tv);

		errorLayout.setVisibility(View.GONE);
		searchBtn.setEnabled(false);
		menuBtn.setEnabled(false);

	}
	
	
	
	/**
	 * Reads a name string, then an int stored under "dfchoose_" plus that name, defaulting to 0,
	 * so each name keeps its own index. For example, name "a" reads key "dfchoose_a".
	 */
	private int getDefaultPos(){
		String currentName = zteSpAction.getSpAction().getStringValue("irai_name", "");
		return zteSpAction.getSpAction().getIntValue("dfchoose_"+currentName, 0);
	}

	/**
	 * The width is 130 dp in pixels; at density 2.0 that is 260 px. A background drawable is set
	 * together with outside-touchable so that taps outside the popup dismiss it.
	 */
	private void initPopWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_more_menu, null);
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		menuAdapter = new TopMenuAdapter(getActivity());
		listView.setAdapter(menuAdapter);
		menuAdapter.setData(initTopMenuData());
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (130 * density);
		menuPopWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopWindow.setOutsideTouchable(true);
		menuPopWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Style 0 is the spinner style. The dialog cannot be cancelled by the user, so it closes only
	 * through cancelProgress (codes 65, 67, 62 and 68).
	 */
	private void initProgress() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(0);
		progressDialog
				.setMessage(getResources().getString(R.string.operate_deleting_prompt));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
	}

	/**
	 * Builds five items: upload, new folder, one toggle labelled with the mode that is not
	 * currently shown, order, and refresh. For example, with grid stored the toggle reads "show
	 * list". It is rebuilt after codes 74 and 75 so the toggle flips.
	 */
	private ArrayList<FileItem> initTopMenuData() {
		ArrayList<FileItem> mlist = new ArrayList<>();
		FileItem uploadItem = new MenuFileItem(getActivity(),
				uihandler, getResources().getString(R.string.more_upload));
		FileItem useflderItem = new MenuFileItem(getActivity(),
				uihandler, getResources().getString(R.string.new_director));
		FileItem showListItem = new MenuFileItem(getActivity(),
				uihandler, getResources().getString(R.string.more_show_list));
		FileItem showGridItem = new MenuFileItem(getActivity(),
				uihandler, getResources().getString(R.string.more_show_grid));
		FileItem orderItem = new MenuFileItem(getActivity(),
				uihandler, getResources()
						.getString(R.string.more_show_order_by));
		FileItem refushItem = new MenuFileItem(getActivity(),
				uihandler, getResources().getString(R.string.more_refush));
		mlist.add(uploadItem);
		mlist.add(useflderItem);
		if (SpUtils.getFileListMode().equals(SpUtils.FILE_MODE_GRID)) {
			mlist.add(showListItem);
		} else {
			mlist.add(showGridItem);
		}
		mlist.add(orderItem);
		mlist.add(refushItem);
		return mlist;
	}

	/**
	 * The handler is created before the pages, popups and order view, because their adapters and
	 * items take it. Page 1, the file page, is the starting page. resetView(1) sets the index
	 * right away, since the adapter is only attached in the posted runnable.
	 */
	private void initView() {
		zteSpAction = new ZteSpAction();
		zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
		uihandler = new ISpaceUiHandler(this);
		fileFragment = new SpaceFileFragment();
		fileFragment.setArgment(uihandler);
		typeFragment = new SpaceTypeFragment();
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(getActivity()
				.getSupportFragmentManager());
		myFragmentPagerAdapter.addFragment(typeFragment);
		myFragmentPagerAdapter.addFragment(fileFragment);
		// The pages are added once this page is in place: the support library's pager measures a
		// page as it adds it, and this pager's own transactions would then run inside the outer
		// pager's (IllegalStateException: recursive entry to executePendingTransactions).
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				viewPager.setAdapter(myFragmentPagerAdapter);
				viewPager.setCurrentItem(1);
			}
		});
		// With two pages, a limit of 1 keeps both pages alive while either one is shown.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				resetView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		resetView(1);
		// A tab tap moves the pager, and onPageSelected then updates the index, so the tabs and
		// the pager stay in step in both directions.
		selectorListener = new OnSelectorListener() {
			@Override
			public void onClick(View v, int position) {
				viewPager.setCurrentItem(position);
			}
		};

		indextLayout.setOnSelectorListener(selectorListener);
		intMachinListPopWindow();
		initPopWindow();
		initProgress();
		orderView = new OrderView(getActivity(), uihandler);
	}

	/**
	 * Called from updataView rather than onCreateView, so these controls do nothing until a
	 * desktop list arrives. Repeated calls replace the listeners rather than adding more.
	 */
	private void initViewListener() {
		desklayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMachinePopWindow();
			}
		});
		selectAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all hands the whole current listing to the cache action, then redraws so
				// every row shows as selected.
				uihandler.getCachleAction().setList(uihandler.getCurrnetData());
				adapterNotify();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uihandler.getCachleAction().cancle();
				adapterNotify();
			}
		});
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuWindow();
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SpaceSearchActivity.class);
				// The result for request code 3 is delivered to the hosting activity, not to this
				// fragment.
				getActivity().startActivityForResult(intent, 3);
			}
		});
	}

	/**
	 * 180 dp wide; its rows come from machineListAdapter, which updataView fills with the desktop
	 * list.
	 */
	private void intMachinListPopWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_more_menu, null);
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		machineListAdapter = new MachineListAdapter(getActivity(), uihandler);
		listView.setAdapter(machineListAdapter);
		int width = (int) (180 * getResources().getDisplayMetrics().density);
		machineListPopWindow = new PopupWindow(view, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		machineListPopWindow.setOutsideTouchable(true);
		machineListPopWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Used when the first listing is empty. It shows an empty-folder image and message but still
	 * enables search and menu, so the user can upload or refresh.
	 */
	private void noDataError() {
		progress.setVisibility(View.GONE);
		isLogin = false;
		errorLayout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		errorIv.setVisibility(View.VISIBLE);
		if (isAdded()) {
			errorIv.setBackground(getResources().getDrawable(
					R.drawable.fileinfo02));
			errorTv.setText(getResources().getString(R.string.error_no_data));
		}
		searchBtn.setEnabled(true);
		menuBtn.setEnabled(true);
	}

	/**
	 * Used when a failure follows a successful listing. It hides the image and disables search and
	 * menu.
	 */
	private void onNetWorkError() {
		progress.setVisibility(View.GONE);
		isLogin = false;
		errorLayout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		errorIv.setVisibility(View.GONE);
		if (isAdded()) {
			errorTv.setText(getResources().getString(
					R.string.error_3));
		}
		searchBtn.setEnabled(false);
		menuBtn.setEnabled(false);
	}

	private void resetView(int position) {
		indextLayout.setIndex(position);
	}

	private void showMachinePopWindow() {
		// Drops below the desktop name, offset 20 px right and 20 px down.
		machineListPopWindow.showAsDropDown(deskTv, 20, 20);
	}

	/**
	 * Right-aligns the menu: x = screen width − 9 dp − popup width. For example, width 1080 px at
	 * density 3 gives 1080 − 27 − 390 = 663. y is the menu button's bottom plus 24 dp.
	 */
	private void showMenuWindow() {
		int xpoiny = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth()
				- (int) (9 * getResources().getDisplayMetrics().density)
				- menuPopWindow.getWidth();
		int ypoint = menuBtn.getBottom()
				+ (int) (24 * getResources().getDisplayMetrics().density);
		menuPopWindow.showAtLocation(rootLayout, Gravity.NO_GRAVITY, xpoiny,
				ypoint);
	}

	/**
	 * Reuses the single dialog and only swaps its message, so a second call replaces the text
	 * shown.
	 */
	private void showProgress(String msg) {
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}

	/**
	 * The title slides down by its own height while the select bar slides in from above to take
	 * its place. The counter starts at "0/N", where N is the size of the current listing.
	 */
	private void showSelectTile() {
		AnimatorUtils.getTranslationY1(tilteLayout, 0, tilteLayout.getHeight())
				.start();
		AnimatorUtils.getTranslationY1(selectLayout, -tilteLayout.getHeight(),
				0).start();
		selectLayout.setVisibility(View.VISIBLE);
		if (uihandler.getCurrnetData() != null) {
			selectTv.setText("0/" + uihandler.getCurrnetData().size());
		}
	}

	private void successView() {
		progress.setVisibility(View.GONE);
		isLogin = true;
		errorLayout.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		searchBtn.setEnabled(true);
		menuBtn.setEnabled(true);
	}

	/**
	 * Shown when a failure comes before any successful listing; search and menu stay disabled.
	 */
	private void webDavError() {

		isLogin = false;
		errorLayout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		errorIv.setVisibility(View.VISIBLE);
		if (isAdded()) {
			errorIv.setBackground(getResources().getDrawable(
					R.drawable.fileinfo01));
			errorTv.setText(getResources().getString(
					R.string.sapce_error_1));
		}
		searchBtn.setEnabled(false);
		menuBtn.setEnabled(false);
		progress.setVisibility(View.GONE);
	}

	/**
	 * The index i is used both for the label and for startWebdav. The screen returns to its
	 * loading state, and isLogin is cleared so that the next failure shows webDavError.
	 */
	@Override
	public void changeHttpServer(int i) {
		if (getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).startWebdav(i, uihandler);
		}
		deskTv.setText(desktopList.get(i).getVdName());
		if (machineListPopWindow != null) {
			machineListPopWindow.dismiss();
		}
		progress.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		isLogin = false;
	}
	
	
	@Override
	public Handler getHandler() {
		return uihandler;
	}
	
	@Override
	public void initComplete() {
	}

	/**
	 * Closes at most one open window per call, in the order menu, machine list, order view, and
	 * returns false. It returns true only when none of them was showing.
	 */
	public boolean isCanEixt() {
		boolean iseixt = false;
		if (menuPopWindow != null && menuPopWindow.isShowing()) {
			menuPopWindow.dismiss();
		} else if (machineListPopWindow != null
				&& machineListPopWindow.isShowing()) {
			machineListPopWindow.dismiss();
		} else if (orderView != null && orderView.isShow()) {
			orderView.dismiss();
		} else {
			iseixt = true;
			return iseixt;
		}
		iseixt = false;
		return iseixt;
	}

	public void logout() {
		uihandler.logout();
	}

	// Dispatches the result codes reported by the UI handler
	@Override
	public void multiComplete(int msg) {
		// Code 71 slides in the select bar and, under MainActivity, sets up and shows the bottom
		// bar.
		if (msg == 71) {
			showSelectTile();
			if (getActivity() instanceof MainActivity) {
				((MainActivity)getActivity()).initBottomView(uihandler);
				((MainActivity)getActivity()).showBottom();
			}
		} else if (msg == 65) {
			cancelProgress();
			// The cache is cleared before the current directory is listed again, with progress
			// shown until updataList arrives.
			uihandler.cacehClear();
			progress.setVisibility(View.VISIBLE);
			uihandler.getCurrnetData(uihandler.getCurrentDir());
		} else if (msg == 73) {
			// The counter reads selected/total; for example, 3 of 10 gives "3/10". Selected stays
			// 0 when the cache list is null.
			int selectedCount = 0;
			if (uihandler.getCacheArrayList() != null) {
				selectedCount = uihandler.getCacheArrayList().size();
			}
			if (uihandler.getCurrnetData() != null) {
				selectTv.setText(selectedCount + "/" + uihandler.getCurrnetData().size());
			}
		} else if (msg == 72) {
			cancelSelectTile();
		} else if (msg == 74) {
			if (fileFragment != null) {
				fileFragment.showList();
			}
			// The menu is rebuilt so its toggle item names the mode that is now hidden.
			menuAdapter.setData(initTopMenuData());
		} else if (msg == 75) {

			if (fileFragment != null) {
				fileFragment.showGrid();
			}
			menuAdapter.setData(initTopMenuData());

		} else if (msg == 9) {
			if (menuPopWindow != null && menuPopWindow.isShowing()) {
				menuPopWindow.dismiss();
			}
		} else if (msg == 76) {

			// The upload screen receives the current directory under "dir", with request code 2.
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("dir", uihandler.getCurrentDir());
			intent.putExtras(b);
			intent.setClass(getActivity(), UploadPopWindowActivity.class);
			getActivity().startActivityForResult(intent, 2);
		} else if (msg == 101) {
			progress.setVisibility(View.VISIBLE);
		} else if (msg == 77) {
			orderView.show(rootLayout);
		} else if (msg == 67) {
			cancelProgress();
		} else if (msg == 66) {
			showProgress(getResources().getString(R.string.operate_opening_prompt));
		} else if (msg == 62) {
			cancelProgress();
			uihandler.cacehClear();
		} else if (msg == 68) {
			cancelProgress();
			uihandler.cacehClear();
		} else if (msg == 63
				| msg == 61) {
			// Codes 63 and 61 refresh the bottom bar, redraw the rows and slide the title back.
			if (getActivity() instanceof MainActivity) {
				((MainActivity)getActivity()).refushBottomView(uihandler);
			}
			adapterNotify();
			cancelSelectTile();
		} else if (msg == 621) {
			adapterNotify();
			if (getActivity() instanceof MainActivity) {
				((MainActivity)getActivity()).cancleBotttom();
			}
			cancelSelectTile();
		} else if (msg == 651) {
			showProgress(getResources().getString(R.string.operate_deleting_prompt));
			if (getActivity() instanceof MainActivity) {
				((MainActivity)getActivity()).cancleBotttom();
			}
			cancelSelectTile();
			adapterNotify();
		} else if (msg == 681) {
			showProgress(getResources().getString(R.string.operate_pasting_prompt));
			if (getActivity() instanceof MainActivity) {
				((MainActivity)getActivity()).cancleBotttom();
			}
		} else if (msg == 69) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity)getActivity()).cancleBotttom();
			}
			adapterNotify();
		} else if (msg == 51) {
			refushData();
		} else if (msg == 41) {
			// Code 41 shows a network error after a successful listing and webDavError otherwise;
			// code 42 always shows a network error.
			if (isLogin) {
				onNetWorkError();
			} else {
				webDavError();
			}

		} else if (msg == 42) {
			onNetWorkError();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order is required: findView fills the view fields that initView then configures.
		View v = inflater.inflate(R.layout.fragment_space_file, null);
		findView(v);
		initView();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The bottom bar is bound to this handler again on every resume.
		if (getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).initBottomView(uihandler);
		}
		
	}

	/**
	 * Always lists "/webdav/" rather than the current directory, unlike code 65.
	 */
	public void refushData() {
		if (uihandler != null) {
			uihandler.getCurrnetData("/webdav/");
			progress.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves edit mode, clears the cache and the cached action, then redraws so no row stays
	 * marked.
	 */
	public void refushView() {
		uihandler.closeEditModel();
		uihandler.cacehClear();
		uihandler.cacheAction(null, null);
		adapterNotify();
	}

	@Override
	public void updataDir(String path) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("dir", path);
		b.putBoolean("isFormType", false);
		intent.setClass(getActivity(), SpaceListActivity.class);
		intent.putExtras(b);
		getActivity().startActivityForResult(intent, 4);
		if (getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).cancleBotttom();
		}
	}

	@Override
	public void updataList(ArrayList<FileInfo> list) {
		// A non-empty list switches to the success view and then pushes the data to the file page.
		// A null or empty list shows a network error if a listing succeeded before, and
		// noDataError otherwise.
		progress.setVisibility(View.GONE);
		if (list != null && list.size() != 0) {
			successView();
			if (fileFragment != null) {
					fileFragment.dataChangeNotify(list);
			}
		} else {
			if (isLogin) {
				onNetWorkError();
			} else {
				noDataError();
			}

		}
	}

	public void updataView(List<CsGetDesktopListBean.Desktop> desktoplist) {
		String ip =SpUtils.getLastIdAddress();
		// When the stored value matches one of these four strings, the error_2 panel is shown. In
		// that case the desktop list, listeners and machine popup stay unset.
		if (ip.equals("60001001")
				|| ip.equals("60001002")
				|| ip.equals("60001003")
				|| ip.equals("60001004")) {
			errorLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			errorIv.setBackground(getResources().getDrawable(
					R.drawable.fileinfo01));
			errorTv.setText(getResources().getString(
					R.string.error_2));
			progress.setVisibility(View.GONE);
		} else {
			this.desktopList = desktoplist;
			// The raw cast needs desktoplist to be an ArrayList or null.
			machineListAdapter.setData((ArrayList) desktoplist);
			initViewListener();
			// With a null or empty list, no desktop is started and the progress panel stays
			// visible.
			if (desktoplist != null && desktoplist.size()>0) {
				// A stored index at or beyond the list's size falls back to 0, the default. The
				// same index is used for the name and for startWebdav.
				int pos = getDefaultPos();
				if (pos >= desktoplist.size()) {
					pos = 0;
				}
				deskTv.setText(desktoplist.get(pos)
						.getVdName());
				// Outside MainActivity the label is set but no desktop is started.
				if (getActivity() instanceof MainActivity) {
					((MainActivity)getActivity()).startWebdav(pos, uihandler);
				}	
			}
		}
	}
}
