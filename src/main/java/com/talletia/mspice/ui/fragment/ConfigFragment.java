/*
 * Only inflates the fragment_config layout and returns it, adding no listeners, data or state of
 * its own beyond BaseFragment.
 */
package com.talletia.mspice.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.feng.skin.manager.base.BaseFragment;

import com.eldetix.mobile.R;

public class ConfigFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        return view;
    }
}
