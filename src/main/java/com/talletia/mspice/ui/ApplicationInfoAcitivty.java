/*
 * Lists application packages for one of two targets chosen by the "target" extra. When the target
 * equals the application_control string, installed apps are requested with type 0; otherwise
 * downloaded apps are requested with type 1. Each onResume registers a fresh ApkListHandler with
 * the ApkListAction singleton and issues the request. Results come back through toDataComplete,
 * which ignores lists whose type does not match code. DetelAPk asks for confirmation, then deletes
 * the downloaded file and starts the system uninstall.
 */
package com.talletia.mspice.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.ApkListAction;
import com.talletia.mspice.adapter.ApplicationInfoAdapater;
import com.talletia.mspice.adapter.item.BaseAdapterItem;
import com.talletia.mspice.entity.json.ApkBean;
import com.talletia.mspice.ui.callback.ApkListHandler;
import com.talletia.mspice.ui.callback.IApkListClient;
import com.talletia.mspice.util.ApkUtils;

import java.util.ArrayList;

public class ApplicationInfoAcitivty extends ABinderActivity
		implements IApkListClient{

	private String toTarget;
	private TextView tv;
	private ListView listView;
	private ApplicationInfoAdapater adpater;
	private ImageButton backBtn;
	private TextView noDataTv;
	private ApkListHandler handler;
	/**
	 * Type of the outstanding request, 0 for installed and 1 for downloaded; responses of any
	 * other type are dropped.
	 */
	private int code;
	
	/**
	 * Must run after initView, because it sets the title view found there. The title shows the
	 * target string, which onResume later compares.
	 */
	private void initData() {
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			toTarget = bundle.getString("target");
		}
		tv.setText(toTarget);
		adpater = new ApplicationInfoAdapater(this);
		listView.setAdapter(adpater);
	}
	
	private void initView() {
		
		backBtn = (ImageButton) this.findViewById(R.id.title_left_btn);
		tv = (TextView) this.findViewById(R.id.title_tv);
		listView = (ListView) this.findViewById(R.id.list_view);
		noDataTv = (TextView) this.findViewById(R.id.no_data_tv);
		noDataTv.setVisibility(View.GONE);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationInfoAcitivty.this.finish();
			}
		});
	}
	
	/**
	 * Finds the downloaded file by the last path segment of its download URL under the save path;
	 * a URL ending in "/files/app.apk" deletes SCAN_CODETRACKING_SAVEPATH + "app.apk". It then
	 * opens the system uninstall screen for the package.
	 */
	private void unstall(ApkBean bean){
		ApkUtils.deleteApk(ApkListAction.SCAN_CODETRACKING_SAVEPATH
				+ bean.getDownloadUrl().substring(bean.getDownloadUrl().lastIndexOf("/") + 1));
		startActivity(ApkUtils.uninstallApkIntent(bean.getPackageName()));
	}
	
	/**
	 * Only the positive button leads to unstall; cancel just closes the dialog.
	 */
	public void DetelAPk(final ApkBean bean){
		new AlertDialog.Builder(ApplicationInfoAcitivty.this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.delete_apk)
                .setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        unstall(bean);
                    }
                })
                .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_info_layout);
		
		initView();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new handler is created on each resume so that results reach this instance.
		handler = new ApkListHandler(this);
		ApkListAction.getInstance().initHandler(handler);
		if (toTarget.equals(this.getResources().getString(R.string.application_control))) {
			code = 0;
			ApkListAction.getInstance().requestInstalledApk(0, this);
		} else {
			code = 1;
            ApkListAction.getInstance().requestUnInstallApk(1);
		}
	}

	/**
	 * Redraws the list from the adapter's current data, and does nothing before initData has
	 * created the adapter.
	 */
	public void refush(){
		if (adpater != null) {
			adpater.notifyDataSetChanged();
		}
	}

	@Override
	public void toDataComplete(int type, ArrayList<BaseAdapterItem> list) {
		if (type == code) {
			// A null or empty list shows the matching "no apps" message, otherwise the message is
			// hidden; the adapter receives the list either way.
			if (list == null || list.size() == 0) {
				noDataTv.setVisibility(View.VISIBLE);
				if (toTarget.equals(this.getResources().getString(R.string.application_control))) {
					noDataTv.setText(this.getResources().getString(R.string.no_app_install));
				} else {
					noDataTv.setText(this.getResources().getString(R.string.no_app_download));
				}
			} else {
				noDataTv.setVisibility(View.GONE);
			}
			adpater.setData(list);
		}
	}
}
