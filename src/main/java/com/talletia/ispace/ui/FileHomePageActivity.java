/*
 * Lists the entries of a storage listing rooted at "/" and lets the user pick one file to upload
 * into a target directory. onCreate reads that directory from the "dir" extra, wires the views and
 * starts a StorageDataCmd on a new thread; its list arrives through the Handler with what 1 and
 * replaces the adapter's data. Each row shows only a name and an icon, and tapping it opens
 * UploadActivity for request code 1 with the chosen entry's path. When the upload screen returns
 * UPLOAD_RES_CODE, this screen passes the same code back and closes.
 */
package com.talletia.ispace.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.eldetix.mobile.R;
import com.talletia.ispace.SpaceFileUtils;
import com.talletia.ispace.media.cmd.StorageDataCmd;
import com.talletia.ispace.model.FileInfo;
import com.talletia.ispace.ui.adapter.FileListAdapter;
import com.talletia.mspice.ui.ABinderActivity;

import java.util.ArrayList;

public class FileHomePageActivity extends ABinderActivity {
    private ImageButton backBtn;
    private ListView listview;
    private String dir;
    private ArrayList<FileInfo> list;
    private MyAdapter adapter;
    private final int filelistCallBack = 1;
    /**
     * Created along with the activity on the main thread, so list updates are applied on the UI
     * thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // message.obj must be an ArrayList; any other type fails this cast with
                    // ClassCastException, while the element type is not checked here.
                    FileHomePageActivity.this.list = ((ArrayList<FileInfo>) message.obj);
                    FileHomePageActivity.this.adapter
                            .setData(FileHomePageActivity.this.list);
            }
        }
    };

    private void findView() {
        this.backBtn = ((ImageButton) findViewById(R.id.activity_file_homepage_back));
        this.listview = ((ListView) findViewById(R.id.file_homepage_listview));
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            this.dir = extras.getString("dir");
    }

    private void initView() {
        this.backBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                FileHomePageActivity.this.finish();
            }
        });
        this.adapter = new MyAdapter(this);
        this.listview.setAdapter(this.adapter);
        // The last argument 1 equals the handler case above, and "/" is the path the command
        // starts from.
        new Thread(new StorageDataCmd(this, this.handler, "/", 1)).start();
    }

    public class MyAdapter extends FileListAdapter {
        public MyAdapter(Context context) {
            super(context);
        }

        /**
         * Fills one row: directories, and positions with no item, get R.drawable.file, while files
         * get an icon that SpaceFileUtils picks from the file name.
         */
        public void initView(final int position,
                FileListAdapter.MyFileListViewHolder holder) {
            final FileInfo info = (FileInfo) getItem(position);
            if (info != null) {
                holder.nameTv.setText(info.getFileName());
            }
            if (info != null && !info.isDirectory()) {
                holder.iconIv.setBackground(cx.getResources().getDrawable(
                        SpaceFileUtils.getImageId(info.getFileName())));

            } else {
                holder.iconIv.setBackground(cx.getResources().getDrawable(
                        R.drawable.file));
            }

            // Checkbox, size and time are hidden on every row, so only the name and icon are
            // visible.
            holder.checkIv.setVisibility(View.GONE);
            holder.sizeTv.setVisibility(View.GONE);
            holder.timeTv.setVisibility(View.GONE);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(FileHomePageActivity.this,
                            UploadActivity.class);
                    Bundle bundle = new Bundle();
                    // Unlike the picture screen, which sends ispic true with a list of paths, this
                    // sends ispic false with a single path under file_dir.
                    bundle.putBoolean("ispic", false);
                    bundle.putString("dir", FileHomePageActivity.this.dir);
                    bundle.putString("file_dir", info.getFilePath());
                    intent.putExtras(bundle);
                    // Request code 1 is the value onActivityResult checks before forwarding the
                    // upload result.
                    FileHomePageActivity.this.startActivityForResult(intent,
                            1);
                }
            });
        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an upload, this screen closes and passes the same code to its caller.
        if (requestCode == 1 && resultCode == GobbleConstCode.UPLOAD_RES_CODE) {
            setResult(GobbleConstCode.UPLOAD_RES_CODE);
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_home_page);
        getIntentData();
        findView();
        initView();
    }
}
