/*
 * Full-screen sliding panel that lists either installed apps or downloaded packages, chosen by the
 * "target" extra. Every onResume registers a fresh ApkListHandler with the ApkListAction singleton
 * and requests the list, recording a request code: 0 for installed, 1 for downloaded.
 * toDataComplete drops results whose code does not match, shows an empty-list message when needed
 * and hands the items to the adapter. Back and the cancel area both run the slide-out animation,
 * which finishes the activity when it ends. DetelAPk asks for confirmation, then deletes the
 * stored package file and opens the system uninstall screen.
 */
package com.talletia.mspice.uipad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.ApkListAction;
import com.talletia.mspice.adapter.ApplicationInfoAdapater;
import com.talletia.mspice.adapter.item.BaseAdapterItem;
import com.talletia.mspice.entity.json.ApkBean;
import com.talletia.mspice.ui.ABinderActivity;
import com.talletia.mspice.ui.callback.ApkListHandler;
import com.talletia.mspice.ui.callback.IApkListClient;
import com.talletia.mspice.util.ApkUtils;

import java.util.ArrayList;

public class ApplicationInfoPadAcitivty extends ABinderActivity implements
		IApkListClient {

	private LinearLayout rootLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout cancleLayout;

	private ListView listView;

	private ApplicationInfoAdapater adpater;

	private ApkListHandler handler;

	private String toTarget;

	private int code;

	private TextView noDataTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = this.getWindow();
		// Hides the status bar so the panel covers the whole screen.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// set this activity has not title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.acitivity_pad_appliaction_info_layout);

		// initView runs first because initData sets the adapter on listView.
		initView();
		initData();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true, which consumes the event so the default finish is skipped and the
		// slide-out animation decides when to close.
		boolean isKeyBackDown = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			myFinish();
			break;
		default:
			isKeyBackDown = super.onKeyDown(keyCode, event);
			break;
		}

		return isKeyBackDown;
	}

	private void myFinish() {

		animationOut();
	}

	private void initData() {

		Bundle b = getIntent().getExtras();

		if (b != null) {
			// target picks which list onResume requests and which empty message toDataComplete
			// shows.
			toTarget = b.getString("target");
		}

		adpater = new ApplicationInfoAdapater(this);

		listView.setAdapter(adpater);

		animationIn();

	}

	private void initView() {

		listView = (ListView) findViewById(R.id.list_view);
		noDataTv = (TextView) findViewById(R.id.no_data_tv);
		noDataTv.setVisibility(View.GONE);

		cancleLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
		cancleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				myFinish();

			}
		});

		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);

		rootLayout = (LinearLayout) findViewById(R.id.root_layout);

	}

	/**
	 * Redraws the list from the adapter's current data; it is a no-op before initData has created
	 * the adapter.
	 */
	public void refush() {
		if (adpater != null)
			adpater.notifyDataSetChanged();
	}

	private void animationIn() {
		Animation in_animation = AnimationUtils.loadAnimation(this,
				R.anim.right_in);
		in_animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				// The root fades in as the content starts sliding in from the right.
				Animation fadein = AnimationUtils.loadAnimation(
						ApplicationInfoPadAcitivty.this, R.anim.fade_in);

				rootLayout.startAnimation(fadein);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		contentLayout.startAnimation(in_animation);
	}

	private void animationOut() {
		Animation out_animation = AnimationUtils.loadAnimation(this,
				R.anim.right_out);
		out_animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				Animation fade_out = AnimationUtils.loadAnimation(
						ApplicationInfoPadAcitivty.this, R.anim.fade_out);
				rootLayout.startAnimation(fade_out);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Finishing only at the end of the slide-out keeps the activity visible until the
				// animation completes.
				finish();

			}
		});
		contentLayout.startAnimation(out_animation);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new handler is made on each resume so results are delivered back to this instance.
		handler = new ApkListHandler(this);

		ApkListAction.getInstance().initHandler(handler);
		// Matching the application_control string means installed apps (code 0); any other target
		// means downloaded packages (code 1).
		if (toTarget.equals(getResources().getString(
				R.string.application_control))) {
			code = 0;
			ApkListAction.getInstance().requestInstalledApk(0, this);
		} else {
			code = 1;
			ApkListAction.getInstance().requestUnInstallApk(1);
		}

	}

	// 卸载应用
	private void unstall(ApkBean bean) {

		// The file name is the last path segment of the download URL, so ".../files/app.apk"
		// deletes SCAN_CODETRACKING_SAVEPATH + "app.apk" before the uninstall screen opens.
		ApkUtils.deleteApk(ApkListAction.SCAN_CODETRACKING_SAVEPATH
				+ bean.getDownloadUrl().substring(
						bean.getDownloadUrl().lastIndexOf("/") + 1));
		startActivity(ApkUtils.uninstallApkIntent(bean.getPackageName()));
	}

	/**
	 * Only the confirm button runs unstall; both buttons dismiss the dialog first.
	 */
	public void DetelAPk(final ApkBean bean) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.prompt)
				.setMessage(R.string.delete_apk)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								unstall(bean);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create().show();

	}

	@Override
	public void toDataComplete(int code, ArrayList<BaseAdapterItem> items) {

		// Results for another request type are dropped; for example, a code-1 response is ignored
		// while code is 0.
		if (code != this.code)
			return;
		// A null or empty list shows the message that matches the target, but the adapter still
		// receives the items as given.
		if (items == null || items.size() == 0) {
			noDataTv.setVisibility(View.VISIBLE);
			if (toTarget.equals(getResources().getString(
					R.string.application_control))) {
				noDataTv.setText(getResources().getString(
						R.string.no_app_install));
			} else {
				noDataTv.setText(getResources().getString(
						R.string.no_app_download));
			}
		} else {
			noDataTv.setVisibility(View.GONE);
		}

		adpater.setData(items);

	}

}
