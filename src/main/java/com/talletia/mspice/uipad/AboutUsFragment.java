/*
 * Builds the about view. It inflates the layout, fills in the title, the current version and a
 * label, then asks AppVersionManager for a version check. The update button stays hidden until the
 * check's callback runs. If an update exists, the button becomes clickable and opens a browser
 * download. Otherwise it shows a latest-version text and background and is made unclickable.
 */
package com.talletia.mspice.uipad;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.feng.skin.manager.entity.DynamicAttr;

import com.eldetix.mobile.R;
import com.talletia.mspice.AppVersionManager;
import com.talletia.mspice.ui.ABinderActivity;
import com.talletia.mspice.util.WifiInfoAction;

import java.util.ArrayList;
import java.util.List;

public class AboutUsFragment extends BaseItemView implements View.OnClickListener{

	private View view;
	private TextView titleTv;
	private ImageButton backBtn;
	private Button updateNowBt;
	private AppVersionManager.IVersionCheckCallBack callBack ;
	private TextView mac_label;
	private TextView verVals;
	public AboutUsFragment(Context cx) {
		super(cx);
	}

	@Override
	public View onCreateView() {
		// view must be set before findView, which looks up every widget inside it.
		view = getLayoutInflater().inflate(R.layout.fragment_about_us, null);
		findView();
		initView();
		initListenr();
		callBack = new AppVersionManager.IVersionCheckCallBack() {

			@Override
			public void updata(boolean isUpdata) {
				if (isUpdata) {
					updateNowBt.setVisibility(View.VISIBLE);
					updateNowBt.setClickable(true);
				} else {
					updateNowBt.setText(getContext().getResources().getString(
							R.string.lastest_version));
					updateNowBt.setBackgroundDrawable(getContext()
							.getResources().getDrawable(R.drawable.btn_updata_lastest_bg));
					updateNowBt.setVisibility(View.VISIBLE);
					updateNowBt.setClickable(false);
					List<DynamicAttr> dynamicAttrs = new ArrayList<DynamicAttr>();
					dynamicAttrs.add(new DynamicAttr("background", R.drawable.btn_updata_lastest_bg));
					// Registering the new background with the hosting ABinderActivity lets skin
					// changes restyle it; other hosts skip this.
					if(getContext() instanceof ABinderActivity){
						((ABinderActivity)getContext()).dynamicAddView(updateNowBt, dynamicAttrs);
					}
				}
			}
		};

		AppVersionManager.getInstance().checkVersionRequest(getContext(), callBack, false);
		return view;
	}
	
	private void findView(){
		
		titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText(getContext().getString(R.string.about_us));
		updateNowBt = (Button) view.findViewById(R.id.update_now_bt);
		verVals = (TextView) view.findViewById(R.id.ver_values_tv);
		mac_label = (TextView) view.findViewById(R.id.mac_label);
		// Hidden until the version-check callback decides which state to show.
		updateNowBt.setVisibility(View.GONE);
	}
	
	private void initView(){
		verVals.setText(AppVersionManager.getInstance().getCurrentVersion());
		WifiInfoAction _wifi = new WifiInfoAction();
		// The label text is the about_us_mac string followed by whatever getIMEI returns.
		mac_label.setText(getContext().getResources().getString(R.string.about_us_mac)+_wifi.getIMEI());
	}
	
	public void initListenr(){
		updateNowBt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.update_now_bt:
			AppVersionManager.getInstance().updateAppByBrowser(getContext());
			break;
		}
	}

}
