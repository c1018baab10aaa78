/*
 * Shows cloud desktops as cards, each with a name, an operating-system label and picture, a
 * default mark, and buttons that report their row position to a DesktopClickListener.
 * setDesktopList supplies the rows, and getView inflates or reuses a card through
 * GalleryViewHolder and fills it. The click handlers read the position back from each button's
 * tag. A per-user, per-position fast flag is kept in the app's shared preferences: getView reads
 * it to choose the fast button's picture, and setFastItem flips it. When a BaseFragment has been
 * set, each chosen background is also handed to its dynamicAddView as a DynamicAttr.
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

public class GalleryAdapter extends BaseAdapter {
    private Context mContext;
    private DesktopClickListener dcl;
    private List<Desktop> dataList;
    private int dfchoose;
    /**
     * Preference access opened in the constructor; the fast flags are read and written through it.
     */
    private ZteSpAction zteSpAction;
    private BaseFragment baseFragment;
    /**
     * Read once at construction from the irai_name preference and made part of every fast-flag
     * key, so this adapter keeps using the name it saw then.
     */
    private String username;

    public GalleryAdapter(Context context, DesktopClickListener dcl) {
        this.mContext = context;
        this.dcl = dcl;
        zteSpAction = new ZteSpAction();
        // The preferences are opened under the default app name before the first getSpAction call
        // reads the user name.
        zteSpAction.initSp(zteSpAction.getDefaultAppSimpleName());
        username = zteSpAction.getSpAction().getStringValue("irai_name", "");
    }

    @Override
    public int getCount() {
        // With no list set yet the adapter reports zero rows, so the AdapterView asks getView for
        // no position.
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
        GalleryViewHolder holder;
        // A new card is inflated and its child views are looked up once, then stored as the view's
        // tag. A recycled convertView skips the lookups and takes the holder from its tag.
        if (convertView == null) {
            holder = new GalleryViewHolder();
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
            holder = (GalleryViewHolder) convertView.getTag();
        }

        // dataList is non-null here, because getCount reports rows only from a set list.
        Desktop desktop = dataList.get(position);
        holder.desktop_name_tv.setText(desktop.getVdName());

        holder.desktop_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        holder.desktop_loading_iv.setVisibility(View.GONE);
        List <DynamicAttr> list = new ArrayList<DynamicAttr>();
        // Maps getOsInfo values 1 to 5 to a label suffix and a background picture. For example, 4
        // sets the text to the cloud_sys_label string followed by win10 and the background to
        // pc_win10. Any other value sets neither, so a reused card keeps the previous row's label
        // and picture, and an empty list is passed on.
        switch (desktop.getOsInfo()) {
            case 1:
            	holder.desktop_sys_tv.setText(mContext.getResources().getString(R.string.cloud_sys_label) + "winxp");
            	holder.desktop_loading_rl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pc_xp));
            	list.add(new DynamicAttr("background", R.drawable.pc_xp));
                break;
            case 2:
            	holder.desktop_sys_tv.setText(mContext.getResources().getString(R.string.cloud_sys_label) + "win7");
            	holder.desktop_loading_rl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pc_win7));
            	list.add(new DynamicAttr("background", R.drawable.pc_win7));
                break;
            case 3:
            	holder.desktop_sys_tv.setText(mContext.getResources().getString(R.string.cloud_sys_label) + "win8");
            	holder.desktop_loading_rl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pc_win8));
            	list.add(new DynamicAttr("background", R.drawable.pc_win8));
                break;
            case 4:
            	holder.desktop_sys_tv.setText(mContext.getResources().getString(R.string.cloud_sys_label) + "win10");
            	holder.desktop_loading_rl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pc_win10));
            	list.add(new DynamicAttr("background", R.drawable.pc_win10));
                break;
            case 5:
            	holder.desktop_sys_tv.setText(mContext.getResources().getString(R.string.cloud_sys_label) + "linux");
            	holder.desktop_loading_rl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pc_linux));
            	list.add(new DynamicAttr("background", R.drawable.pc_linux));
                break;
        }
        // Skin registration is skipped while setBaseFragment has not supplied a fragment.
        if(baseFragment != null)
        	baseFragment.dynamicAddView(holder.desktop_loading_rl, list);

        // Each clickable view carries its current row position as a tag, and the listeners read it
        // at click time, so a recycled card reports the row it now shows.
        holder.desktop_default_ll.setTag(position);
        holder.desktop_go_iv.setTag(position);
        holder.desktop_restart_iv.setTag(position);
        holder.desktop_fast_iv.setTag(position);
        
        List <DynamicAttr> list4 = new ArrayList<DynamicAttr>();
        // The key joins fast_, the user name and the position; position 2 for user demo reads
        // fast_demo2, defaulting to false. True shows desktop_slow_btn, false shows
        // desktop_fast_btn.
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
        // The default mark follows the desktop's own isDefalutVd flag. True shows the icon row and
        // btn_check_at; false hides the row and uses btn_check.
        holder.desktop_default_icon_rl.setVisibility(desktop.isDefalutVd() ? View.VISIBLE : View.GONE);
        holder.desktop_default_iv.setBackgroundDrawable(mContext.getResources().getDrawable(desktop.isDefalutVd() ? R.drawable.btn_check_at : R.drawable.btn_check));
        list2.add(new DynamicAttr("background", desktop.isDefalutVd() ? R.drawable.btn_check_at : R.drawable.btn_check));
        if(baseFragment != null)
        	baseFragment.dynamicAddView(holder.desktop_default_iv, list2);

        // Listeners are set anew on each bind, and each set replaces the previous one, so a reused
        // card has one listener per button.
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
     * The list is kept by reference, not copied, and the notification makes the AdapterView rebind
     * its visible cards.
     */
    public void setDesktopList(List<Desktop> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    public void setDfchoose(int position) {
        dfchoose = position;
    }

    /**
     * Flips the stored flag for one position (for example fast_demo2 going from false to true),
     * commits it, and refreshes so getView swaps the fast button's picture.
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
     * Receives the row position of the card whose default area, go, fast or restart button was
     * tapped.
     */
    public interface DesktopClickListener {
        void gotoDfCard(int position);

        void gotoDesk(int position);

        void openFastWindow(int position);
        
        void openRestartWindow(int position);
    }
    
	/**
	 * Until this is called, getView sets backgrounds only directly and registers nothing with a
	 * fragment.
	 */
	public void setBaseFragment(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;
	}
}
