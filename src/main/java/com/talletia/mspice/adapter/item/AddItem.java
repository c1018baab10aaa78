/*
 * Represents the add entry of an app grid: a tap opens ApplicationInfoAcitivty through the
 * singleton context, and a long press does nothing.
 */
package com.talletia.mspice.adapter.item;

import android.content.Intent;
import android.os.Bundle;

import com.eldetix.mobile.R;
import com.talletia.mspice.ui.ApplicationInfoAcitivty;
import com.talletia.mspice.util.SingletonContext;

public class AddItem extends BaseAdapterItem{
	
	private static final long serialVersionUID = 1L;
	
	public AddItem(int imageId,String itemName) {
		super( imageId, itemName);
	}

	@Override
	public void click() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The target extra carries the localized application_download text read from resources.
		bundle.putString("target", SingletonContext.getInstance().getResources().getString(R.string.application_download));
		intent.putExtras(bundle);
		intent.setClass(SingletonContext.getInstance(), ApplicationInfoAcitivty.class);
		// NEW_TASK is needed because the start goes through a context that may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SingletonContext.getInstance().startActivity(intent);
		
	}

	@Override
	public void longClick() {
		
	}

}
