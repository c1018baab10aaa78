/*
 * Base ArrayAdapter whose subclasses supply the row widgets. getView inflates layoutRId once for
 * each new row, lets initItemView find the children, and stores currItemView as the row's tag. A
 * recycled row goes to setItemView instead, and every row then goes through bindItemView. getCount
 * and getItem read the items field rather than the superclass's list, so updateItems and
 * removeItem change what they report. Instances are built on the singleton context.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talletia.mspice.util.AndrManagerFactory;
import com.talletia.mspice.util.SingletonContext;

import java.util.List;

public abstract class AMyItemsAdapter<T> extends ArrayAdapter<T> {
    public static final String TAG = "AMyItemsAdapter";
    public static final int SELECTED_ITEM_INVALID = -1;
    public static final String KEY_POSITION = "position";
    public static final int[] DEFAULT_PADDING = new int[] {2, 2, 2, 2};

    protected IAdapterItemOnClickListener clickListener;
    protected List<T> items;
    protected int layoutRId;
    protected View currItemView;
    protected int selectedPosition = SELECTED_ITEM_INVALID;

    protected int selectedItem;
    protected Context context = SingletonContext.getInstance();

    // 子类需要实现的方法
    public abstract void bindItemView(int position, View view); // 设置子控件的属性以便显示
    public abstract void initItemView(View view); // 加载子控件
    public abstract void setItemView(View view);
    
    public AMyItemsAdapter(int layoutRId, List<T> items) {
        super(SingletonContext.getInstance(), layoutRId, items);
        this.layoutRId = layoutRId;
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions outside 0 to getCount()-1, or a null list, give null instead of an exception;
        // with three items, getItem(3) returns null.
        T currItem = null;
        if (items != null) {
            if (position >= 0 && position < getCount()) {                
                currItem = items.get(position);
            }
        }
        return currItem;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new AndrManagerFactory().getLayoutInflater()
                          .inflate(layoutRId, null);
            initItemView(convertView);
            // The tag is whatever currItemView refers to once initItemView returns, so a subclass
            // that leaves it unset tags the row with null.
            convertView.setTag(currItemView);
        }
        else {
            setItemView(convertView);
        }
        bindItemView(position, convertView);        
        return convertView;
    }

    public void updateItems(List<T> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }
    
    public void setClickListener(IAdapterItemOnClickListener clickListener) {
    	this.clickListener = clickListener;	
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }    

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }
    

    /**
     * Callback through which a row click passes its arguments as a Bundle.
     */
    public interface IAdapterItemOnClickListener {
        public void onClickListener(Bundle args);
    }
    
}
