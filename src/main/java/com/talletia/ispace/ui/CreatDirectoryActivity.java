/*
 * Lets the user name a new directory under a parent path and creates it on the server in two
 * steps. The OK button builds the target path and starts an existence check on a background
 * thread. The shared Handler receives that outcome with what 2, then either reports that the name
 * is taken or starts the create request, whose outcome arrives with what 1. On success the new
 * path is returned to the caller with result code 1 and the screen closes. A non-cancelable
 * spinner covers the exchange, and currentDir carries the target path from the first step to the
 * second.
 */
package com.talletia.ispace.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.talletia.ispace.SpaceHttpAction;
import com.talletia.ispace.base.RequestMark;
import com.talletia.ispace.webdav.Progress;
import com.talletia.ispace.webdav.request.CreatDirReq;
import com.talletia.ispace.webdav.request.IsExistsReq;
import com.talletia.ispace.webdav.response.ActionRes;
import com.talletia.mspice.ui.ABinderActivity;

public class CreatDirectoryActivity extends ABinderActivity {
    private TextView cancleBtn;
    /**
     * Passed as the second RequestMark argument for both the existence and the create request.
     */
    private String TAG = CreatDirectoryActivity.class.getSimpleName();
    private TextView okBtn;
    private Handler handler;
    private EditText editeView;
    private ProgressDialog progressDialog;
    // 回传值判断
    private final int createCode = 1;
    private final int isEexitCode = 2;
    /**
     * parentDir comes from the "dir" extra and is used directly as a prefix, so it must end with a
     * separator; currentDir is written by isExite and read again by both handler branches.
     */
    private String parentDir;
    private String currentDir;

    private void cancelProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }

    }

    /**
     * Sends the create request for dirUrl off the main thread; its RequestMark code 1 equals the
     * handler case that reads the create result.
     */
    private void createDir(String dirUrl) {
        RequestMark requestMark = new RequestMark("CreatDirReq", this.TAG,
                1);
        CreatDirReq creatDirReq = new CreatDirReq(
                SpaceHttpAction.getInstance().getSardine(), requestMark);
        creatDirReq.setUrl(dirUrl);
        new Thread(new Progress(creatDirReq, this.handler)).start();
    }

    private void findview() {
        this.cancleBtn = (TextView) findViewById(R.id.cancle_btn);
        this.okBtn = (TextView) findViewById(R.id.ok_btn);
        this.editeView = (EditText) findViewById(R.id.edit_view);
    }

    private void init() {
        initProgress();
        // Built with no Looper argument while on the main thread, so handleMessage runs on the UI
        // thread and may touch views and finish the activity.
        this.handler = new Handler() {

            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    // Create result: the spinner is always dismissed, and on failure the screen
                    // stays open so the user can try another name.
                    case 1:
                        CreatDirectoryActivity.this.cancelProgress();
                        ActionRes createRes = (ActionRes) message.obj;
                        if (createRes.isSuccess()) {
                            Toast.makeText(
                                    CreatDirectoryActivity.this
                                            .getApplicationContext(),
                                    CreatDirectoryActivity.this.getResources()
                                            .getString(R.string.directory_create_success),
                                    0).show();
                            Bundle bundle = new Bundle();
                            bundle.putString("dir",
                                    CreatDirectoryActivity.this.currentDir);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            // The result Intent carries the full new path under "dir", for example
                            // "/docs/photos/", and is returned with result code 1.
                            CreatDirectoryActivity.this.setIntent(intent);
                            CreatDirectoryActivity.this.setResult(1,
                                    intent);
                            CreatDirectoryActivity.this.finish();
                        } else {
                            Toast.makeText(
                                    CreatDirectoryActivity.this
                                            .getApplicationContext(),
                                    CreatDirectoryActivity.this.getResources()
                                            .getString(R.string.directory_create_fail),
                                    0).show();
                        }
                        break;
                    // Existence result: success means the path already exists, so the spinner is
                    // removed and nothing is created; otherwise the spinner stays up while the
                    // create request runs.
                    case 2:
                        ActionRes existsRes = (ActionRes) message.obj;
                        if (existsRes.isSuccess()) {
                            CreatDirectoryActivity.this.cancelProgress();
                            Toast.makeText(
                                    CreatDirectoryActivity.this
                                            .getApplicationContext(),
                                    CreatDirectoryActivity.this.getResources()
                                            .getString(R.string.directory_filename_exist),
                                    0).show();
                            return;
                        }
                        // Uses the stored currentDir rather than re-reading the text field, so the
                        // path that was checked is exactly the path that gets created.
                        CreatDirectoryActivity.this
                                .createDir(CreatDirectoryActivity.this.currentDir);
                }
            }
        };
        Bundle extras = getIntent().getExtras();
        // Without extras parentDir stays null, and the path built on OK then starts with the text
        // "null".
        if (extras != null)
            this.parentDir = extras.getString("dir");
        this.cancleBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                CreatDirectoryActivity.this.finish();
            }
        });
        this.okBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Trimming makes a name of only spaces count as empty, and turns "  photos " into
                // "photos".
                String str = CreatDirectoryActivity.this.editeView.getText()
                        .toString().trim();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(CreatDirectoryActivity.this
                            .getApplicationContext(),
                            CreatDirectoryActivity.this.getResources()
                                    .getString(
                                            R.string.directory_filename_not_null),
                            0).show();
                    return;
                }
                // With parentDir "/docs/" and the name "photos", the check runs against
                // "/docs/photos/".
                CreatDirectoryActivity.this
                        .isExite(CreatDirectoryActivity.this.parentDir + str + "/");
                // Results delivered through this main-thread Handler are processed only after
                // onClick returns, so the dialog is already showing before the handler can cancel
                // it.
                if (CreatDirectoryActivity.this.progressDialog != null)
                    CreatDirectoryActivity.this.progressDialog.show();
            }
        });
    }

    private void initProgress() {
        this.progressDialog = new ProgressDialog(this);
        // Indeterminate and not cancelable, so the back key cannot dismiss the spinner while a
        // request is running.
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(getResources().getString(
                R.string.operate_creating_prompt));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
    }

    private void isExite(String dirUrl) {
        // The path is stored before the request starts because the handler needs it later for the
        // follow-up create and for the returned result.
        this.currentDir = dirUrl;
        RequestMark requestMark = new RequestMark("IsExistsReq",
                this.TAG, 2);
        IsExistsReq isExistsReq = new IsExistsReq(
                SpaceHttpAction.getInstance().getSardine(), requestMark);
        isExistsReq.setUrl(dirUrl);
        new Thread(new Progress(isExistsReq, this.handler)).start();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_create_file);
        findview();
        init();
    }

    /**
     * Back is swallowed while the spinner shows so the activity cannot close mid-request;
     * otherwise finish is called and the event still goes on to the superclass, and if the dialog
     * was never built the default back handling applies.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.progressDialog != null)
            if (this.progressDialog.isShowing())
                return true;
            else
                finish();
        return super.onKeyDown(keyCode, event);
    }
}
