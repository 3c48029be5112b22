/*
 * Wraps fragment transactions on a given FragmentManager: show puts a new fragment in place of a
 * container's content, and remove takes out a fragment the manager holds, using pull animations.
 * Both commit allowing state loss, so they can run after state is saved, but the change may then
 * be lost on restore.
 */
package com.melnetro.star.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.imocca.imocca.R;

public class StarHelper {
    /**
     * replace the content of the container with the new fragment
     * @param fm
     * @param id
     * @param newFragment
     */
    public void show(FragmentManager fm,int id ,Fragment newFragment,String tag){
        if(newFragment==null){
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, newFragment,tag)
                .commitAllowingStateLoss();
    }
    public void remove(FragmentManager fm ,Fragment fragment){
        try {
            if(fragment==null)return;
        // Only fragments the manager currently lists are removed; any other fragment is skipped
        // without notice.
        if(fm.getFragments().contains(fragment)){
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.xingzuo_pull_down, R.anim.xingzuo_pull_up);
            ft.remove(fragment).commitAllowingStateLoss();
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
