/*
 * Scans the external image MediaStore on a worker thread and groups image paths by the name of
 * their parent folder. It also builds a flat list ordered with the most recently modified image
 * first. Callers read the three collections through the getters once the handler receives
 * SCAN_OVER.
 */
package com.talletia.ispace.media.cmd;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.talletia.ispace.ui.GobbleConstCode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageCmd extends BaseCmd {

	/**
	 * These are filled on the worker thread, so read them only after message SCAN_OVER arrives. They grow
	 * on every run.
	 */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	
	private List<String> listData = new ArrayList<String>();
	
	private List<String> listGroupDirs = new ArrayList<String>();


	public ImageCmd(Context cx, Handler handler) {
		
		super(cx, handler);
	}
	
	public List<String> getDirs(){
		return listGroupDirs;
	}
	
	public HashMap<String, List<String>> getHashMapData(){
		
		return mGruopMap;
	}
	
	public List<String> getImageData(){
		
		return listData;
	}

	@Override
	public void run() {
		
		List<String> tempData = new ArrayList<String>();
		
		Uri defUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		
		ContentResolver cr = cx.getContentResolver();
		
		// Sorting by DATE_MODIFIED ascending means the cursor returns the oldest images first.
		Cursor cursor = cr.query(defUri,
				new String[] { MediaStore.Images.Media._ID,
		MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA },
		null,
		null,
		MediaStore.Images.Media.DATE_MODIFIED);
		
		
		if (cursor != null) {
			
			String path = "";
			
			while (cursor.moveToNext()) {
				
				path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
				
				File file = new File(path);
				
				// Groups are keyed on the folder's name only, so same-named folders in different
				// places share one group.
				String groupName = file.getParentFile().getName();
				
				if (!mGruopMap.containsKey(groupName)) {
					
					List<String> group = new ArrayList<String>();
					
					group.add(path);
					
					mGruopMap.put(groupName, group);
					
					// listGroupDirs keeps folders in the order they are first seen.
					listGroupDirs.add(groupName);
					
				} else {
					
					mGruopMap.get(groupName).add(path);
				}
				
				// The contains check makes the flat list skip duplicate paths, at a linear cost
				// per row.
				if (!tempData.contains(path)) {
					
					tempData.add(path);
				}
				
			}
			
			// Walking tempData backwards reverses it, putting the most recently modified image
			// first.
			for (int i = (tempData.size() - 1); i >= 0; i--){
				
				listData.add(tempData.get(i));
			}
			
			cursor.close();
			
			// SCAN_OVER is sent only when the query returned a cursor.
			Message.obtain(handler, GobbleConstCode.SCAN_OVER).sendToTarget();
			
		}
	}
}
