/*
 * Shows image folders in a grid and lets the user pick one to upload its images into a target
 * directory. initView reads that directory, starts an ImageCmd through a CmdThread and shows a
 * progress overlay. When the Handler receives SCAN_OVER it pulls the folder-to-paths map and the
 * folder list from the command, fills the grid and hides the overlay. Each cell shows the folder
 * key and a thumbnail of that folder's first path. Tapping a cell passes the folder's path list to
 * UploadActivity for request code 1, and an UPLOAD_RES_CODE result is passed back to the caller
 * before the screen closes.
 */
package com.talletia.ispace.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.ispace.media.CmdThread;
import com.talletia.ispace.media.cmd.ImageCmd;
import com.talletia.mspice.adapter.BaseAppAdapter;
import com.talletia.mspice.ui.ABinderActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicHomePageActivity extends ABinderActivity {
    private ImageButton backBtn;
    private GridView gridview;
    private MyGridAdapter adapter;
    private String dir;
    /**
     * mGruopMap maps each grid item string to its image paths and listGroupDirs is the grid's
     * data; both start empty and are replaced together when the scan finishes.
     */
    private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
    private ArrayList<String> listGroupDirs = new ArrayList<String>();
    private ImageCmd imageCmd;
    private RelativeLayout progressLayout;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case GobbleConstCode.SCAN_OVER:
                // Both values are read from imageCmd itself on the UI thread once completion is
                // reported, not from the message object.
                mGruopMap = imageCmd.getHashMapData();
                // getDirs is cast to ArrayList, so any other List type returned fails here with
                // ClassCastException.
                listGroupDirs = (ArrayList<String>) imageCmd.getDirs();
                adapter.setData(listGroupDirs);
                progressLayout.setVisibility(View.GONE);
                break;

            default:
                break;
            }
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_home_page);
        findView();
        initView();
    }

    /**
     * 查找组件
     */
    private void findView() {
        backBtn = (ImageButton) findViewById(R.id.activity_pic_homepage_back);
        gridview = (GridView) findViewById(R.id.pic_homepage_gird_view);
        progressLayout = (RelativeLayout) findViewById(R.id.pic_homepage_progress);
    }

    /**
     * 获取传递数据
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            this.dir = extras.getString("dir");
    }

    private void initView() {
        getIntentData();
        imageCmd = new ImageCmd(PicHomePageActivity.this, handler);
        CmdThread cmdThread = new CmdThread(imageCmd);
        // The overlay is shown and the adapter created after the scan starts; this works because
        // SCAN_OVER is handled on the main thread, which stays inside initView until both are in
        // place.
        cmdThread.excute();
        progressLayout.setVisibility(View.VISIBLE);
        adapter = new MyGridAdapter(this);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The cast to Serializable below succeeds for a null list or a serializable one
                // such as ArrayList; any other List type fails with ClassCastException when the
                // cell is tapped.
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                // 跳转到图片上传页面的时候传参数
                bundle.putSerializable("list", (Serializable) mGruopMap
                        .get(adapter.getItem(position)));
                bundle.putBoolean("ispic", true);
                bundle.putString("dir", dir);
                i.putExtras(bundle);
                i.setClass(PicHomePageActivity.this, UploadActivity.class);
                PicHomePageActivity.this.startActivityForResult(i, 1);

            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PicHomePageActivity.this.finish();

            }
        });
    }

    class MyGridAdapter extends BaseAppAdapter<String, MyGridHodlerView> {

        public MyGridAdapter(Context cx) {
            super(cx);
        }

        @Override
        public View getView(Context cx) {
            return LayoutInflater.from(cx).inflate(
                    R.layout.adapter_home_page, null);
        }

        @Override
        public MyGridHodlerView getViewHodler() {
            return new MyGridHodlerView();
        }

        @Override
        public void bindViewHodler(View view, MyGridHodlerView hv) {
            hv.iv = (ImageView) view.findViewById(R.id.pic_home_page_icon);
            hv.tv = (TextView) view.findViewById(R.id.pic_home_page_tv);
        }

        @Override
        public void initView(int position, MyGridHodlerView holder) {
            String item = this.getItem(position);
            holder.tv.setText(item);
            // Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel,
            // and R.drawable.black is shown when loading fails or the URI is empty.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(R.drawable.black)
                    .showImageForEmptyUri(R.drawable.black).build();
            // Before SCAN_OVER the map is the empty initial one; afterwards it is whatever
            // imageCmd returned, which this check allows to be null.
            if (mGruopMap != null) {
                List<String> list = mGruopMap.get(item);
                if (list != null && list.size() > 0) {
                    if (list.get(0) != null) {
                        ImageLoader.getInstance().displayImage(
                                "file://" + list.get(0), holder.iv, options);
                    }

                }
            }
        }

    }

    class MyGridHodlerView {
        ImageView iv;
        TextView tv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call made when a cell is tapped.
        if (requestCode == 1 && resultCode == GobbleConstCode.UPLOAD_RES_CODE) {
            setResult(GobbleConstCode.UPLOAD_RES_CODE);
            PicHomePageActivity.this.finish();
        }
    }
}
