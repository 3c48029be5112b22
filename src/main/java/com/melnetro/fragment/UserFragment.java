/*
 * User page with a setup button and two tabs, Xingpan and Dangan, held in a ViewPager and kept in
 * step with a ButtonGroup. Tapping a tab button selects the matching page, and swiping a page
 * updates the buttons through the page-change listener. init builds the button group before the
 * pager, because the pager's listener calls btnGroup. The setup button opens SetActivty.
 */
package com.melnetro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imocca.imocca.R;
import com.melnetro.set.SetActivty;
import com.melnetro.widget.sheet.button.ButtonGroup;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    public View btSetup, btXingpan, btDangan;
    public ViewPager viewPager;

    /**
     * Index order is the tab order (0 is Xingpan, 1 is Dangan); the setCurrentItem calls in
     * setupTabButton depend on it.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    public ButtonGroup btnGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_fragment, container, false);
    }

    @Override
    public void findViews() {
        btSetup = getView().findViewById(R.id.btSetup);
        btXingpan = getView().findViewById(R.id.btXingpan);
        // btDangan is bound to the btRelationPan view.
        btDangan = getView().findViewById(R.id.btRelationPan);
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
    }

    @Override
    public void registerEvents() {
        btSetup.setOnClickListener(this);
    }

    @Override
    public void init() {
        setupTabButton();
        setupViewPager();
    }

    private void setupViewPager() {
        fragments.add(new UserXingpanFragment());
        fragments.add(new UserDanganFragment());

        // The child fragment manager is used because the pages are nested inside this fragment,
        // not in the activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the button state in line with a page reached by swiping.
                btnGroup.selectSilence(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupTabButton() {
        btnGroup = new ButtonGroup();
        btnGroup.add(btXingpan, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View button) {
                viewPager.setCurrentItem(0);
            }
        });
        btnGroup.add(btDangan, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View button) {
                viewPager.setCurrentItem(1);
            }
        });
        // Selects the first tab when the screen opens; setupViewPager has not run yet at this
        // point.
        btXingpan.performClick();
    }

    @Override
    public void onClick(View v) {
        // Only btSetup registers this listener, so its id is the only case handled.
        switch (v.getId()) {
            case R.id.btSetup:
                startActivity(new Intent(getContext(), SetActivty.class));
                break;
        }
    }


}
