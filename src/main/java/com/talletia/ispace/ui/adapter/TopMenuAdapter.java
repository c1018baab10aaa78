/*
 * Adapts a list of FileItem entries into menu rows, each with an icon, a label and a clickable
 * layout. getView inflates a row, and bindViewHodler stores the row's three child views in a
 * MyTopMenuView holder. initView then fills those views for one position, so it needs
 * bindViewHodler to have run on the same holder first. Tapping a row calls that item's own
 * click(), and the icon is chosen by matching the item's name against localized strings.
 */
package com.talletia.ispace.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.ispace.ui.adapter.item.FileItem;
import com.talletia.mspice.adapter.BaseAppAdapter;

public class TopMenuAdapter extends BaseAppAdapter<FileItem, TopMenuAdapter.MyTopMenuView>
{

    public TopMenuAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(Context cx)
    {
        // The null parent means no layout parameters from a parent view group are applied to the
        // inflated root.
        return LayoutInflater.from(cx)
                .inflate(R.layout.adapter_top_menu, null);
    }

    @Override
    public MyTopMenuView getViewHodler()
    {
        return new MyTopMenuView();
    }

    /**
     * A plain holder whose fields stay null until bindViewHodler fills them.
     */
    public class MyTopMenuView
    {
        ImageView iv;
        TextView tv;
        LinearLayout layout;
    }

    @Override
    public void bindViewHodler(	View convertView, MyTopMenuView holder)
    {
        holder.iv = (ImageView) convertView.findViewById(R.id.menu_item_icon);
        holder.tv = (TextView) convertView.findViewById(R.id.menu_item_name);
        holder.layout = (LinearLayout) convertView.findViewById(R.id.menu_item_layout);
    }

    @Override
    public void initView(int position, MyTopMenuView holder)
    {

        // When getItem returns null, the holder's views keep whatever they already showed.
        final FileItem item = getItem(position);
        if (item != null)
        {
            holder.iv.setBackground(cx.getResources()
                    .getDrawable(getDrawableID(item.getName())));
            holder.tv.setText(item.getName());
            // The listener captures this position's item, so each bind replaces the layout's
            // previous listener.
            holder.layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    item.click();
                }
            });
        }
    }

    /**
     * Compares name with six localized strings in order and returns the drawable for the first
     * match; any other name gets more_refresh. For example, a name equal to the more_show_grid
     * string fails the first three tests and yields more_quar. A null name throws, because equals
     * is called on it.
     */
    private int getDrawableID(String name)
    {
        return name.equals(cx.getResources()
                .getString(R.string.more_upload)) ? R.drawable.more_upload
                : (name.equals(cx.getResources()
                        .getString(R.string.new_director))) ? R.drawable.more_add
                        : (name.equals(cx.getResources()
                                .getString(R.string.more_show_list))) ? R.drawable.more_row
                                : (name.equals(cx.getResources()
                                        .getString(R.string.more_show_grid))) ? R.drawable.more_quar
                                        : (name.equals(cx.getResources()
                                                .getString(R.string.more_show_order_by))) ? R.drawable.more_reorder
                                                : (name.equals(cx.getResources()
                                                        .getString(R.string.more_download_enter))) ? R.drawable.more_load
                                                        : R.drawable.more_refresh;
    }

}
