/*
 * Shows the installed application list in a ListView and opens the application info screen for
 * managing or downloading apps. Each time the fragment resumes, it creates a new ApkListHandler
 * bound to itself, registers it with the ApkListAction singleton and asks for the installed list.
 * The result comes back through toDataComplete, which switches the empty-state layout and feeds
 * the adapter. The adapter must exist by then, and it does, because onCreateView runs before
 * onResume.
 */
package com.talletia.mspice.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.feng.skin.manager.base.BaseFragment;

import com.eldetix.mobile.R;
import com.talletia.mspice.ApkListAction;
import com.talletia.mspice.adapter.ApplicationAdapter;
import com.talletia.mspice.adapter.item.AddItem;
import com.talletia.mspice.adapter.item.BaseAdapterItem;
import com.talletia.mspice.ui.ApplicationInfoAcitivty;
import com.talletia.mspice.ui.callback.ApkListHandler;
import com.talletia.mspice.ui.callback.IApkListClient;
import com.talletia.mspice.util.SingletonContext;

import java.util.ArrayList;

public class AppsFragment extends BaseFragment implements IApkListClient
{
    private ApplicationAdapter adapter;

    private ListView listView;

    private ImageButton mangerIv;

    private LinearLayout noDataLayout;
    
    private ImageButton addBtn;

    /**
     * This is replaced on every onResume, so the singleton posts to a handler tied to the current
     * fragment.
     */
    private ApkListHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        initView(view);
        initData();
        return view;
    }
    
    private void initData()
    {
        adapter = new ApplicationAdapter(getActivity(), this);
        listView.setAdapter(adapter);
    }
    
    private void initView(View oldview)
    {
        mangerIv = (ImageButton)oldview.findViewById(R.id.manager_iv);
        listView = (ListView)oldview.findViewById(R.id.grid_view);
        noDataLayout = (LinearLayout)oldview.findViewById(R.id.nodata_layout);
        addBtn = (ImageButton)oldview.findViewById(R.id.add_app_btn);
        mangerIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The target extra holds the localized resource text rather than a resource id, so
                // the receiving screen gets text in the current language.
                bundle.putString("target", SingletonContext.getInstance()
                        .getResources().getString(R.string.application_control));
                intent.putExtras(bundle);
                intent.setClass(SingletonContext.getInstance(),
                        ApplicationInfoAcitivty.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("target", SingletonContext.getInstance()
                        .getResources()
                        .getString(R.string.application_download));
                intent.putExtras(bundle);
                intent.setClass(SingletonContext.getInstance(),
                        ApplicationInfoAcitivty.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The empty-state layout stays hidden until the first list result decides whether to show
        // it.
        noDataLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // 获得apk列表
        handler = new ApkListHandler(this);
        ApkListAction.getInstance().initHandler(handler);
        ApkListAction.getInstance().requestInstalledApk(
                ApkListHandler.installedCode, getActivity());
    }

    @Override
    public void toDataComplete(int code, ArrayList<BaseAdapterItem> myApkList)
    {
        // Other codes, such as the uninstall list code, are ignored here.
        if (code == ApkListHandler.installedCode)
        {
            if (myApkList == null || myApkList.size() == 0)
            {
                // 0 is View.VISIBLE, and the 8 below is View.GONE.
                noDataLayout.setVisibility(0);
            } else
            {
                noDataLayout.setVisibility(8);
                // When isCompleteInstall reports false, an AddItem tile is appended as the last
                // entry; for example, three installed apps become four adapter rows.
                if (!ApkListAction.getInstance().isCompleteInstall(myApkList))
                {
                    AddItem item = new AddItem(R.drawable.add_app_bg, null);
                    myApkList.add(item);
                }
            }
            // This also runs for null and empty results, so the adapter receives those as they
            // are.
            adapter.setData(myApkList);
        }
    }
}
