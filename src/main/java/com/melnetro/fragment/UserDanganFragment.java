package com.melnetro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Second page (档案) of UserFragment's pager. Like UserXingpanFragment it only shows its page,
 * here an empty one.
 */
public class UserDanganFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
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
