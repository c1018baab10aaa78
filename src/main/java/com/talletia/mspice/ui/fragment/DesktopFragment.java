/*
 * Presents the user's cloud desktops in a gallery with a page indicator, and starts, restarts or
 * sets a default desktop through the hosting MainActivity. onActivityCreated must run first: it
 * loads the preference helper and user name, binds views found through the activity, and creates
 * the GalleryAdapter, whose clicks come back to this fragment. updataView then supplies the
 * desktop list, builds the indicator points and opens the default desktop after a short delay.
 * Per-user, per-desktop preference flags decide whether confirmation popups appear. The
 * default-desktop HTTP call runs on a single worker thread, and its result is applied on the UI
 * thread.
 */
package com.talletia.mspice.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.feng.skin.manager.base.BaseFragment;
import cn.feng.skin.manager.entity.DynamicAttr;

import com.eldetix.mobile.R;
import com.drasano.bVNC.ConnectionBean;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.adapter.GalleryAdapter;
import com.talletia.mspice.entity.json.CsGetDesktopListBean;
import com.talletia.mspice.ui.MainActivity;
import com.talletia.mspice.usb.USBTransaction;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.HttpTaskAction;
import com.talletia.mspice.view.GalleryView;
import com.talletia.mspice.view.IndexPointView4Desk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DesktopFragment extends BaseFragment implements GalleryAdapter.DesktopClickListener
{
    private static final String TAG = DesktopFragment.class.getSimpleName();

    private IndexPointView4Desk indextPointView;

    private GalleryView galleryFlow;

    /**
     * Positions passed in by the gallery are indexes into this list; it is null until updataView
     * is called.
     */
    private List<CsGetDesktopListBean.Desktop> mDesktopList;

    private GalleryAdapter galleryAdapter;

    private TextView title_tv;

    private ImageButton title_left_btn;

    /**
     * Records whether the fast-mode choice should be remembered. openFastWindow reloads it from
     * preferences, and the popup's checkbox flips it.
     */
    private boolean remember = false;

    // 最近一次进入的桌面位置，reGotoDesk时重新进入该桌面
    private int mLastedDeskPos = 0;
    
    private int dfchoose;
    
    private ImageView fast_tips_iv;

    private ZteSpAction zteSpAction;

    /**
     * Read once in onActivityCreated, this forms part of every per-desktop preference key; for
     * example, user u1 at position 2 gives the key fast_u12.
     */
    private String username;
    
    private ImageView desktop_loading_iv;
    
    /**
     * There is a single worker thread, so default-desktop requests run one at a time in submission
     * order.
     */
    private ExecutorService mSinglePool = Executors
            .newSingleThreadExecutor();
    
    /**
     * 获取默认桌面的位置
     * @return
     */
    private int getDefaultPos(){
        int pos = 0;
        if (mDesktopList != null ) 
        {
            // The first desktop flagged as default wins: with flags false, true, true the result
            // is 1, and with none flagged or no list it stays 0.
            for (int i = 0;i < mDesktopList.size();i++){
                if(mDesktopList.get(i).isDefalutVd()){
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    public void updataView(List<CsGetDesktopListBean.Desktop> DesktopList)
    {
        // The list is stored before the activity check, so reGotoDesk and the click callbacks can
        // use it even when the views were not updated.
        this.mDesktopList = DesktopList;
        if (getActivity() == null)
        {
            return;
        }

        // Indicator points are built only for two or more desktops; with one desktop or none, the
        // indicator is hidden.
        if (mDesktopList!=null && mDesktopList.size() > 1) {
            for (int i = 0; i < mDesktopList.size(); i++) {
                ImageView image = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    // Every point except the first gets a 24 px left margin, so three desktops
                    // give gaps before the second and third points.
                    params.leftMargin = 24;
                }
                image.setBackgroundDrawable(getResources().getDrawable(R.drawable.point));
                List<DynamicAttr> DynamicAttrList = new ArrayList<DynamicAttr>();
                // The background is set directly and also registered through dynamicAddView, so
                // BaseFragment tracks this view with that attribute.
                DynamicAttrList.add(new DynamicAttr("background",R.drawable.point));
                dynamicAddView(image, DynamicAttrList);
                indextPointView.addView(image, params);
            }
        }else{
            indextPointView.setVisibility(View.GONE);
        }
        
        galleryAdapter.setDesktopList(mDesktopList);
        // The gallery is positioned on the default desktop before that desktop is opened.
        galleryFlow.setSelection(getDefaultPos());
        // After 500 ms the default desktop opens. The list is checked again inside the runnable
        // because updataView may have replaced it in the meantime.
        galleryFlow.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (mDesktopList != null && !mDesktopList.isEmpty())
                {
                    gotoDesk(getDefaultPos());
                }
            }
        }, 500);
    }

    @Override
    public void gotoDesk(int deskPos)
    {
        // The cast requires a MainActivity host. With a detached or finishing host the call does
        // nothing, and mLastedDeskPos stays unchanged.
        MainActivity activity = (MainActivity)getActivity();
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        // 最近一次的选中条目
        mLastedDeskPos = deskPos;
        
        // The desktop's own flag, fast_ plus username plus position, is copied into the
        // appIsOpenSpeed key and committed before startDeskTop is called.
        zteSpAction.getSpAction().setKeyByBoolean("appIsOpenSpeed", zteSpAction.getSpAction()
                .getBooleanValue("fast_" + username + deskPos, false));
        zteSpAction.getSpAction().commitPreference();
        
        // deskPos must be a valid index into mDesktopList.
        activity.startDeskTop(mDesktopList.get(deskPos));
    }

    public void onClickListener(View v, final int position)
    {
        
    }
    
    @Override
    public void openFastWindow(int position)
    {
        // An unset flag reads as false.
        Boolean fast = zteSpAction.getSpAction().getBooleanValue(
                "fast_" + username + position, false);
        
        remember = zteSpAction.getSpAction().getBooleanValue("remember_" + username, false);
        
        // If either flag is set, the desktop switches to fast mode without asking; otherwise the
        // popup asks. Since remember is false in that branch, the popup's first checkbox tap sets
        // it to true.
        if(remember || fast){
            galleryAdapter.setFastItem(position);
        }else{
            showPopupWindow(position);
        }
    }
    
    @Override
    public void openRestartWindow(int position)
    {
        Boolean restart = zteSpAction.getSpAction().getBooleanValue(
                "restart_" + username + position, false);
       
        // The popup appears only while restart_ plus username plus position is false or unset;
        // when that flag is true, this call does nothing.
        if(!restart){
            showPopupWindow4restart(position);
        }
    }

    public void reGotoDesk()
    {
        // This repeats gotoDesk for mLastedDeskPos without changing it. It needs a list from
        // updataView, and it uses position 0 if no desktop was opened before.
        MainActivity baseActivity = (MainActivity)getActivity();
        if (baseActivity == null || baseActivity.isFinishing())
        {
            return;
        }
        
        zteSpAction.getSpAction().setKeyByBoolean("appIsOpenSpeed", zteSpAction.getSpAction()
                .getBooleanValue("fast_" + username + mLastedDeskPos, false));
        zteSpAction.getSpAction().commitPreference();
        
        baseActivity.startDeskTop(mDesktopList.get(mLastedDeskPos));
    }

    private void initListener()
    {
        galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Keeps the indicator's highlighted point in step with the gallery selection.
                indextPointView.setPage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    private void initView()
    {   
        // Views are found through the activity rather than this fragment's root, so these ids must
        // be reachable from the activity's view hierarchy when onActivityCreated runs.
        indextPointView = (IndexPointView4Desk)getActivity().findViewById(R.id.index);
        galleryFlow = (GalleryView)getActivity().findViewById(R.id.gv_desktopcard);
        title_left_btn = (ImageButton)getActivity().findViewById(R.id.title_left_btn);
        title_tv = (TextView)getActivity().findViewById(R.id.title_tv);
        title_left_btn.setVisibility(View.GONE);
        title_tv.setText(getResources().getString(R.string.cloud_desktop));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        zteSpAction = new ZteSpAction();
        // Preferences must be initialised before irai_name is read for the user name.
        zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
        username = zteSpAction.getSpAction().getStringValue("irai_name", "");
        initView();
        // initListener uses galleryFlow, so it has to follow initView.
        initListener();
        USBTransaction.getInstance().setDesktopFragment(this);
        // The adapter gets this fragment as its click listener, so gallery clicks come back here.
        // updataView needs this adapter and must not run before this line.
        galleryAdapter = new GalleryAdapter(getActivity(),this);
        galleryFlow.setAdapter(galleryAdapter);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_desktop, container, false);
        return view;
    }

    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
    	super.onDestroy();
        // shutdown lets an already queued default-desktop request finish while refusing new ones;
        // that request's result is dropped if the activity is gone.
        mSinglePool.shutdown();
    }
    
    private void showPopupWindow(int pos){
        final int position = pos;
        // While the popup is up, the main layout is shrunk to 0.9 and the background view is
        // shown; both close handlers below restore scale 1.0 and hide that view.
        final View scaleView = getActivity().findViewById(R.id.main_rl);
        View bottomView = getActivity().findViewById(R.id.bottom_rl);
        final View bgview = getActivity().findViewById(R.id.main_bg_ll);
        
        View wholeView;
        wholeView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fast_confirm, null);
        final PopupWindow popupWindow = new PopupWindow(wholeView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);   
        // The window is built focusable and then set non-focusable and not outside-touchable; it
        // is closed through its own buttons below.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.desktop_bg_rectangle));
    	
    	Button fast_ok_bt = (Button) wholeView.findViewById(R.id.fast_ok_bt);
    	fast_ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Confirming switches the desktop at the captured position to fast mode through
                // the adapter.
                galleryAdapter.setFastItem(position);
                popupWindow.dismiss();
                scaleView.setScaleX(1.0f);
                scaleView.setScaleY(1.0f);
                bgview.setVisibility(View.GONE);
                
                // Only a true remember choice is written back; when it is false, the stored
                // remember_ flag is left as it is.
                if(remember){
                	zteSpAction.getSpAction().setKeyByBoolean("remember_" + username, remember);
                	zteSpAction.getSpAction().commitPreference();
                }
            }
        });
    	
    	ImageView fast_title_iv = (ImageView) wholeView.findViewById(R.id.fast_title_iv);
    	fast_title_iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // The title icon closes the popup without enabling fast mode.
                popupWindow.dismiss();
                scaleView.setScaleX(1.0f);
                scaleView.setScaleY(1.0f);
                bgview.setVisibility(View.GONE);
            }
    	     });
    	
    	LinearLayout fast_tips_rl = (LinearLayout) wholeView.findViewById(R.id.fast_tips_rl);
    	fast_tips_iv = (ImageView) wholeView.findViewById(R.id.fast_tips_iv);
    	fast_tips_rl.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
		        List<DynamicAttr> DynamicAttrList = new ArrayList<DynamicAttr>();
                // The image shows the state remember will have after this tap; for example, false
                // shows btn_check_at and then becomes true. The change lives only in the field
                // until the OK button stores it.
                if (!remember)
                {
                    fast_tips_iv.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_check_at));
                    DynamicAttrList.add(new DynamicAttr("background", R.drawable.btn_check_at));
                } else
                {
                    fast_tips_iv.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_check));
                    DynamicAttrList.add(new DynamicAttr("background", R.drawable.btn_check));
                }
                dynamicAddView(fast_tips_iv, DynamicAttrList);
                remember = !remember;
			}
    	});
    	
    	// The popup is anchored to the bottom of the window holding bottom_rl; after that, the
    	// background view is shown and the main layout is shrunk.
    	popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
    	bgview.setVisibility(View.VISIBLE);
        scaleView.setScaleX(0.9f);
        scaleView.setScaleY(0.9f);
    }

    private void showPopupWindow4restart(int pos){
        final int position = pos;
        // Uses the same popup scaffolding as showPopupWindow, but here confirming restarts a
        // desktop through MainActivity.
        final View scaleView = getActivity().findViewById(R.id.main_rl);
        View bottomView = getActivity().findViewById(R.id.bottom_rl);
        final View bgview = getActivity().findViewById(R.id.main_bg_ll);
        
        View wholeView;
        wholeView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_restart_confirm, null);
        final PopupWindow popupWindow = new PopupWindow(wholeView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);   
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.desktop_bg_rectangle));
        
        Button restart_ok_bt = (Button) wholeView.findViewById(R.id.restart_ok_bt);
        // Confirming restarts mDesktopList.get(position) using the index captured when the popup
        // opened, then closes the popup and restores the layout.
        restart_ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	((MainActivity)getActivity()).reStartDeskTop(mDesktopList.get(position));
                popupWindow.dismiss();
                scaleView.setScaleX(1.0f);
                scaleView.setScaleY(1.0f);
                bgview.setVisibility(View.GONE);
            }
        });
        
        // The title icon and the close button both only dismiss the popup and restore the layout;
        // nothing here writes the restart_ flag.
        ImageView restart_title_iv = (ImageView) wholeView.findViewById(R.id.restart_title_iv);
        restart_title_iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                scaleView.setScaleX(1.0f);
                scaleView.setScaleY(1.0f);
                bgview.setVisibility(View.GONE);
            }
             });
        
        Button restart_close_bt = (Button) wholeView.findViewById(R.id.restart_close_bt);
        restart_close_bt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                scaleView.setScaleX(1.0f);
                scaleView.setScaleY(1.0f);
                bgview.setVisibility(View.GONE);
            }
        });
        
        popupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
        bgview.setVisibility(View.VISIBLE);
        scaleView.setScaleX(0.9f);
        scaleView.setScaleY(0.9f);
    }
    
    private boolean loadDfDesktop(int groupId, int poolId)
    {
        // Without a current connection, this returns false and sends no request.
        ConnectionBean connectionBean = MyApplication.getCurConnectionBean();
        boolean responseResult = false;
        if (connectionBean == null)
        {
            Log.i(TAG, "connectionBean == null");
            return responseResult;
        }
        // The language is zh only when ClientUtil.getLocale() equals zh; every other locale sends
        // en.
        String DesktopUrl = "http://" + connectionBean.getAddress() + ":"
                + connectionBean.getPort() + "/cs/cs_setDefaultVd.action?accessToken="
                + connectionBean.accessToken + "&groupId=" + groupId + "&poolId=" + poolId
                + "&language=" + (ClientUtil.getLocale().equals("zh") ? "zh" : "en")
                + "&requestFrom=8&version=1.0";
        // 不记录accessToken
        Log.i(TAG, "cs_setDefaultVd groupId=" + groupId + " poolId=" + poolId);
        // The response text is fetched here, on the worker thread that calls this method from
        // gotoDfCard.
        String mResponseData = HttpTaskAction.getResponseData(DesktopUrl);
        try
        {
            JSONObject desktopResult = new JSONObject(mResponseData);
            // Success needs result equal to 0 as text and success true; missing keys fail the
            // check. optString also turns a numeric 0 into the text 0, so result 0 with success
            // true passes, while result 1 with success true does not.
            String success = desktopResult.optString("result");
            boolean re = desktopResult.optBoolean("success");
            if ("0".equals(success) && re)
            {
                responseResult = true;
            }

        } catch (JSONException e)
        {
            // An unparsable response is logged and counts as failure.
            e.printStackTrace();
        }
        return responseResult;
    }

    /**
     * 设置默认桌面
     * @param position
     */
	@Override
	public void gotoDfCard(final int position) {
        // The desktop is looked up on the calling thread, so the request uses the entry that was
        // at that position when the click happened, even if the list changes later.
        final CsGetDesktopListBean.Desktop desktop = mDesktopList.get(position);
        mSinglePool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final boolean setDefaultDesktopResult = loadDfDesktop(desktop.getGroupId(), desktop.getPoolId());
                // If the fragment was detached in the meantime, the result is dropped with no UI
                // update.
                final Activity activity = getActivity();
                if (activity == null)
                {
                    return;
                }
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // On success, exactly the chosen entry is flagged default (position 2 of
                        // three gives false, false, true), and the adapter is refreshed; on
                        // failure only a toast appears and the flags stay as they were.
                        if (setDefaultDesktopResult)
                        {
                            for (int i = 0; i < mDesktopList.size(); i++)
                            {
                                mDesktopList.get(i).setDefalutVd(i == position);
                            }
                            galleryAdapter.setDesktopList(mDesktopList);
                        }else{
                            Toast.makeText(activity, "设置默认桌面失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
	}

}
