/*
 * Binds ExtraKeyEntity items to setting cells that pair a RelativeLayout with an AutofitTextView
 * title. initItemView builds an ExtraKeySettingView holder in currItemView, setItemView takes it
 * back from a reused view's tag, and bindItemView picks the selected or unselected background and
 * the title.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldetix.mobile.R;
import com.talletia.mspice.entity.ExtraKeyAction.ExtraKeyEntity;
import com.talletia.mspice.util.SingletonContext;
import com.talletia.mspice.view.ExtraKeySettingView;
import com.talletia.mspice.view.autofit.AutofitTextView;

import java.util.List;

public class ExtraKeySettingAdapter extends AMyItemsAdapter<ExtraKeyEntity> {

    public static final String TAG = ExtraKeySettingAdapter.class.getSimpleName();

    private Context context = SingletonContext.getInstance();

    public ExtraKeySettingAdapter(int layoutRid, List<ExtraKeyEntity> data) {
        super(layoutRid, data);
    }

    public ExtraKeySettingAdapter(List<ExtraKeyEntity> data) {
        // Defaults the item layout to R.xml.view_extra_key_setting.
        this(R.xml.view_extra_key_setting, data);
    }

    @Override
    public void initItemView(View itemView) {
        RelativeLayout layout   = (RelativeLayout)itemView.findViewById(R.id.extra_key_setting_layout);
        AutofitTextView title   = (AutofitTextView)itemView.findViewById(R.id.extra_key_setting_autofittv);

        currItemView = new ExtraKeySettingView(context);
        ((ExtraKeySettingView)currItemView).layout = layout;
        ((ExtraKeySettingView)currItemView).title  = title;
    }

    @Override
    public void setItemView(View currentView) {
        currItemView = (ExtraKeySettingView) currentView.getTag();
    }

    @Override
    public void bindItemView(int position, View itemView) {
        ExtraKeyEntity allEntity = getItem(position);

        // Only a non-null entity with ifClick set is drawn as selected. A null item gets the
        // unselected background and keeps whatever title the reused view already had.
        if(allEntity != null && allEntity.ifClick){
            ((ExtraKeySettingView)currItemView).layout.setBackgroundResource(R.drawable.extra_key_setting_selected);

        }else{
            ((ExtraKeySettingView)currItemView).layout.setBackgroundResource(R.drawable.extra_key_setting_unselected);
        }

        if(allEntity != null){
            ((ExtraKeySettingView)currItemView).title.setText(allEntity.titleRid);
        }
    }
}
