package com.talletia.mspice.adapter.item;

import com.talletia.mspice.entity.json.ApkBean;

import java.io.Serializable;

/**
 * this class is extract properties and methods which The subclass universal
 *
 */
public abstract class BaseAdapterItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the ApkBean constructor; the other constructor leaves it null, and this one
	 * leaves imageId 0 and itemName null.
	 */
	protected ApkBean bean;
	protected int imageId;
	protected String itemName;
	/**
	 * Starts false; only setDownload changes it.
	 */
	protected boolean isDownload = false;

	public BaseAdapterItem(int imageId, String itemName) {
		super();
		this.imageId = imageId;
		this.itemName = itemName;
	}

	public BaseAdapterItem(ApkBean bean) {
		super();
		this.bean = bean;
	}

	public ApkBean getApkBean() {
		return bean;
	}

	public int getImageId() {
		return imageId;
	}

	public String getItemName() {
		return itemName;
	}

	/**
	 * 
	 * @return is download now
	 */
	public boolean isDownload() {
		return isDownload;
	}

	/**
	 * when the user click the item , it will call click
	 */
	public abstract void click();

	/**
	 * when the user long click the item, it will call longClick
	 */
	public abstract void longClick();

	/**
	 * the item was download now
	 * 
	 * @param isDownload
	 */
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

}
