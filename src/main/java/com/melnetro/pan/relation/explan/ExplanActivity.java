/*
 * Shows the details of the cached relation pan on a read-only screen. findViews inflates the
 * layout and binds the header and the twelve value TextViews. registerEvents makes the back button
 * close the screen. init fills the views from two DataManager entries: the RelationPan supplies
 * the avatar, nickname, city, G_name and birthday, and PanData supplies "asc", "mc" and "0" to
 * "9". init also parses the explan.json asset into explanMap.
 */
package com.melnetro.pan.relation.explan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.data.PanData;
import com.melnetro.pan.utils.PanUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class ExplanActivity extends BaseActivity {
    View btBack;
    public ImageView ivHead;
    public TextView tvTitle;
    public TextView tvThree;
    public TextView tvBirthday;
    TextView tvMc;
    TextView tvAsc;
    TextView tv0;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    TextView tv6;
    TextView tv7;
    TextView tv8;
    TextView tv9;
    RelationPan pan;
    /**
     * Maps a string key to an inner string-to-string map, as parsed from explan.json. It stays
     * null if the asset cannot be read.
     */
    Map<String, Map<String, String>> explanMap;

    @Override
    public void findViews() {
        // The layout must be set before the findViewById calls below, otherwise they find no
        // views.
        setContentView(R.layout.relation_pan_explan_activity);

        btBack = findViewById(R.id.btBack);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvThree = (TextView) findViewById(R.id.tvThree);
        tvBirthday = (TextView) findViewById(R.id.tvBirthday);

        tvAsc = (TextView) findViewById(R.id.tvAsc);
        tvMc = (TextView) findViewById(R.id.tvMc);

        tv0 = (TextView) findViewById(R.id.tv0);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv8 = (TextView) findViewById(R.id.tv8);
        tv9 = (TextView) findViewById(R.id.tv9);
    }

    @Override
    public void registerEvents() {
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void init() {
        // init relies on findViews having already bound the views it fills.
        pan = DataManager.getInstance().get(RelationPan.class);

        // A main pan gets a circular avatar cached in memory and on disk. Other pans use
        // ImageLoader's default options.
        if (PanUtils.isMainPan(pan)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            ImageLoader.getInstance().
                    displayImage(PanUtils.getUri(pan), ivHead, options);
        } else {
            ImageLoader.getInstance().
                    displayImage(PanUtils.getUri(pan), ivHead);
        }

        tvTitle.setText(pan.getNick());

        // City and G_name are joined with a single space, for example "Beijing X".
        tvThree.setText(pan.getCity() + " " + pan.getG_name());

        tvBirthday.setText(pan.getBirthday());


        // try-with-resources closes the reader and the asset stream. On an IOException the trace
        // is logged and explanMap keeps its previous value.
        try (JsonReader reader = new JsonReader(new InputStreamReader(getAssets().open("explan.json")))) {

            Gson gson = new Gson();
            explanMap = gson.fromJson(reader, new TypeToken<Map<String, Map<String, String>>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }

        PanData pd = DataManager.getInstance().get(PanData.class);

        // Each PanData key fills exactly one TextView: "asc", "mc", then "0" to "9" into tv0 to
        // tv9.
        tvAsc.setText(pd.get("asc"));
        tvMc.setText(pd.get("mc"));

        tv0.setText(pd.get("0"));
        tv1.setText(pd.get("1"));
        tv2.setText(pd.get("2"));
        tv3.setText(pd.get("3"));
        tv4.setText(pd.get("4"));
        tv5.setText(pd.get("5"));
        tv6.setText(pd.get("6"));
        tv7.setText(pd.get("7"));
        tv8.setText(pd.get("8"));
        tv9.setText(pd.get("9"));
    }
}
