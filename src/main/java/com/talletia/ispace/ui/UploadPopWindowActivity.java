/*
 * Offers three ways to start an upload into the folder passed as "dir": a camera shot through
 * TakePictureCmd, the image picker, or the file picker, each forwarding that folder. A captured
 * photo opens UploadActivity in single-photo mode with the photo's path. This screen closes only
 * when a child screen reports a finished upload, and it then passes result 2 to its caller.
 */
package com.talletia.ispace.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.eldetix.mobile.R;
import com.talletia.ispace.media.cmd.TakePictureCmd;
import com.talletia.mspice.ui.ABinderActivity;

/**
 * 
 * @Descripton  upload  pop windows acticity 
 *
 */
public class UploadPopWindowActivity extends ABinderActivity{
	/**
	 * Remote target folder from the "dir" extra; it is null if the extras lack it, and it is
	 * passed on unchanged.
	 */
	private	String dir;
	private ImageView cameraIv;
	private ImageView picIv;
	private ImageView fileIv;
	private Handler handler;
	private TakePictureCmd mTakePictureCmd;
	private void findview(){
		cameraIv=(ImageView)findViewById(R.id.upload_camera_iv);
		picIv=(ImageView)findViewById(R.id.upload_pic_iv);
		fileIv=(ImageView)findViewById(R.id.upload_file_iv);
	}
		
	/**
	 * The listeners are set after dir is read, so every click forwards the folder known at
	 * creation.
	 */
	private void init(){
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			dir=bundle.getString("dir");
		}
		cameraIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takePicture();
			}
		});
		picIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(UploadPopWindowActivity.this,PicHomePageActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("dir", dir);
				intent.putExtras(bundle);
				startActivityForResult(intent,1);
			}
		});
		fileIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(UploadPopWindowActivity.this,FileHomePageActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("dir", dir);
				intent.putExtras(bundle);
				startActivityForResult(intent,1);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// TAKE_PIC is handled as the camera result. The photo is read back from mTakePictureCmd, so it
		// must be the command that started the capture.
		case GobbleConstCode.TAKE_PIC: //take pic 
			if(resultCode==RESULT_OK&&mTakePictureCmd!=null){
				Uri uri=mTakePictureCmd.getImageUri();
				Intent intent=new Intent(UploadPopWindowActivity.this, UploadActivity.class);
				Bundle bundle=new Bundle();
				// isOnePic makes UploadActivity preselect this photo, and "dir" tells it where to
				// upload.
				bundle.putBoolean("isOnePic", true);
				bundle.putString("filepath", uri.getPath());
				bundle.putString("dir", dir);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
			break;
		// Pickers and UploadActivity all use request 1. Only UPLOAD_RES_CODE, a finished upload, closes
		// this popup, and it reports 2 to its caller.
		case 1: //upload  back return
			if(resultCode==GobbleConstCode.UPLOAD_RES_CODE){
				setResult(2);
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popwindow_upload);
		findview();
		init();
	} 
	
	public void takePicture() {
		// Runs the command on the calling thread; no new thread is started here.
		mTakePictureCmd = new TakePictureCmd(this, handler);
		mTakePictureCmd.run();
	}
}
