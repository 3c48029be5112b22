/*
 * First user tab: it only inflates user_xingpan_fragment, and its three BaseFragment hooks do
 * nothing, so the page shows that layout unchanged.
 */
package com.melnetro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imocca.imocca.R;

public class UserXingpanFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_xingpan_fragment, container, false);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void init() {

    }
}
