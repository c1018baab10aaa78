/*
 * Shows cloud desktops as cards with the same layout, preference-backed fast flag and skin
 * registration as GalleryAdapter, and reports clicks to a DesktopPadClickListener. The difference
 * is the default mark. The card at the position stored by setDfchoose shows btn_check_at and its
 * icon row, and all other cards show btn_check with the row hidden. setDesktopList and setFastItem
 * refresh the list, but setDfchoose does not, so a new choice appears only when rows are next
 * bound.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.base.BaseFragment;
import cn.feng.skin.manager.entity.DynamicAttr;

import com.eldetix.mobile.R;
import com.talletia.mspice.ZteSpAction;
import com.talletia.mspice.entity.json.CsGetDesktopListBean.Desktop;

import java.util.ArrayList;
import java.util.List;

public class GalleryPadAdapter extends BaseAdapter {
	private Context mContext;
	private DesktopPadClickListener dcl;
	private List<Desktop> dataList;
	/**
	 * Position of the card drawn as default. It starts at 0, so the first card is marked until
	 * setDfchoose sets another position.
	 */
	private int dfchoose;
	private ZteSpAction zteSpAction;
	private BaseFragment baseFragment;
	/**
	 * Read once in the constructor from irai_name and made part of each fast-flag key.
	 */
	private String username;

	public GalleryPadAdapter(Context context, DesktopPadClickListener dcl) {
		this.mContext = context;
		this.dcl = dcl;
		zteSpAction = new ZteSpAction();
		zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
		username = zteSpAction.getSpAction().getStringValue(
				"irai_name", "");

	}

	@Override
	public int getCount() {
		// No list yet means zero rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? 0 : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int mGalleryItemBackground;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PadViewHolder holder;
		// Inflates the card and caches its child views in a PadViewHolder tag once; reused views
		// take the holder back from the tag.
		if (convertView == null) {
			holder = new PadViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_desktop, null);
			holder.desktop_loading_rl = (RelativeLayout) convertView
					.findViewById(R.id.desktop_loading_rl);
			holder.desktop_loading_iv = (ImageView) convertView
					.findViewById(R.id.desktop_loading_iv);
			holder.desktop_name_tv = (TextView) convertView
					.findViewById(R.id.desktop_name_tv);
			holder.desktop_sys_tv = (TextView) convertView
					.findViewById(R.id.desktop_sys_tv);
			holder.desktop_default_iv = (ImageView) convertView
					.findViewById(R.id.desktop_default_iv);
			holder.desktop_default_ll = (LinearLayout) convertView
					.findViewById(R.id.desktop_default_ll);
			holder.desktop_restart_iv = (ImageView) convertView
					.findViewById(R.id.desktop_restart_iv);
			holder.desktop_go_iv = (ImageView) convertView
					.findViewById(R.id.desktop_go_iv);
			holder.desktop_fast_iv = (ImageView) convertView
					.findViewById(R.id.desktop_fast_iv);
			holder.desktop_line = (RelativeLayout) convertView
					.findViewById(R.id.desktop_line);
			holder.desktop_default_icon_rl = (RelativeLayout) convertView
					.findViewById(R.id.desktop_default_icon_rl);
			

			convertView.setTag(holder);
		} else {
			holder = (PadViewHolder) convertView.getTag();
		}

		// dataList is set whenever this runs, since getCount reports rows only from a non-null
		// list.
		Desktop desktop = dataList.get(position);
		holder.desktop_name_tv.setText(desktop.getVdName());

		holder.desktop_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		holder.desktop_loading_iv.setVisibility(View.GONE);
		List <DynamicAttr> list = new ArrayList<DynamicAttr>();
		// getOsInfo 1 to 5 picks the label suffix and picture; for example, 5 gives
		// cloud_sys_label plus linux on pc_linux. Other values change nothing, leaving a reused
		// card's previous label and picture and an empty DynamicAttr list.
		switch (desktop.getOsInfo()) {
		case 1:
			holder.desktop_sys_tv.setText(mContext.getResources().getString(
					R.string.cloud_sys_label)
					+ "winxp");
			holder.desktop_loading_rl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pc_xp));
            list.add(new DynamicAttr("background", R.drawable.pc_xp));
			break;
		case 2:
			holder.desktop_sys_tv.setText(mContext.getResources().getString(
					R.string.cloud_sys_label)
					+ "win7");
			holder.desktop_loading_rl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pc_win7));
            list.add(new DynamicAttr("background", R.drawable.pc_win7));
			break;
		case 3:
			holder.desktop_sys_tv.setText(mContext.getResources().getString(
					R.string.cloud_sys_label)
					+ "win8");
			holder.desktop_loading_rl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pc_win8));
            list.add(new DynamicAttr("background", R.drawable.pc_win8));
			break;
		case 4:
			holder.desktop_sys_tv.setText(mContext.getResources().getString(
					R.string.cloud_sys_label)
					+ "win10");
			holder.desktop_loading_rl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pc_win10));
            list.add(new DynamicAttr("background", R.drawable.pc_win10));
			break;
		case 5:
			holder.desktop_sys_tv.setText(mContext.getResources().getString(
					R.string.cloud_sys_label)
					+ "linux");
			holder.desktop_loading_rl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pc_linux));
            list.add(new DynamicAttr("background", R.drawable.pc_linux));
			break;
		}
		if(baseFragment != null)
        	baseFragment.dynamicAddView(holder.desktop_loading_rl, list);

		// Positions stored as tags let the click code report the row that a recycled card
		// currently shows.
		holder.desktop_default_ll.setTag(position);
		holder.desktop_go_iv.setTag(position);
		holder.desktop_restart_iv.setTag(position);
		holder.desktop_fast_iv.setTag(position);

		List <DynamicAttr> list4 = new ArrayList<DynamicAttr>();
        // For user demo, position 0 gives the key fast_demo0. A stored true shows
        // desktop_slow_btn; otherwise the button shows desktop_fast_btn.
        if(zteSpAction.getSpAction().getBooleanValue("fast_" + username + position, false))
        {
        	holder.desktop_fast_iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.desktop_slow_btn));
        	list4.add(new DynamicAttr("background", R.drawable.desktop_slow_btn));
        }
        else
        {
        	holder.desktop_fast_iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.desktop_fast_btn));
        	list4.add(new DynamicAttr("background", R.drawable.desktop_fast_btn));
        }
        
        if(baseFragment != null)
        	baseFragment.dynamicAddView(holder.desktop_fast_iv, list4);
        
        List <DynamicAttr> list2 = new ArrayList<DynamicAttr>();
		// With dfchoose set to 3, only the card at position 3 gets btn_check_at and a visible icon
		// row. Every other card gets btn_check and a hidden row.
		if (position == dfchoose) {
			holder.desktop_default_iv.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.btn_check_at));
			holder.desktop_default_icon_rl.setVisibility(View.VISIBLE);
            list2.add(new DynamicAttr("background", R.drawable.btn_check_at));
		} else {
			holder.desktop_default_iv.setBackgroundDrawable(mContext
					.getResources().getDrawable(R.drawable.btn_check));
			holder.desktop_default_icon_rl.setVisibility(View.GONE);
            list2.add(new DynamicAttr("background", R.drawable.btn_check));
		}
		if(baseFragment != null)
        	baseFragment.dynamicAddView(holder.desktop_default_iv, list2);

		// Each bind replaces every button's single listener, and the new listener forwards the
		// tagged position.
		holder.desktop_default_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				if (dcl != null) {
					dcl.gotoDfCard(pos);
				}
			}
		});
		holder.desktop_go_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				if (dcl != null) {
					dcl.gotoDesk(pos);
				}
			}
		});
		holder.desktop_fast_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int pos = (Integer) v.getTag();
                dcl.openFastWindow(pos);
            }
        });
		
		holder.desktop_restart_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				if (dcl != null) {
					dcl.openRestartWindow(pos);
				}
			}
		});
		return convertView;
	}

	/**
	 * Keeps the given list by reference and asks the AdapterView to rebind.
	 */
	public void setDesktopList(List<Desktop> dataList) {
		this.dataList = dataList;
		this.notifyDataSetChanged();
	}

	/**
	 * Only stores the position; the marks change when getView next runs for each card.
	 */
	public void setDfchoose(int position) {
		dfchoose = position;
	}

	/**
	 * Toggles the stored flag for the position, commits it, and rebinds so the fast button's
	 * picture follows.
	 */
	public void setFastItem(int position)
    {
        Boolean bStatus = zteSpAction.getSpAction()
                .getBooleanValue("fast_" + username + position,
                        false);
        zteSpAction.getSpAction().setKeyByBoolean("fast_" + username + position,
        		!bStatus);
        zteSpAction.getSpAction().commitPreference();
        this.notifyDataSetChanged();
    }
	
	/**
	 * Callbacks for the four card actions, each given the position of the tapped card.
	 */
	public interface DesktopPadClickListener {
		void gotoDfCard(int position);

		void gotoDesk(int position);

		void openFastWindow(int position);
		
		void openRestartWindow(int position);
	}

	/**
	 * Without a fragment, getView skips every dynamicAddView call.
	 */
	public void setBaseFragment(BaseFragment baseFragment)
	{
		this.baseFragment = baseFragment;
	}
}
