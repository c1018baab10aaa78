/*
 * Shows a searchable list of address entries, loaded through AddressIpsAction, and opens
 * AddressIpSelectActivity to view or edit one. onCreate chooses a tablet grid or a phone list
 * layout and builds one listener that every query shares: the first load, each change of the
 * search text, and the reload after a delete. Each result has its null entries removed and is
 * handed to the adapter on the UI thread, where the progress bar is also hidden. A long press
 * compares the entry's id with the id stored under "idAddress" and with a numeric threshold to
 * choose between a notice and an edit/delete dialog.
 */
package com.talletia.mspice.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.eldetix.mobile.R;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.adapter.AddressIpListOptionsAdapter;
import com.talletia.mspice.entity.json.AddressIpBean;
import com.talletia.mspice.util.AddressIpsAction;
import com.talletia.mspice.util.ClientUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressIpListActivity extends ABinderActivity {

    private ImageView address_ip_help;

    private ImageView address_ip_left_btn;

    private Context self;

    /**
     * Filled from a string resource each time onCreate runs.
     */
    public static String NEWADDRESSIP;

	/**
	 * Passed as the search text of the first query in onCreate.
	 */
	public String DEFALUTSEARCHWORD;

	private AddressIpListOptionsAdapter addressIpListAdapter;

    private View address_ip_helplayout;

    private PopupWindow window;

	private EditText address_ip_text;
	
	private ImageView address_ip_delete;
	
	private ZteSpAction zteSpAction;
	/**
	 * Shared by the first load, the text watcher and the delete handler, so every result goes
	 * through the same null filtering and adapter update.
	 */
	private AddressIpsAction.IGetAddresIPListener mIGetAddresIPListener;

	/**
	 * Typed as AbsListView so the rest of the code works with either the tablet GridView or the
	 * phone ListView.
	 */
	private AbsListView address_ip_list;

	/**
	 * Builds the help popup once, from the tablet or phone layout, with a fixed width of 680
	 * pixels in both cases; showHelpWindow needs this width to place the popup.
	 */
	private void initZhHelpView() {
        if (ClientUtil.isTablet(AddressIpListActivity.this)) {
            address_ip_helplayout = LayoutInflater.from(this).inflate(R.layout.address_ip_help_pad, null);
            window = new PopupWindow(address_ip_helplayout, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setWidth(680);
        } else {
            address_ip_helplayout = LayoutInflater.from(this).inflate(R.layout.address_ip_help, null);
            window = new PopupWindow(address_ip_helplayout, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setWidth(680);
        }
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        // A background drawable is set along with outside-touchable and focusable so that a tap
        // outside the popup can close it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Example: an anchor at x=900 with width 60 and the 680-wide popup gives x=900+60-680=280, and
     * an anchor at y=100 with height 60 gives y=100+60+10=170.
     */
    private void showHelpWindow(final View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // Right-align the popup with the anchor, just below it
        window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() - window.getWidth(), location[1] + v.getHeight() + 10);
    }

	/**
	 * The binder connect and disconnect callbacks do nothing in this activity.
	 */
	@Override
    public void onServiceBinderConnected(ComponentName className) {

    }

    @Override
    public void onServiceBinderDisconnected(ComponentName className) {

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The settings helper is set up before any listener is attached, because the long-press
        // handler reads "idAddress" through it.
        zteSpAction = new ZteSpAction();
        zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
        self = this;
        NEWADDRESSIP = self.getString(R.string.newaddress_ip);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Tablets are locked to landscape and use a grid layout; phones are locked to portrait and
        // use a list layout.
        if (ClientUtil.isTablet(this)) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.address_ip_search_pad);
            address_ip_list = (GridView) findViewById(R.id.address_ip_list);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.address_ip_search);
            address_ip_list = (ListView) findViewById(R.id.address_ip_list);
        }
        
        address_ip_help = (ImageView) findViewById(R.id.address_ip_help);
        address_ip_left_btn = (ImageView) findViewById(R.id.address_ip_left_btn);
        address_ip_text = (EditText) findViewById(R.id.address_ip_text);

        address_ip_text.setText("");

        address_ip_text.setFocusable(true);
        address_ip_delete = (ImageView) findViewById(R.id.address_ip_delete);
        initZhHelpView();
        // The bar stays visible until the first listener callback hides it.
        final ProgressBar bar = (ProgressBar) findViewById(R.id.progressBar1);

        bar.setVisibility(View.VISIBLE);

        addressIpListAdapter = new AddressIpListOptionsAdapter(AddressIpListActivity.this);
        address_ip_list.setAdapter(addressIpListAdapter);
        
 

        address_ip_left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the back button's window token before the
                // activity closes.
                imm.hideSoftInputFromWindow(address_ip_left_btn.getWindowToken(), 0);
                selfFinish();
            }
        });

        address_ip_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHelpWindow(v);
            }
        });
        

        // The callback may arrive off the UI thread, so it copies the non-null beans into a new
        // list and posts the adapter update through runOnUiThread; a null list leaves an empty
        // result.
        mIGetAddresIPListener = new AddressIpsAction.IGetAddresIPListener() {
        	@Override
            public void getData(List<AddressIpBean> list) {
            	final List<AddressIpBean> aib = new ArrayList<AddressIpBean>();
            	if(list != null) {
            		for (AddressIpBean addressIpBean : list) {
            			if(addressIpBean != null) {
            				aib.add(addressIpBean);
            			}
            		}
            	}
            	runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                    	// Each callback replaces the adapter's whole data set rather than adding
                    	// to it.
                    	if(bar != null && addressIpListAdapter != null) {
                    		bar.setVisibility(View.GONE);
                        	addressIpListAdapter.setData(aib);
                    	}
                    	
                    }
                });
            }
        };

        address_ip_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The bean is looked up by position in the current adapter data, so it matches the
               // most recent result set.
               final AddressIpBean bean = (AddressIpBean) ((ListAdapter) address_ip_list.getAdapter()).getItem(position);
                Intent intent = new Intent(AddressIpListActivity.this,AddressIpSelectActivity.class);

                // This plain-tap path sends "vpntype" and no "modifyflag", unlike the edit path
                // below.
                intent.putExtra("vpntype", bean.getVpnType());
                intent.putExtra("vpn", bean.getVpnIp());
                intent.putExtra("securitylevel", bean.getSecurityLevel());
                intent.putExtra("irai", bean.getIraiIp());
                intent.putExtra("simplename", bean.getDisPlayName());
                intent.putExtra("id", bean.getId());


                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(address_ip_left_btn.getWindowToken(), 0);
                startActivity(intent);
            }
        });
        address_ip_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddressIpListActivity.this);
                final AddressIpBean selectBean = (AddressIpBean) ((ListAdapter) address_ip_list.getAdapter()).getItem(position);
                
                // An entry whose id equals the one stored under "idAddress" only gets a notice, so
                // it cannot be edited or deleted from here.
                if (zteSpAction.getSpAction().getStringValue("idAddress", "").equals(selectBean.getId())) {
                    builder.setMessage(R.string.selectaddressdelete_prompt).setNegativeButton(getResources().getString(R.string.quit_dialog_Nbutton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
                } else {
                    // Ids below this value belong to built-in system addresses
                    if (Integer.parseInt(selectBean.getId()) < 69000001) {

                        builder.setMessage(R.string.systemaddress_prompt).setNegativeButton(getResources().getString(R.string.quit_dialog_Nbutton), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();

                    } else {
                        // The edit button reopens AddressIpSelectActivity with "modifyflag" set to
                        // "true" and the same id.
                        builder.setMessage(R.string.editanddelete_address).setPositiveButton(getResources().getString(R.string.edit_address), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intent = new Intent(AddressIpListActivity.this,
                                        AddressIpSelectActivity.class);
                                intent.putExtra("vpn", selectBean.getVpnIp());
                                intent.putExtra("securitylevel", selectBean.getSecurityLevel());
                                intent.putExtra("irai", selectBean.getIraiIp());
                                intent.putExtra("simplename", selectBean.getDisPlayName());
                                intent.putExtra("modifyflag", "true");
                                intent.putExtra("id", selectBean.getId());


                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(address_ip_left_btn.getWindowToken(), 0);
                                startActivity(intent);

                            }
                        }).create();
                        // The same builder still holds the message and edit button, so the dialog
                        // shown at the end of this chain offers both edit and delete.
                        builder.setNegativeButton(getResources().getString(R.string.delete_address), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // After the delete, the list is queried again with the current
                                // search text, so the visible list keeps its filter;
                                // AddressIpsAction.writeFile is called after that.
                                AddressIpsAction.deleteAddAddressById(selectBean.getId());

                                AddressIpsAction.getAddressData(self,address_ip_text.getText().toString(),mIGetAddresIPListener);
                                AddressIpsAction.writeFile(self);
                            }
                        }).create().show();
                    }
                }





                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        address_ip_delete.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, which queries the list again with the
                // empty filter.
                address_ip_text.setText("");
                address_ip_text.setFocusable(true);
            }

        });

        address_ip_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit starts a new query with the full current text; results reach the
                // adapter only through the shared listener.
                AddressIpsAction.getAddressData(self,s.toString(),mIGetAddresIPListener);


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                

            }
        });
        // The first query fills the list when the screen opens; the progress bar shown above stays
        // up until this result arrives.
        AddressIpsAction.getAddressData(self,DEFALUTSEARCHWORD,mIGetAddresIPListener);
       
    }




    
    /**
     * onDestroy only calls the superclass; the popup and listeners get no cleanup here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
