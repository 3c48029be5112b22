/*
 * Backs the discovery list. Position 0 is a header row whose icon pager pages through two grids of
 * category buttons. Every later position shows one AVObject post: avatar, nickname, summary, first
 * image, and like, share and comment counts. The grids are inflated and wired once in the
 * constructor and kept in grids; the header's PagerAdapter then adds them to and removes them from
 * its container. Each grid button writes its title and type code into the shared TypedData and
 * starts FaxianTypedActivity.
 */
package com.melnetro.faxian.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imocca.imocca.R;
import com.melnetro.data.DataManager;
import com.melnetro.faxian.typed.data.TypedData;
import com.melnetro.faxian.typed.list.FaxianTypedActivity;
import com.melnetro.utils.MathUtil;
import com.melnetro.widget.sheet.button.ButtonGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FaxianListAdapter extends BaseAdapter{
    /**
     * Replaced by the constructor, which keeps the caller's list reference rather than a copy, so
     * changes made to that list appear after the adapter is notified.
     */
    private List<AVObject> avObjects = new ArrayList<>();
    private Context context;

    public FaxianListAdapter(Context context, List<AVObject> avObjects) {
        this.context = context;
        this.avObjects = avObjects;
        // Inflated with a null parent so they can later be attached to the pager's container;
        // because of that, layout params on the layouts' root views are not applied.
        View grid1 = LayoutInflater.from(context).inflate(R.layout.faxian_item_type_top_grid_1, null);
        View grid2 = LayoutInflater.from(context).inflate(R.layout.faxian_item_type_top_grid_2, null);

        // Each button gets its own listener carrying a display title and a type code; the codes
        // are plain strings and are not checked here.
        grid1.findViewById(R.id.btManhua).setOnClickListener(new GridClickListener("漫画集","3"));
        grid1.findViewById(R.id.btBagua).setOnClickListener(new GridClickListener("八卦社","1"));
        grid1.findViewById(R.id.btXingzuo).setOnClickListener(new GridClickListener("聊星座","5"));
        grid1.findViewById(R.id.btCeshi).setOnClickListener(new GridClickListener("做测试","4"));

        grid2.findViewById(R.id.btDiantai).setOnClickListener(new GridClickListener("心灵电台","2"));
        grid2.findViewById(R.id.btQianwen).setOnClickListener(new GridClickListener("签文","7"));
        grid2.findViewById(R.id.btKetang).setOnClickListener(new GridClickListener("星座课堂","8"));
        grid2.findViewById(R.id.btZahuo).setOnClickListener(new GridClickListener("杂货铺","6"));

        // grids is already initialized here despite being declared at the end of the class,
        // because field initializers run before the constructor body. grid1 becomes page 0 and
        // grid2 page 1.
        grids.add(grid1);
        grids.add(grid2);
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty list still gives a count of 1 and shows only
        // the header.
        return avObjects.size() + 1;
    }

    @Override
    public AVObject getItem(int i) {
        // Positions are shifted by the header: position 1 reads index 0, position 5 reads index 4.
        // Position 0 has no item, and only post rows call this.
        return avObjects.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so it is not tied to a particular post.
        return i;
    }


    @Override
    public int getViewTypeCount() {
        // Header and post rows are separate types, so ListView keeps a separate recycle pool for
        // each and never hands a post view to topView.
        return 2;
    }


    @Override
    public int getItemViewType(int position) {
        return MathUtil.clamp(position, 0, 1);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Type 0 goes to topView; type 1 and any other value fall through to normalView.
        switch (getItemViewType(i)) {
            case 0:
                return topView(i,view,viewGroup);
            case 1:
            default:
                return normalView(i,view,viewGroup);
        }
    }


    /**
     * The header is built only when no recycled view is passed in. A recycled header is returned
     * unchanged, since its pager already holds the grids.
     */
    public View topView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.faxian_item_top, null);
            TopHolder holder = new TopHolder();
            holder.iconPager = (ViewPager) view.findViewById(R.id.iconPager);
            holder.advPager = (ViewPager) view.findViewById(R.id.advPager);
            holder.advContainer = view.findViewById(R.id.advContainer);
            holder.adv0 = (ImageView) view.findViewById(R.id.adv0);
            holder.adv1 = (ImageView) view.findViewById(R.id.adv1);
            holder.adv2 = (ImageView) view.findViewById(R.id.adv2);

            // The pages are the grid views themselves, and each view also serves as its own page
            // key in isViewFromObject.
            holder.iconPager.setAdapter(new PagerAdapter(){
                @Override
                public int getCount() {
                    return grids.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view == o;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = grids.get(position);
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });

            // The holder is kept as the tag. Recycled headers skip inflation and pager setup
            // entirely.
            view.setTag(holder);

        }
        return view;
    }

    /**
     * Recycled post rows are reused as they are. Every child is looked up again and every field
     * rewritten, so nothing from the previous post stays visible.
     */
    public View normalView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.faxian_item, null);
        }

        ImageView ivHead = (ImageView) view.findViewById(R.id.ivHead);
        ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);

        TextView tvNickname = (TextView) view.findViewById(R.id.tvNickname);
        TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);

        TextView tvZan = (TextView) view.findViewById(R.id.tvZan);
        TextView tvShare = (TextView) view.findViewById(R.id.tvShare);
        TextView tvComment = (TextView) view.findViewById(R.id.tvComment);

        AVObject avObject = getItem(i);

        // Avatars are cached in memory and on disk and reset before each load, so a recycled row
        // never flashes the previous avatar. They are drawn as circles with a border of width 1.
        DisplayImageOptions opts = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).displayer(new CircleBitmapDisplayer(Color.parseColor("#c8c7cc"), 1f)).build();

        ImageLoader.getInstance().displayImage(avObject.getString("avatar"), ivHead, opts);

        tvNickname.setText(avObject.getString("nickname"));
        tvDesc.setText(avObject.getString("summary"));
        // Only the first image is shown. A JSONException, such as from an empty array, is logged
        // and the image is cleared; a missing field gives a null url, which Glide shows as no image.
        try {
            JSONArray images = avObject.getJSONArray("images");
            String url = images == null ? null : images.getString(0);
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivImage);
        } catch (JSONException e) {
            e.printStackTrace();
            // a recycled row drops the previous item's picture (and its load still under way)
            Glide.clear(ivImage);
            ivImage.setImageDrawable(null);
        }

        // Each count is turned into a String first, because setText with an int would treat the
        // number as a string resource id.
        tvZan.setText(String.valueOf(avObject.getInt("likes")));
        tvShare.setText(String.valueOf(avObject.getInt("share")));
        tvComment.setText(String.valueOf(avObject.getInt("comment")));


        return view;
    }


    public class TopHolder {
        public ViewPager iconPager;
        public ViewPager advPager;
        public View advContainer;
        public View adv0;
        public View adv1;
        public View adv2;
        public ButtonGroup advBtnGroup;
    }

    /**
     * Holds one button's title and type code and hands both to the typed list screen when the
     * button is clicked.
     */
    class GridClickListener implements View.OnClickListener{
        private String title;
        private String type;

        public GridClickListener(String title, String type) {
            this.title = title;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            // The values travel through the shared DataManager instance instead of Intent extras,
            // so they must be written before startActivity. Each click overwrites the previous
            // button's values.
            TypedData data = DataManager.getInstance().get(TypedData.class);
            data.title = title;
            data.type = type;
            // Uses the clicked view's context rather than the adapter's.
            Context context = view.getContext();
            context.startActivity(new Intent(context, FaxianTypedActivity.class));
        }
    }

    /**
     * Filled by the constructor with grid1 then grid2; the header pager reads it for both its page
     * count and its pages.
     */
    private List<View> grids = new ArrayList<>();
}
