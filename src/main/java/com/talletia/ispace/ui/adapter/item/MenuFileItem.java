/*
 * Carries out one overflow-menu entry by comparing its name with localized labels. A match either
 * sends a code to the shared ISpaceUiHandler or opens CreatDirectoryActivity. Every tap ends with
 * one more message to the handler, whatever label matched.
 */
package com.talletia.ispace.ui.adapter.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.eldetix.mobile.R;
import com.talletia.ispace.ui.CreatDirectoryActivity;
import com.talletia.ispace.ui.handle.ISpaceUiHandler;

public class MenuFileItem extends FileItem
{

    /**
     * Stays null when the item is built with the name-only constructor; click dereferences it, so
     * only the three-argument constructor gives a clickable item.
     */
    private Activity acitvity;
    private ISpaceUiHandler uiHandler;

    public MenuFileItem(Activity activity, ISpaceUiHandler uiHandler,
            String name)
    {
        this(name);
        this.acitvity = activity;
        this.uiHandler = uiHandler;
    }

    public MenuFileItem(String name)
    {
        super(name);
    }

    /**
     * The tests form an else-if chain, so at most one branch runs; the download-enter label
     * matches but does nothing.
     */
    @Override
    public void click()
    {
        if (getName().equals(
                acitvity.getResources()
                        .getString(R.string.more_upload)))
        {
            uiHandler.sendEmptyMessage(76);
        }
        else if (getName().equals(
                acitvity.getResources()
                        .getString(R.string.new_director)))
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("dir", uiHandler.getCurrentDir());
            intent.setClass(acitvity, CreatDirectoryActivity.class);
            intent.putExtras(bundle);
            acitvity.startActivityForResult(intent,
                    1);
        }
        else if (getName().equals(acitvity.getResources()
                .getString(R.string.more_show_list)))
        {
            uiHandler.sendEmptyMessage(74);
        }
        else if (getName().equals(acitvity.getResources()
                .getString(R.string.more_show_grid)))
        {
            uiHandler.sendEmptyMessage(75);
        }
        else if (getName().equals(acitvity.getResources()
                .getString(R.string.more_show_order_by)))
        {
            uiHandler.sendEmptyMessage(77);
        }
        else if (getName().equals(acitvity.getResources()
                .getString(R.string.more_download_enter)))
        {
        }
        else if (getName().equals(acitvity.getResources()
                .getString(R.string.more_refush)))
        {
        	// Message.obtain ties the message to uiHandler, so sendToTarget delivers it there with
        	// the current directory in obj.
        	Message msg = Message.obtain(uiHandler, 51);
        	msg.obj = uiHandler.getCurrentDir();
        	msg.sendToTarget();
        }
        // Sent after every tap, including when no label matched.
        uiHandler.sendEmptyMessage(9);
    }

    /**
     * Long press does nothing.
     */
    @Override
    public void longClick()
    {
    }

}
