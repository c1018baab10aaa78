/*
 * Searches the remote space by keyword and shows the matches in a grid, with a saved list of past
 * keywords. Each search runs a SearchProgress on its own thread. It reports result batches and its
 * end through the handler, which appends each batch to data and hides the spinner. Keywords are
 * stored as one comma-joined string through SpUtils; the string is loaded at startup and rewritten
 * on each add or delete. Tapping a file downloads and opens it through OpenFileAction. Tapping a
 * folder opens SpaceListActivity and closes this screen.
 */
package com.talletia.ispace.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.talletia.ispace.OpenFileAction;
import com.talletia.ispace.SpaceFileUtils;
import com.talletia.ispace.SpaceHttpAction;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.ui.adapter.FileGridAdapter;
import com.talletia.ispace.ui.adapter.HistoryAdapter;
import com.talletia.ispace.webdav.SearchProgress;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.ui.ABinderActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * @Descripton sapce search activity  search histiory list girdview 
 *
 */
public class SpaceSearchActivity extends ABinderActivity implements HistoryAdapter.IHistroryListener{
	private HistoryAdapter historyAdapter;
	private MyHistoryAdapter adapter;
	private EditText editTv;
	private ImageButton searchBtn; 
	private ListView historyListView;
	private TextView indextTv;
	private GridView girdView;
	private RelativeLayout progress;
	private ArrayList<FileInfo> data=new ArrayList<FileInfo>();
	/**
	 * Message codes for handleMessage. downloadSucess ends the file opener's download (which
	 * begins with 66) and opens the file.
	 */
	private final int callBack=1;
	private final int endCallBack=2;
	private final int downloadSucess=3;
	private ArrayList<String> historyList;
	private SearchProgress searchProgress;
	private ProgressDialog progressDialog;
	/**
	 * Set when the user asks to leave; the endCallBack case reads it to decide whether to finish.
	 */
	private boolean isEixt=false;
	private OpenFileAction openACtion;
	private ImageButton backBtn;
	
	private void findView(){
		backBtn=(ImageButton)findViewById(R.id.activity_search_back);
		editTv=(EditText)findViewById(R.id.activity_search_key);
		historyListView=(ListView)findViewById(R.id.activity_search_history_list);
		indextTv=(TextView)findViewById(R.id.activity_search_index);
		girdView=(GridView)findViewById(R.id.space_list_gridview);
		searchBtn=(ImageButton)findViewById(R.id.activity_search_btn);
		progress=(RelativeLayout)findViewById(R.id.search_progress);
		progress.setVisibility(View.GONE);
	}
	
	/**
	 * Restarts the search for key. A running search is stopped with code -1, and queued result
	 * messages are removed, so old batches cannot mix into the new results. A new keyword is
	 * appended and the whole history saved; a repeated keyword keeps its old place.
	 */
	private void getList(String key){
		if(searchProgress!=null&&!searchProgress.isOver()){
			searchProgress.stop(-1);
		}
		handler.removeMessages(callBack);
		data.clear();
		data=new ArrayList<FileInfo>();
		searchProgress =new SearchProgress(SpaceHttpAction.getInstance().getSardine(), key, handler);
		searchProgress.setCallBack(callBack);
		searchProgress.setEndCode(endCallBack);
		new Thread(searchProgress).start();
		progress.setVisibility(View.VISIBLE);
		historyListView.setVisibility(View.GONE);
		if(!historyList.contains(key)){
			historyList.add(key);
			SpUtils.saveSearchHistKey(getStr());
		}
	}
	/**
	 * Joins the history newest-first with a trailing comma, e.g. [a, b, c] gives "c,b,a,".
	 * initView splits this string and inserts each part at index 0, which restores [a, b, c].
	 */
	private String getStr(){
		String  str="";
		for (Iterator iterator = historyList.iterator(); iterator.hasNext();) {
			str=((String)iterator.next())+","+str;
		}
		return str;
	}
	private  Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case callBack://search back
				indextTv.setText(getResources().getString(R.string.search_result));
				ArrayList<FileInfo> list=((ArrayList)msg.obj);
				// A batch is added only when it is non-empty, so an empty batch leaves the spinner
				// up until the end message.
				if(list!=null&&list.size()>0){
					progress.setVisibility(View.GONE);
					data.addAll(((ArrayList)msg.obj));
					adapter.setData(data);
				}
				break;
			case endCallBack://over call back
				progress.setVisibility(View.GONE);
				if(isEixt){
					finish();
				}
				break;
			case 66:
				progressDialog.show();
				break;
			// openACtion is the action built in the grid item click, which handed downloadSucess
			// to download as its completion code.
			case downloadSucess:
				progressDialog.cancel();
				openACtion.open();
				break;
			}
		};
	};
	
	private void initProgress(){
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.operate_opening_prompt));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
	}	
	
	private void initView(){
		initProgress();
		historyAdapter=new HistoryAdapter(this,this);
		historyList=new ArrayList<String>();
		// split drops the empty piece after the last comma, and the isEmpty check skips any other
		// empty piece.
		String his[]=SpUtils.getSearchHistKey().split(",");
		for (int i = 0,j=his.length; i <j; i++) {
			if(!TextUtils.isEmpty(his[i])){
				historyList.add(0,his[i]);
			}
		}
		historyAdapter.setData(historyList);
		historyListView.setAdapter(historyAdapter);
		adapter=new MyHistoryAdapter(this);
		girdView.setAdapter(adapter);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key=editTv.getText().toString().trim();
				// The keyword is trimmed, so input of only spaces counts as empty and shows a hint
				// instead of searching.
				if(TextUtils.isEmpty(key)){
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.search_hint_1), Toast.LENGTH_SHORT).show();
				}else{
					getList(key);
				}
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A running search is stopped with endCallBack as its code instead of finishing
				// here; the handler's endCallBack case then finishes because isEixt is set.
				isEixt=true;
				if(searchProgress!=null&&!searchProgress.isOver()){
					searchProgress.stop(endCallBack);
				}else{
					finish();
				}
			}
		});
	}
	@Override
	public void click(String key) {
		getList(key);
	}
	@Override
	public void delete(String key) {
		if(historyList!=null){
			historyList.remove(key);
			String str=getStr();
			if(str!=null){
				SpUtils.saveSearchHistKey(str);
			}
			historyAdapter.setData(historyList);
		}
	}
	
	class MyHistoryAdapter extends FileGridAdapter{
		public MyHistoryAdapter(Context context) {
			super(context);
		}
		@Override
		public void initView(int position, MyFileGridViewHolder holder) {
			final FileInfo info=(FileInfo) this.getItem(position);
			if(info!=null){
				holder.nameTv.setText(info.getFileName());
			}
			if(info!=null&&!info.isDirectory()){
				holder.iconIv.setBackground(cx.getResources().getDrawable(SpaceFileUtils.getImageId(info.getFileName())));
			}else{
				holder.iconIv.setBackground(cx.getResources().getDrawable(R.drawable.file));
			}
			holder.checkIv.setVisibility(View.GONE);
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A file is downloaded and opened in place, and the search is stopped so that
					// no more batches arrive. A folder opens in SpaceListActivity at its href
					// path. This activity then returns result 3 and finishes.
					if(!info.isDirectory()){
						openACtion=new OpenFileAction(SpaceSearchActivity.this,handler);
						openACtion.download(cx, info, downloadSucess);
						if(searchProgress!=null&&!searchProgress.isOver()){
							searchProgress.stop(-1);
						}
					}else{
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("dir", info.getHref().getPath());
						bundle.putBoolean("isFormType", false);
						intent.setClass(SpaceSearchActivity.this,SpaceListActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						if(searchProgress!=null&&!searchProgress.isOver()){
							searchProgress.stop(-1);
						}
						SpaceSearchActivity.this.setResult(3);
						SpaceSearchActivity.this.finish();
					}
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findView();
		initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same rule as the back button: finish if no search is running, otherwise
		// stop it with endCallBack and let isEixt finish on the end message.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isEixt=true;
			if(searchProgress==null||searchProgress.isOver()){
				finish();
			}else{
				searchProgress.stop(endCallBack);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
