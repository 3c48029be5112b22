/*
 * Result screen for a pairing: init reads the PeiduiData that PeiduiActivity filled, shows both
 * star signs and the row's content text, and feeds the four score fields to the Cobweb view before
 * calling updateUI. The share button renders the viewToShare area to an image file, attaches it to
 * a OnekeyShare and hands that to ShareActivity through its static fields before starting it. No
 * data arrives in the Intent, so this screen depends on PeiduiData being filled before it starts.
 */
package com.melnetro.peidui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.avos.avoscloud.AVObject;
import com.imocca.imocca.R;
import com.mob.tools.utils.BitmapHelper;
import com.melnetro.activity.BaseActivity;
import com.melnetro.data.AstroList;
import com.melnetro.data.DataManager;
import com.melnetro.data.PeiduiData;
import com.melnetro.data.RuntimeData;
import com.melnetro.peidui.views.Cobweb;
import com.melnetro.share.beans.ShareActivity;

public class PeiduiDetailActivity extends BaseActivity implements View.OnClickListener {
    public View btBack, btShare;
    public Cobweb cobweb;
    public ImageView ivImage1, ivImage2;
    public TextView tvName1, tvName2, tvContent;

    @Override
    public void findViews() {
        setContentView(R.layout.peidui_detail_activity);
        btBack = findViewById(R.id.btBack);
        btShare = findViewById(R.id.btShare);
        cobweb = (Cobweb) findViewById(R.id.cobweb);
        ivImage1 = (ImageView) findViewById(R.id.ivImage1);
        ivImage2 = (ImageView) findViewById(R.id.ivImage2);
        tvName1 = (TextView) findViewById(R.id.tvName1);
        tvName2 = (TextView) findViewById(R.id.tvName2);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void registerEvents() {
        btBack.setOnClickListener(this);
        btShare.setOnClickListener(this);
    }

    @Override
    public void init() {
        // peiduiItem1, peiduiItem2 and result are all set together by PeiduiActivity just before
        // it starts this activity.
        PeiduiData peiduiData = DataManager.getInstance().get(PeiduiData.class);

        AstroList.Astro astro1 = peiduiData.peiduiItem1.astro;
        ivImage1.setImageResource(astro1.getXingzuo_resId());
        tvName1.setText(astro1.getXingzuo_name());

        AstroList.Astro astro2 = peiduiData.peiduiItem2.astro;
        ivImage2.setImageResource(astro2.getXingzuo_resId());
        tvName2.setText(astro2.getXingzuo_name());

        AVObject result = peiduiData.result;
        tvContent.setText((result.getString("content")));
        // The scores come from the row as strings and are turned into integers below.
        String love = result.getString("love");
        String relationship = result.getString("relationship");
        String marriage = result.getString("marriage");
        String friendship = result.getString("friendship");

        // Integer.valueOf turns "85" into 85, but a null or non-numeric value throws
        // NumberFormatException and init stops at that score.
        cobweb.aiQingScore = Integer.valueOf(love);
        cobweb.qinQingScore = Integer.valueOf(relationship);
        cobweb.hunYinScore = Integer.valueOf(marriage);
        cobweb.youQingScore = Integer.valueOf(friendship);
        // The four scores are set first and drawn by a single updateUI call afterwards.
        cobweb.updateUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.btShare:
                RuntimeData rd = DataManager.getInstance().get(RuntimeData.class);
                String shareUrlTemplate = "http://www.astro-share.example:8081/app/mobile/horoscope?xzId=%s&isSee=false";
                // The template's %s is filled with the starCode kept in RuntimeData.
                String shareUrl = String.format(shareUrlTemplate,rd.starCode);
                OnekeyShare oks = new OnekeyShare();
                try {
                    // If rendering the view to a file throws, the trace is printed and the share
                    // goes on with no image set.
                    String imgPath = BitmapHelper.saveViewToImage(findViewById(R.id.viewToShare));
                    oks.setImagePath(imgPath);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // ShareActivity reads the prepared share and its type from these static fields, so
                // both must be set before it starts.
                ShareActivity.share = oks;
                ShareActivity.share_type = 2;
                startActivity(new Intent(getContext(), ShareActivity.class));
                overridePendingTransition(-1, -1);
                break;
        }
    }
}
