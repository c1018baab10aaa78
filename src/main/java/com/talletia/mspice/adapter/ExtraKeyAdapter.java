/*
 * Binds ExtraKeyEntity items to key cells made of a LinearLayout background and an AutofitTextView
 * title. initItemView wraps the two found views in a new ExtraKeyView held in the inherited
 * currItemView. setItemView takes that holder back from a reused view's tag, and bindItemView then
 * styles the cell for one position. The background picture depends on three things: whether the
 * entity's ifClick is set, whether its index is 39, and whether ClientUtil reports a tablet.
 */
package com.talletia.mspice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.eldetix.mobile.R;
import com.talletia.mspice.entity.ExtraKeyAction.ExtraKeyEntity;
import com.talletia.mspice.util.ClientUtil;
import com.talletia.mspice.util.SingletonContext;
import com.talletia.mspice.view.ExtraKeyView;
import com.talletia.mspice.view.autofit.AutofitTextView;

import java.util.List;

public class ExtraKeyAdapter extends AMyItemsAdapter<ExtraKeyEntity> {

    public static final String TAG = ExtraKeyAdapter.class.getSimpleName();

    /**
     * The context comes from SingletonContext, not from a caller, and serves both ExtraKeyView
     * construction and the tablet check.
     */
    private Context context = SingletonContext.getInstance();

    public ExtraKeyAdapter(int layoutRid, List<ExtraKeyEntity> data) {
        super(layoutRid, data);
    }

    /**
     * Defaults the item layout to R.xml.view_extra_key.
     */
    public ExtraKeyAdapter(List<ExtraKeyEntity> data) {
        this(R.xml.view_extra_key, data);
    }

    @Override
    public void initItemView(View itemView) {
        LinearLayout layout     = (LinearLayout)itemView.findViewById(R.id.view_extra_key_layout);
        AutofitTextView title   = (AutofitTextView)itemView.findViewById(R.id.view_extra_key_title);

        currItemView = new ExtraKeyView(context);
        ((ExtraKeyView)currItemView).layout  = layout;
        ((ExtraKeyView)currItemView).title   = title;
    }

    @Override
    public void setItemView(View currentView) {
        currItemView = (ExtraKeyView) currentView.getTag();
    }

    @Override
    public void bindItemView(int position, View itemView) {
        ExtraKeyEntity allEntity = getItem(position);

        // A null entity takes the unclicked branch and, because allEntity is tested again below,
        // gets the plain key background with both views visible and its title text left as the
        // reused view had it.
        if(allEntity == null || !allEntity.ifClick){
            if(allEntity != null && allEntity.index==39){

                if(ClientUtil.isTablet(context)){
                    ((ExtraKeyView)currItemView).layout.setBackgroundResource(R.drawable.keyset_add_pad);

                }else{
                    ((ExtraKeyView)currItemView).layout.setBackgroundResource(R.drawable.keyset_add);

                }
            }else{

                if(ClientUtil.isTablet(context)){
                    ((ExtraKeyView)currItemView).layout.setBackgroundResource(R.drawable.keybtn_pad);
                }else{
                    ((ExtraKeyView)currItemView).layout.setBackgroundResource(R.drawable.keybtn);
                }
            }
        }else{
            if(allEntity.index==39){
                if(ClientUtil.isTablet(context)){
                    ((ExtraKeyView)currItemView).layout.setBackgroundResource(R.drawable.keyset_add_pad_on);
                }else{
                    ((ExtraKeyView)currItemView).layout.setBackgroundResource(R.drawable.keyset_add_on);
                }
            }else{
                if(ClientUtil.isTablet(context)){
                    ((ExtraKeyView)currItemView).layout.setBackgroundResource(R.drawable.keybtn_at);
                }else{
                    ((ExtraKeyView)currItemView).layout.setBackgroundResource(R.drawable.keybtn_at);
                }
            }
        }
        ((ExtraKeyView)currItemView).layout.setVisibility(View.VISIBLE);
        ((ExtraKeyView)currItemView).title.setVisibility(View.VISIBLE);
        if(allEntity != null){
            ((ExtraKeyView)currItemView).title.setText(allEntity.titleRid);
        }

        // Index 0 hides the whole cell but keeps its space, and index 39 hides only the title. For
        // example, an entity with index 39 and ifClick true gets keyset_add_on (keyset_add_pad_on
        // on a tablet) and shows no text.
        if(allEntity != null && allEntity.index==0){
            ((ExtraKeyView)currItemView).layout.setVisibility(View.INVISIBLE);
        }else if(allEntity != null && allEntity.index==39){
            ((ExtraKeyView)currItemView).title.setVisibility(View.INVISIBLE);
        }


    }
}
