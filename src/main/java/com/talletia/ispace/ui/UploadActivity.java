/*
 * Lets the user choose local images or files and uploads them into a remote folder. Intent extras
 * select one of three modes: a single camera photo, a grid of image paths passed in, or a browser
 * over local folders. In the browser mode, StorageDataCmd loads each listing on a thread and posts
 * it to the handler. The selection is kept in cachlist as local paths, and the adapters and the
 * count text read it. Sending wraps each path in a FileInfo and runs a MutilProgress upload
 * thread; its completion message closes the activity with a result code.
 */
package com.talletia.ispace.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.ispace.SpaceHttpAction;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.media.cmd.StorageDataCmd;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.ui.adapter.FileUploadAdapter;
import com.talletia.ispace.ui.adapter.PicUploadAdapter;
import com.talletia.ispace.ui.adapter.UploadAdapter;
import com.talletia.ispace.webdav.MutilProgress;
import com.talletia.ispace.webdav.request.BaseWebDavReq;
import com.talletia.ispace.webdav.request.UploadRequest;
import com.talletia.mspice.ui.ABinderActivity;
import com.talletia.mspice.view.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Descripton  the activity  which need upload (pic & file)
 *
 */
public class UploadActivity extends ABinderActivity implements UploadAdapter.AdapterCheckListener,MyHorizontalScrollView.IHorizontalViewClickListener{
	private LinearLayout onePicLayout;
	private LinearLayout listLayout;
	/**
	 * Local path of the camera photo, used only in single-photo mode.
	 */
	private String  filePathForPic;
	/**
	 * Root local folder for file mode; it is required there, because initView reads it without a
	 * null check.
	 */
	private String  file_dir;
	private MyHorizontalScrollView indexView;
	private TextView tv;
	private ImageView selecAllBtn;
	private ImageView cancleBtn;
	private GridView gridView;
	private TextView destDirTv;
	private Button sendBtn;
	private RelativeLayout selectDirBtn;
	/**
	 * Remote target folder. Each upload goes to currentDir followed by the file name, so the
	 * folder needs a trailing slash.
	 */
	private String currentDir;
	private String TAG=UploadActivity.class.getSimpleName();
	private List<String> list =new ArrayList<String>();
	/**
	 * Selected local paths, shared by every mode and read by isChecked and the count text.
	 */
	private List<String> cachlist =new ArrayList<String>();
    private ProgressDialog progressDialog;
    /**
     * Listing of the folder shown in file mode, directories included.
     */
    private List<FileInfo> fielList=new ArrayList<FileInfo>();
    private boolean isPic=false;
    private boolean isOnePic=false;
    private ImageView picIv;
    private final int fileListCallBack=1;
    private final int fileListUpload=2;
    private PicUploadAdapter picAdapter;
    private FileUploadAdapter fileAdapter;
    
    private void cancelProgress(){
    	if(progressDialog!=null){
			progressDialog.cancel();
		}
    }
	private  void findView(){
		tv=(TextView)findViewById(R.id.select_num_tx);
		selecAllBtn=(ImageView)findViewById(R.id.select_all_btn);
		cancleBtn=(ImageView)findViewById(R.id.cancel_Btn);
		indexView=(MyHorizontalScrollView)findViewById(R.id.activity_space_list_index);
		gridView=(GridView)findViewById(R.id.upload_grid_view);
		destDirTv=(TextView)findViewById(R.id.dest_dirctor);
		sendBtn=(Button)findViewById(R.id.ok_btn);
		selectDirBtn=(RelativeLayout)findViewById(R.id.to_space_layout);
		onePicLayout=(LinearLayout)findViewById(R.id.upload_one_picture_layout);
		listLayout=(LinearLayout)findViewById(R.id.upload_list_layout); 
		picIv=(ImageView)findViewById(R.id.upload_one_pic_show);
	}
	
	private ArrayList<Object> getAdapterFileList(List<FileInfo> list){
		ArrayList<Object> ll=new ArrayList<Object>();
		for (FileInfo fileInfo : list) {
			ll.add(fileInfo);
		}
		return ll;
	}
	
	private ArrayList<Object> getAdapterList(List<String> list){
		ArrayList<Object> ll=new ArrayList<Object>();
		for (String str : list) {
			ll.add(str);
		}
		return ll;
	}
	
	/**
	 * Turns a remote path into a display label; dir must start with "/webdav/". E.g. "/webdav/"
	 * gives the root label, and "/webdav/docs/" gives the home label plus "/docs/".
	 */
	private String getDirName(String dir){
		String name="";
		if(dir.equals("/webdav/")){
			name=getResources().getString(R.string.root_drect);
		} else{
			dir=dir.substring("/webdav/".length());
			name=getResources().getString(R.string.home_page_index)+"/"+ dir;
		}
		return name; 
	}
	
	/**
	 * Every key is optional. A missing "list" leaves list null, so the pic-mode setup checks it
	 * before use.
	 */
	private void getIntentData(){
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			list=(ArrayList<String>)bundle.getSerializable("list");
			isPic=bundle.getBoolean("ispic");
			currentDir=bundle.getString("dir");
			isOnePic=(bundle.getBoolean("isOnePic"));
			filePathForPic=bundle.getString("filepath");
			file_dir=bundle.getString("file_dir");
		}
	}
	
	private  void initProgress(){
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
	}
	
	private void initView(){
		getIntentData();
		// The photo is preselected, so send works without any tap; the grid and the selection
		// buttons stay hidden.
		if(isOnePic){//take photo  to upload
			onePicLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showStubImage(R.drawable.black)
					.showImageOnFail(R.drawable.black)
					.showImageForEmptyUri(R.drawable.black)
					.build();
			ImageLoader.getInstance().displayImage("file://"+filePathForPic, picIv , options);
			cachlist.add(filePathForPic);
		}else{//select file/pic to upload 
			onePicLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			if(!isOnePic){//upload pic & file
				if(list!=null){
					tv.setText("0/"+list.size());
				}
			}
			if(isPic){//upload pic
				indexView.setVisibility(View.GONE);
				picAdapter=new PicUploadAdapter(this, this);
				gridView.setAdapter(picAdapter);
				if(list!=null){
					picAdapter.setData(getAdapterList(list));
				}
			}else{//upload file
				indexView.setVisibility(View.VISIBLE);
				indexView.setIViewClickListener(this);
				// The root label is the last path segment, e.g. "/storage/emulated/0" gives "0"; a
				// trailing slash would give an empty label.
				String tempDir=file_dir.substring(0,file_dir.length());
				String tempStr=tempDir.substring(tempDir.lastIndexOf("/")+1);
				indexView.initRootView(file_dir, tempStr);
				fileAdapter=new FileUploadAdapter(this, this);
				gridView.setAdapter(fileAdapter);
				// The listing arrives later as fileListCallBack on the handler, which fills
				// fielList and the adapter.
				StorageDataCmd cmd = new StorageDataCmd(this, handler, file_dir,fileListCallBack);
				new Thread(cmd).start();
			}
			cancleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					cachlist.clear();
					cachlist=new ArrayList<String>();
					if(isPic){
						picAdapter.notifyDataSetChanged();
					}else{
						fileAdapter.notifyDataSetChanged();
					}
					showSelectedCount();
				}
			});
			destDirTv.setText(getDirName(currentDir));
			selecAllBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Select all replaces the selection. File mode takes only the non-directory
					// entries of the current folder, so 3 files beside 2 folders show "3/5".
					cachlist=new ArrayList<String>();
					if(isPic){
						cachlist.addAll(list);
						picAdapter.notifyDataSetChanged();
					}else{
						for (FileInfo fileInfo : fielList) {
							if(!fileInfo.isDirectory()){
								cachlist.add(fileInfo.getFilePath());
							}
						}
						fileAdapter.notifyDataSetChanged();
					}
					showSelectedCount();
				}
			});
		}
		initProgress();
		selectDirBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		//OK button 
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, a toast names the kind of item expected instead of
				// uploading.
				if(cachlist==null||cachlist.size()==0){
					String type=isPic?getResources().getString(R.string.upload_pic):getResources().getString(R.string.upload_file);
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.select)+type, Toast.LENGTH_SHORT).show();
				}else{
					List list=new ArrayList<FileInfo>();
					for (String str : cachlist) {
						FileInfo info=new FileInfo();
						info.setFilePath(str);
						list.add(info);
					}
					MutilProgress mutil=new MutilProgress(handler, (ArrayList)list,fileListUpload) {
						@Override
						public BaseWebDavReq getRequest(FileInfo file,String url, int downloadSucess) {
							// Each upload targets currentDir plus the part after the last slash,
							// e.g. "/webdav/docs/" and "/sdcard/DCIM/a.jpg" give
							// "/webdav/docs/a.jpg". downloadSucess here is only the code stored in
							// the RequestMark.
							RequestMark mark=new RequestMark("UploadRequest", TAG, downloadSucess);
							UploadRequest request=new UploadRequest(SpaceHttpAction.getInstance().getSardine(), mark);
							request.setFilePath(file.getFilePath());
							request.setDestinationUrl(currentDir+file.getFilePath().substring(file.getFilePath().lastIndexOf("/")+1));
							return request;
						}
						@Override
						public void modifyCachList(String path,String dir) {
							SpaceHttpAction.getInstance().upload(dir);
						}
					};
					new Thread(mutil).start();
					// The dialog cannot be cancelled and stays up until the fileListUpload
					// message, so the user waits for the whole batch.
					progressDialog.show();
				}
			}
		}
		);
	}
	
	@Override
	public void addItem(String str) {
		if(cachlist.contains(str)){
			cachlist.remove(str);
		}else{
			cachlist.add(str);
		}
		showSelectedCount();
	}

	/**
	 * Pic mode counts against the passed list; the other modes count against the current folder
	 * listing.
	 */
	private void showSelectedCount() {
		if(isPic&&list!=null){
			tv.setText(cachlist.size()+"/"+list.size());
		}else if(fielList!=null){
			tv.setText(cachlist.size()+"/"+fielList.size());
		}
	}
	@Override
	public boolean isChecked(String str) {
		return cachlist.contains(str);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		findView();
		initView();
	}

	@Override
	public void onViewClick(String str) {
		StorageDataCmd cmd = new StorageDataCmd(this, handler, str,fileListCallBack);
		new Thread(cmd).start();
		indexView.setDirectory(str);
	}

	@Override
	public void openDir(String str) {
		indexView.setDirectory(str);
		StorageDataCmd cmd = new StorageDataCmd(this, handler, str,fileListCallBack);
		new Thread(cmd).start();
	}
	
	private  Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case fileListCallBack:
				// The selection is kept across folders, so paths chosen in an earlier folder stay
				// selected and counted.
				fielList=(ArrayList<FileInfo>)msg.obj;
				tv.setText(cachlist.size()+"/"+fielList.size());
				ArrayList<Object> list=getAdapterFileList(fielList);
				fileAdapter.setData(list);
				break;
			case fileListUpload: //file upload  
				cancelProgress();
				// UPLOAD_RES_CODE is the code UploadPopWindowActivity waits for on request 1 to close itself.
				setResult(GobbleConstCode.UPLOAD_RES_CODE);
				finish();
				break;
			}
		};
	};
}
