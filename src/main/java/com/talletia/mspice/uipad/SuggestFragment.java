/*
 * Shows a feedback form and, when the submit button is pressed with any text entered, sends the
 * text with the saved user name and app version through HttpUrlSuggest.
 */
package com.talletia.mspice.uipad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.http.HttpUrlSuggest;
import com.talletia.mspice.util.AppVersionAction;

public class SuggestFragment extends BaseItemView {
	private View view;
	private EditText etphone1;
	private EditText etSuggest;
	private Button btnsubmit;
	private Activity parentActivity;

	// 标题更改
	private TextView titleTv;

	public SuggestFragment(Context context) {
		super(context);
	}

	private void initView() {
		titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText(getContext().getResources().getString(R.string.feedback_setting));
		etphone1 = (EditText) view.findViewById(R.id.etphone1);
		etSuggest = (EditText) view.findViewById(R.id.etSuggest);
		btnsubmit = (Button) view.findViewById(R.id.btnsubmit);
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Phone and suggestion are joined without a separator, so either alone is enough
				// to submit: phone 123 with an empty suggestion gives 123 and is sent.
				String strContent = etphone1.getText().toString()
						+ etSuggest.getText().toString();
				AppVersionAction app = new AppVersionAction();
				if (!TextUtils.isEmpty(strContent)) {
					// The version is sent as name_code; for example, name 1.2 and code 5 give
					// 1.2_5.
					String appVersionName = app.getLocalVersionName() + "_"
							+ app.getLocalVersionCode();
					ZteSpAction spAction = new ZteSpAction();
					spAction.initSp(spAction.getDefaultAppSimpleName());
					String usename = spAction.getSpAction().getStringValue("irai_name", "");
					HttpUrlSuggest suggest = new HttpUrlSuggest(usename, appVersionName,
							strContent, parentActivity, true);
					suggest.start();
				}
			}
		});
	}

	@Override
	public View onCreateView() {
		view = getLayoutInflater().inflate(R.layout.fragment_suggest, null);
		// The cast requires the context given to the constructor to be an Activity; it is passed
		// on to HttpUrlSuggest.
		parentActivity = (Activity) getContext();
		initView();
		return view;
	}
}
