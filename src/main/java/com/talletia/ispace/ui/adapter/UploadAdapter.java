/*
 * Abstract base for upload lists that hands selection state to an AdapterCheckListener supplied by
 * the caller. initView paints a check icon according to listener.isChecked. MyItemClickLinstener
 * reports a tap through listener.addItem and then repaints the same icon.
 */
package com.talletia.ispace.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetix.mobile.R;
import com.talletia.mspice.adapter.BaseAppAdapter;

public abstract class UploadAdapter extends BaseAppAdapter<Object, UploadAdapter.UploadViewHodler>
{
    /**
     * A callback owned by the host screen, which identifies entries by plain strings.
     */
    public interface AdapterCheckListener
    {
        boolean isChecked(String d);

        void addItem(String d);

        void openDir(String s);
    }

    /**
     * Only the public constructor sets this field.
     */
    private AdapterCheckListener listener;

    private UploadAdapter(Context context)
    {
        super(context);
    }

    public UploadAdapter(Context context, AdapterCheckListener listener)
    {
        super(context);
        this.listener = listener;
    }

    public AdapterCheckListener getListner()
    {
        return listener;
    }

    @Override
    public UploadViewHodler getViewHodler()
    {
        return new UploadViewHodler();
    }

    class UploadViewHodler
    {
        RelativeLayout layout;
        ImageView iv;
        TextView tv;
        ImageView checkIv;
    }

    /**
     * Picks the checked or unchecked drawable on every call, so it can be called again after any
     * state change.
     */
    public void initView(String info, ImageView view)
    {
        if (listener.isChecked(info))
        {
            view.setBackground(cx.getResources().getDrawable(R.drawable.btn_item_checkin));
        }
        else
        {
            view.setBackground(cx.getResources().getDrawable(R.drawable.btn_item_check));
        }
    }

    public class MyItemClickLinstener implements View.OnClickListener
    {

        private String info;
        private ImageView view;

        public MyItemClickLinstener(String info, ImageView view)
        {
            this.info = info;
            this.view = view;
        }

        @Override	
        public void onClick(View v)
        {
            // Acts only while the icon's tag still equals this listener's string, so a tap on an
            // icon whose tag now names another entry is ignored.
            if (view.getTag().equals(info))
            {
                listener.addItem(info);
                // Repaints after addItem so the icon shows the listener's updated state.
                initView(info, view);
            }
        }
    }
}
