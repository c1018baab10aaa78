/*
 * Wraps an app that is not yet downloaded: a tap hands its bean and the attached
 * DownloadUpdataView to ApkListAction to download it, and a long press does nothing.
 */
package com.talletia.mspice.adapter.item;

import com.talletia.mspice.ApkListAction;
import com.talletia.mspice.entity.DownloadUpdataView;
import com.talletia.mspice.entity.json.ApkBean;

import java.io.Serializable;

public class UnDownloadItem extends BaseAdapterItem implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private DownloadUpdataView btn;

	public UnDownloadItem(ApkBean bean) {
		super(bean);
	}
	
	
	public DownloadUpdataView getDownloadUpdataView() {
		return btn;
	}

	public void setDownloadUpdataView(DownloadUpdataView btn) {
		this.btn = btn;
	}


	@Override
	public void click() {
		// btn is null unless setDownloadUpdataView was called first.
		ApkListAction.getInstance().downloadApk(bean, btn);
	}

	@Override
	public void longClick() {
		// when user longClick UnDownload item, do not anything
	}
	

}
