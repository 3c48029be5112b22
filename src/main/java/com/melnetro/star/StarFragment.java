/*
 * A fragment that shows every AstroList entry as a grid cell with its name and date text, then
 * plays a pull-down animation on the container. Cell heights come from grid_height so that four
 * rows fill it after 40dp are removed. init uses gridView and starContainer, so findViews must
 * have run before it. The container is revealed in a posted runnable, after setupGridView has
 * attached the adapter.
 */
package com.melnetro.star;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.imocca.imocca.R;
import com.melnetro.data.AstroList;
import com.melnetro.event.star.AstroEvent;
import com.melnetro.fragment.BaseFragment;

public class StarFragment extends BaseFragment {

    public GridView gridView;
    public AstroEvent event;
    /**
     * These are not assigned here. grid_height must be set from outside before the grid lays out
     * its cells, since every cell's height is computed from it.
     */
    public int grid_width;
    public int grid_height;

    public View starContainer;

    /**
     * Loaded in init from the pull-down and pull-up animation resources. Only show_anim is started
     * in this class.
     */
    public Animation show_anim,hide_anim;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.star_fragment,container,false);
    }

    @Override
    public void findViews() {
        gridView = (GridView) getView().findViewById(R.id.gridVieww);
        starContainer = getView().findViewById(R.id.starContainer);
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void init() {

        show_anim = AnimationUtils.loadAnimation(getContext(),R.anim.xingzuo_pull_down);
        hide_anim = AnimationUtils.loadAnimation(getContext(),R.anim.xingzuo_pull_up);

        setupGridView();
        // Posting defers the reveal to a later turn of the UI thread's message queue, after the
        // adapter is set.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                starContainer.setVisibility(View.VISIBLE);
                starContainer.startAnimation(show_anim);

            }
        });
    }

    private void setupGridView(){

        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {

                return AstroList.size();
            }

            @Override
            public AstroList.Astro getItem(int i) {
                return AstroList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {

                if(null==view){
                    // Inflating with no parent drops the item root's layout params, which is why
                    // params are set on the view just below.
                    view = LayoutInflater.from(getContext()).inflate(R.layout.star_item,null);
                }
                ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
                TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                AbsListView.LayoutParams params;


                AstroList.Astro astro = getItem(i);
                tvDate.setText(astro.getXingzuo_date());
                tvName.setText(astro.getXingzuo_name());

                // With grid_height at 1200px and 40dp at 120px, each cell is (1200-120)/4 = 270px
                // tall, giving four rows.
                params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        (int)((grid_height-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                40, getResources().getDisplayMetrics()))/4f));
                view.setLayoutParams(params);




                return view;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(event==null){

                }
            }
        });


    }

    /**
     * Removes this fragment from its parent fragment's child manager, so it must be nested in
     * another fragment. commitAllowingStateLoss avoids the exception a plain commit throws once
     * state is saved.
     */
    private void remove(){
        (getParentFragment()).getChildFragmentManager().beginTransaction().remove(this)
                .commitAllowingStateLoss();
    }


}
