/*
 * Shows a panel of seven relation buttons that slides in and out, and broadcasts the relation that
 * is picked. showPicker makes the panel visible and plays the pull-down animation. A button click
 * looks up a Relation in relations using the button's view tag as the key, posts it as a
 * RelationEvent on the EventBus, and then starts the pull-up animation. When that animation ends,
 * its listener sets the panel to GONE. The animations are created in init, so showPicker and
 * hideGrid depend on init having run.
 */
package com.melnetro.pan.relation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.imocca.imocca.R;
import com.melnetro.conf.Relations;
import com.melnetro.event.RelationEvent;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.relation.Relation;

import de.greenrobot.event.EventBus;

public class GuanxiFragment extends BaseFragment {

    public Animation gridShowAnim;
    public Animation gridHideAnim;
    public View animPanel;
    public Relations relations = new Relations();
    /**
     * Each button's tag must be a String key understood by relations. Click casts the tag to
     * String and uses it for the lookup.
     */
    public View bt0, bt1, bt2, bt3, bt4, bt5, bt6;

    public GuanxiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.guanxi_fragment, container, false);
    }

    @Override
    public void findViews() {
        // getView returns the view inflated in onCreateView, so these lookups work only after that
        // method has returned.
        animPanel = getView().findViewById(R.id.animPanel);
        bt0 = getView().findViewById(R.id.bt0);
        bt1 = getView().findViewById(R.id.bt1);
        bt2 = getView().findViewById(R.id.bt2);
        bt3 = getView().findViewById(R.id.bt3);
        bt4 = getView().findViewById(R.id.bt4);
        bt5 = getView().findViewById(R.id.bt5);
        bt6 = getView().findViewById(R.id.bt6);
    }

    @Override
    public void registerEvents() {
        // One Click class serves every button. It tells them apart only by the view tag.
        bt0.setOnClickListener(new Click());
        bt1.setOnClickListener(new Click());
        bt2.setOnClickListener(new Click());
        bt3.setOnClickListener(new Click());
        bt4.setOnClickListener(new Click());
        bt5.setOnClickListener(new Click());
        bt6.setOnClickListener(new Click());
    }

    @Override
    public void init() {
        gridShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.xingzuo_pull_down);
        gridHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.xingzuo_pull_up);
        gridShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        gridHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is removed only after the pull-up animation finishes, so it stays
                // visible while it slides away.
                animPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void showPicker() {
        // The panel is made visible before the animation starts, because an animation on a GONE
        // view would not be seen.
        animPanel.setVisibility(View.VISIBLE);
        animPanel.startAnimation(gridShowAnim);
    }


    public void hideGrid() {
        // Visibility is not changed here. gridHideAnim's listener sets GONE when the animation
        // ends.
        animPanel.startAnimation(gridHideAnim);
    }

    class Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tag that is not a String would throw ClassCastException at this cast.
            Relation rel = relations.get((String) v.getTag());
            // The event is posted before the hide animation starts, so subscribers receive the
            // choice right away.
            EventBus.getDefault().post(new RelationEvent(rel));
            hideGrid();
        }
    }
}
