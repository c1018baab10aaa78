/*
 * Launches the camera app to take a photo and has it save a time-stamped JPEG into an image
 * directory chosen at construction. initPath picks that directory and creates it. shoot builds the
 * file name, records its Uri for getImageUri, and starts the capture with request code TAKE_PIC.
 */
package com.talletia.ispace.media.cmd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.talletia.ispace.ui.GobbleConstCode;
import com.talletia.mspice.util.TimeUtil;

import java.io.File;
import java.util.Date;

public class TakePictureCmd extends BaseCmd {

	private static final String EXTERN_IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zte/mobile/image";
	private static final String THEME_JPG = "theme.jpg";

	private String mImageDir;
	private String mThemePath;

	private Uri newImageUri;
	private Uri imageUri;
	
	private Activity acitvity = null;

	public TakePictureCmd(Activity acitvity, Handler handler) {

		super(acitvity, handler);

		this.acitvity = acitvity;

		initPath();
	}

	private void initPath() {

		// 获取SDCARD状态
		String storageState = Environment.getExternalStorageState();

		// Uses the app cache directory whenever external storage is not mounted read-write.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			// SD卡已装载，并且可以进行读写
			mImageDir = EXTERN_IMAGE_DIR;
		} else {
			// SD卡未安装，使用应用缓存目录替代存储
			mImageDir = acitvity.getCacheDir().getAbsolutePath();
		}

		// The directory is created if it is absent, so the camera has somewhere to write.
		File dirFile = new File(mImageDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		mThemePath = mImageDir + "/" + THEME_JPG;
	}
	
	public Uri getImageUri(){
		
		// Null until shoot has run; after that it points at the file the camera was asked to
		// write.
		return this.imageUri;
	}

	@Override
	public void run() {
		shoot();
	}

	public void shoot() {
		
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);


		String date = TimeUtil.format(new Date(), "yyyyMMddHHmmss");
		// The 14-character stamp splits at index 8 into its yyyyMMdd and HHmmss parts, giving
		// names like IMG_yyyyMMdd_HHmmss.jpg.
		String dateSub = date.substring(0, 8);
		String timeSub = date.substring(8, 14);

		StringBuffer imageName = new StringBuffer();
		imageName.append("IMG").append("_").append(dateSub)
				.append("_").append(timeSub).append(".jpg");

		File vFile = new File(mImageDir, imageName.toString());
		// Passing EXTRA_OUTPUT makes the camera write the full image to this file instead of
		// returning only a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
		this.imageUri = Uri.fromFile(vFile);

        // Request code TAKE_PIC identifies this capture in onActivityResult.
        acitvity.startActivityForResult(intent, GobbleConstCode.TAKE_PIC);
	}
}
