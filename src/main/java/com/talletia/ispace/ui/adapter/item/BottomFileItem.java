/*
 * Runs the bottom-bar file actions, chosen by comparing the item's name with localized labels for
 * copy, cut, download, delete, paste, create and cancel. Selection and clipboard state live in the
 * shared ISpaceUiHandler. Copy and cut record an action type and a source directory there, paste
 * reads them back to run copy or move requests, and cancel resets them. Longer work runs as
 * MutilProgress or MultiDownloadProgress on a new thread, and the handler is sent a numeric code
 * right after each thread starts.
 */
package com.talletia.ispace.ui.adapter.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.talletia.ispace.CachleAction;
import com.talletia.ispace.SpaceHttpAction;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.ui.CreatDirectoryActivity;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;
import com.talletia.ispace.webdav.MultiDownloadProgress;
import com.talletia.ispace.webdav.MutilProgress;
import com.talletia.ispace.webdav.request.BaseWebDavReq;
import com.talletia.ispace.webdav.request.CopyReq;
import com.talletia.ispace.webdav.request.DeleteReq;
import com.talletia.ispace.webdav.request.MoveReq;

public class BottomFileItem extends FileItem 
{

	/**
	 * The action type recorded on the handler when this item performs copy or cut.
	 */
	private CachleAction.ActionType type;
	private ISpaceUiHandler uiHandler;
	private Activity activity;
	
	public BottomFileItem(ISpaceUiHandler uiHandler,Activity a,String name,CachleAction.ActionType type)
	{
		super(name);
		this.type = type;
		this.uiHandler = uiHandler;
		this.activity = a;
	}
	
	/**
	 * Carried in each RequestMark together with the request name and id.
	 */
	private String TAG = BottomFileItem.class.getSimpleName();

	private BottomFileItem(String name) 
	{
		super(name);
	}


	/**
	 * Deletion waits for the user to confirm; the cancel button only dismisses the dialog.
	 */
	private void showDialog() 
	{

		new AlertDialog.Builder(activity).setTitle(
				R.string.prompt).setMessage(R.string.prompt_delete).setPositiveButton(
				R.string.confirm, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						// Builds one DeleteReq per selected FileInfo, addressed by the path of its
						// href.
						MutilProgress proggress = new MutilProgress(
								uiHandler,
								uiHandler.getCacheArrayList(),
								65) 
						{

							@Override
							public BaseWebDavReq getRequest(FileInfo info,
									String dir, int id) 
							{
								RequestMark mark = new RequestMark("DeleteReq", BottomFileItem.this.TAG,id);
								DeleteReq req = new DeleteReq(
										SpaceHttpAction.getInstance().getSardine(), mark);
								req.setUrl(info.getHref().getPath());
								return req;
							}

							@Override
							public void modifyCachList(String id, String dir) 
							{
								 // Called by the progress for a given dir to update the cached
								 // listing through SpaceHttpAction.
								 SpaceHttpAction.getInstance().delet(dir);
							}
						};

						// The work runs off the UI thread, and the handler is notified right after
						// the start, not when the work finishes.
						new Thread(proggress).start();
						uiHandler.sendAction(651);
					}
				}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.cancel();
					}
				}).create().show();
	}
	

	@Override
	public void click() 
	{
		// Each label test is a separate if, so every test runs, and a tap triggers exactly one
		// branch only because the labels differ.
		String name = getName();
		if (name.equals(activity.getResources().getString(
				R.string.bottom_copy)))
		{
			// Copy, cut, download and paste all need a non-empty selection; otherwise a toast asks
			// the user to select files.
			if (uiHandler.getCacheArrayList() != null
					&& uiHandler.getCacheArrayList().size() != 0)
			{
				// Records the type and the current directory as the source for a later paste.
				uiHandler.cacheAction(type, uiHandler.getCurrentDir());
				uiHandler.sendAction(61);
			} else 
			{
				Toast.makeText(
						activity, activity.getResources().getString(
								R.string.file_select), Toast.LENGTH_SHORT).show();
			}
		}

		if (name.equals(activity.getResources().getString(
				R.string.bottom_cut))) 
		{
			if (uiHandler.getCacheArrayList() != null
					&& uiHandler.getCacheArrayList().size() != 0) 
			{
				uiHandler.cacheAction(type, uiHandler.getCurrentDir());
				uiHandler.sendAction(63);
			} 
			else
			{
				Toast.makeText(
						activity, activity.getResources().getString(
								R.string.file_select), Toast.LENGTH_SHORT).show();
			}
		}

		if (name.equals(activity.getResources().getString(
				R.string.bottom_download))) 
		{
			if (uiHandler.getCacheArrayList() != null
					&& uiHandler.getCacheArrayList().size() != 0) 
			{
				// The end code and the progress UI are set up before the thread starts.
				MultiDownloadProgress proggress = new MultiDownloadProgress(
						uiHandler.getCacheArrayList(),
						null, uiHandler);
				proggress.setEndCallBack(62);
				proggress.initProgress(activity);
				new Thread(proggress).start();
				uiHandler
						.sendAction(621);
			} 
			else 
			{
				Toast.makeText(
						activity, activity.getResources().getString(
								R.string.file_select), Toast.LENGTH_SHORT).show();
			}

		}

		if (name.equals(activity.getResources().getString(
				R.string.bottom_delete))) 
		{
			showDialog();
		}

		if (name.equals(activity.getResources().getString(
				R.string.bottom_past))) 
		{
			if (uiHandler.getCacheArrayList() != null
					&& uiHandler.getCacheArrayList().size() != 0)
			{
				// Paste needs a current directory, and that directory must differ from the
				// recorded source path.
				if (uiHandler.getCurrentDir() == null) 
				{
					Toast.makeText(
							activity, activity.getResources().getString(
									R.string.file_paste_prompt), Toast.LENGTH_SHORT).show();
				}
				else 
				{
					if (uiHandler.getCachePath() != null
							&& uiHandler.getCurrentDir() != null
							&& uiHandler.getCachePath().equals(uiHandler.getCurrentDir()))
					{
						Toast.makeText(
								activity, activity.getResources().getString(
										R.string.file_select_other_directory_prompt), Toast.LENGTH_SHORT).show();
					}
					else
					{
						MutilProgress proggress;
						// The recorded type picks the request: COPY uses CopyReq, and any other
						// type is handled as a move.
						if (uiHandler.getCacheType().equals(CachleAction.ActionType.COPY))
						{
							proggress = new MutilProgress(
									uiHandler,
									uiHandler.getCacheArrayList(),
									68) 
							{
								@Override
								public BaseWebDavReq getRequest(FileInfo info,String dir, int id) 
								{
									RequestMark mark = new RequestMark("CopyReq", BottomFileItem.this.TAG, id);
									CopyReq req = new CopyReq(
											SpaceHttpAction.getInstance().getSardine(),
											mark);
									String target = info.getHref().getPath();
									req.setSourceUrl(info.getHref().getPath());
									// The destination is dir followed by the last segment of the
									// source path, with no separator added. For example, source
									// "/a/b/x.txt" and dir "/c/" give "/c/x.txt".
									req.setDestinationUrl(dir + target.substring(target.lastIndexOf("/") + 1));
									return req;
								}

								@Override
								public void modifyCachList(String id, String dir)
								{
									SpaceHttpAction.getInstance().copy(dir);
								}
							};
						} 
						else
						{
							proggress = new MutilProgress(
									uiHandler,
									uiHandler.getCacheArrayList(),
									68) 
							{
								@Override
								public BaseWebDavReq getRequest(FileInfo info,String dir, int id)
								{
									RequestMark mark = new RequestMark("MoveReq", BottomFileItem.this.TAG, id);
									MoveReq req = new MoveReq(
											SpaceHttpAction.getInstance().getSardine(), mark);
									String target = info.getHref().getPath();
									req.setSourceUrl(info.getHref().getPath());
									req.setDestinationUrl(dir + target.substring(target.lastIndexOf("/") + 1));
									return req;
								}

								@Override
								public void modifyCachList(String id, String dir) 
								{
									SpaceHttpAction.getInstance().move(dir, id);
								}
							};
							// Only the move branch sets an action type on the progress.
							proggress.setActionType(CachleAction.ActionType.MOVE);
						}

						// Passes the recorded source path and the current directory as the target.
						proggress.setDestDir(uiHandler.getCachePath(),uiHandler.getCurrentDir());
						new Thread(proggress).start();

						// Resets the recorded action with nulls right after the start; unlike
						// cancel, this branch does not call cacehClear.
						uiHandler.cacheAction(null, null);
						uiHandler.sendEmptyMessage(681);
					}
				}
			} 
			else
			{
				Toast.makeText(
						activity, activity.getResources().getString(
								R.string.file_select_prompt), Toast.LENGTH_SHORT).show();
			}
		}

		if (name.equals(activity.getResources().getString(
				R.string.bottom_create))) 
		{

			// Opens CreatDirectoryActivity with the current directory under "dir", and the result
			// comes back to the activity with request code 1.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dir", uiHandler.getCurrentDir());
			intent.setClass(activity.getApplicationContext(),
					CreatDirectoryActivity.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent,
					1);
		}

		if (name.equals(activity.getResources().getString(
				R.string.bottom_cancle)))
		{
			// Cancel empties the cache, resets the recorded action and then notifies the handler.
			uiHandler.cacehClear();
			uiHandler.cacheAction(null, null);
			uiHandler.sendAction(69);
		}
	}

	/**
	 * Long press does nothing.
	 */
	@Override
	public void longClick() 
	{
	}
}
