/*
 * Turns each AVObject in a list owned by the caller into a list row showing a round avatar,
 * nickname, summary, first picture and the likes, share and comment counts. The avatar goes
 * through Universal Image Loader and the picture through Glide. Because the adapter keeps the
 * caller's list and not a copy, the owner's changes appear after notifyDataSetChanged.
 */
package com.melnetro.faxian.typed.list.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FaxianTypedListAdapter extends BaseAdapter {


    private Context context;
    /**
     * The empty ArrayList is replaced by the constructor argument, so the adapter reads whatever
     * list the caller passed in.
     */
    private List<AVObject> avObjects = new ArrayList<AVObject>();

    public FaxianTypedListAdapter(Context context, List<AVObject> avObjects) {
        this.context = context;
        this.avObjects = avObjects;
    }


    @Override
    public int getCount() {
        return avObjects.size();
    }

    @Override
    public AVObject getItem(int i) {
        return avObjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when rows are inserted above.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is, so every field below is overwritten on each call to
        // avoid showing the previous item's data.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.faxian_typed_item, null);
        }

        ImageView ivHead = (ImageView) view.findViewById(R.id.ivHead);
        ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
        TextView tvNickname = (TextView) view.findViewById(R.id.tvNickname);
        TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        TextView tvZan = (TextView) view.findViewById(R.id.tvZan);
        TextView tvShare = (TextView) view.findViewById(R.id.tvShare);
        TextView tvComment = (TextView) view.findViewById(R.id.tvComment);

        AVObject avObject = getItem(i);

        // Built on every bind. The avatar is drawn round with a one-unit border in the given
        // colour, and resetViewBeforeLoading clears a recycled avatar before the new one arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(true)
                .displayer(new CircleBitmapDisplayer(Color.parseColor("#c8c7cc"), 1.0f))
                .build();

        ImageLoader.getInstance().displayImage(avObject.getString("avatar"), ivHead, options);

        tvNickname.setText(avObject.getString("nickname"));
        tvDesc.setText(avObject.getString("summary"));

        try {
            // Only the first image is shown. An empty array makes getString(0) throw
            // JSONException, which is caught and printed, and ivImage is cleared; a missing field
            // gives a null url, which Glide shows as no image.
            JSONArray jsonArray = avObject.getJSONArray("images");
            String url = jsonArray == null ? null : jsonArray.getString(0);
            Glide
                    .with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivImage);
        } catch (JSONException e) {
            e.printStackTrace();
            // a recycled row drops the previous item's picture (and its load still under way)
            Glide.clear(ivImage);
            ivImage.setImageDrawable(null);
        }

        // The counts are shown as plain decimal numbers from the likes, share and comment fields.
        tvZan.setText(String.valueOf(avObject.getInt("likes")));
        tvShare.setText(String.valueOf(avObject.getInt("share")));
        tvComment.setText(String.valueOf(avObject.getInt("comment")));
        return view;
    }


}
