/*
 * Screen that shows every AstroList entry in a grid and hands the tapped one back to a listener
 * before closing. findViews binds the layout, and init loads the background with Glide and then
 * wires the grid. Each cell's height is worked out from grid_height every time a cell is bound. A
 * tap fills the AstroEvent held in the session, posts it as a sticky EventBus event, and finishes
 * the activity with a slide-out animation.
 */
package com.melnetro.astro;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.data.AstroList;
import com.melnetro.event.star.AstroEvent;

import de.greenrobot.event.EventBus;

public class AstroActivity extends BaseActivity {

    public GridView gridView;
    RelativeLayout container;
    ImageView ivBg;

    /**
     * Pixel height of the grid, split into four rows of cells. It is read on every bind, so it
     * must hold the real height before the grid lays out.
     */
    public int grid_height;

    @Override
    public void findViews() {
        setContentView(R.layout.astro_activity);

        gridView = (GridView)findViewById(R.id.gridVieww);

        container = (RelativeLayout)findViewById(R.id.container);

        ivBg = (ImageView)findViewById(R.id.ivBg);

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void init() {

        // Decodes the background at 150x150 and caches both the source and the resized result on
        // disk.
        Glide.with(getContext()).load(R.drawable.dise).diskCacheStrategy(DiskCacheStrategy.ALL).override(150,150).into(ivBg);

        setupGridView();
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
                // Recycled cells are reused. New ones are inflated without a parent, so their root
                // layout params are lost, which is why the params are set explicitly below.
                if (view == null){
                    view = LayoutInflater.from(getContext()).inflate(R.layout.star_item,null);
                }
                ImageView ivImage = (ImageView)view.findViewById(R.id.ivImage);
                TextView tvDate = (TextView)view.findViewById(R.id.tvDate);
                TextView tvName = (TextView)view.findViewById(R.id.tvName);

                final AstroList.Astro item = getItem(i);
                ivImage.setImageResource(item.getXingzuo_resId());
                tvDate.setText(item.getXingzuo_date());
                tvName.setText(item.getXingzuo_name());

                //网格高度减去40dp后平分为4行
                int ivheight =  (int) ((grid_height - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,getResources().getDisplayMetrics()))/4);

                // For example, with grid_height 1000 px on a density-2 screen, 40dp is 80 px, so
                // each cell is (1000 - 80) / 4 = 230 px tall. The cast truncates any fraction.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,ivheight);

                view.setLayoutParams(lp);

                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The event is fetched from the session by its class, then filled with the tapped
                // index and the matching entry.
                AstroEvent ev = getSession().get(AstroEvent.class);
                ev.position =i;
                ev.astro = AstroList.get(i);

                // Sticky posting keeps the event after this screen is gone, so a subscriber that
                // registers later still receives the latest selection.
                EventBus.getDefault().postSticky(ev);

                finish();

                // Must follow finish(). It plays no animation on the screen being returned to and
                // plays xingzuo_pull_up on this one as it leaves.
                overridePendingTransition(R.anim.none,R.anim.xingzuo_pull_up);

            }
        });
    }


}
