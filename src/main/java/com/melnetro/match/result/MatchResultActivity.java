/*
 * Shows a finished match: both pans' pictures and nicknames, the score as a percentage, and four
 * rows that set one placement from each pan beside the text fetched for that pair. Every value is
 * read from the MatchData kept by DataManager, so the queue should have filled it before init
 * runs. A field left unset by a failed task shows as empty text, or as "null%" for the score.
 * findViews must run before registerEvents and init, since it sets the layout and binds every
 * widget they use.
 */
package com.melnetro.match.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.match.data.MatchData;
import com.melnetro.pan.utils.PanUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class MatchResultActivity extends BaseActivity {
    View btBack;
    ImageView ivImage1;
    TextView tvName1;
    ImageView ivImage2;
    TextView tvName2;
    TextView tvScore;
    TextView tvMain1;
    TextView tvSub1;
    TextView tvMain2;
    TextView tvSub2;
    TextView tvMain3;
    TextView tvSub3;
    TextView tvMain4;
    TextView tvSub4;
    TextView tvContent1;
    TextView tvContent2;
    TextView tvContent3;
    TextView tvContent4;

    RelationPan firstPan;
    RelationPan secondPan;
    /**
     * Set in init to the same shared instance the query tasks filled; it is not copied.
     */
    MatchData matchData;

    @Override
    public void findViews() {
        // The layout has to be set before the findViewById calls, or they return null and the
        // casts below hold null.
        setContentView(R.layout.match_result_activity);
        btBack = findViewById(R.id.btBack);
        ivImage1 = (ImageView) findViewById(R.id.ivImage1);
        tvName1 = (TextView) findViewById(R.id.tvName1);
        ivImage2 = (ImageView) findViewById(R.id.ivImage2);
        tvName2 = (TextView) findViewById(R.id.tvName2);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvMain1 = (TextView) findViewById(R.id.tvMain1);
        tvSub1 = (TextView) findViewById(R.id.tvSub1);
        tvMain2 = (TextView) findViewById(R.id.tvMain2);
        tvSub2 = (TextView) findViewById(R.id.tvSub2);
        tvMain3 = (TextView) findViewById(R.id.tvMain3);
        tvSub3 = (TextView) findViewById(R.id.tvSub3);
        tvMain4 = (TextView) findViewById(R.id.tvMain4);
        tvSub4 = (TextView) findViewById(R.id.tvSub4);
        tvContent1 = (TextView) findViewById(R.id.tvContent1);
        tvContent2 = (TextView) findViewById(R.id.tvContent2);
        tvContent3 = (TextView) findViewById(R.id.tvContent3);
        tvContent4 = (TextView) findViewById(R.id.tvContent4);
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
        // Read once here; if a new lookup runs later, these views are not refreshed.
        matchData = DataManager.getInstance().get(MatchData.class);

        // A main pan's picture is drawn as a circle and cached in memory and on disk. Any other
        // pan's picture loads with the loader's default options.
        if (PanUtils.isMainPan(matchData.firstPan)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            ImageLoader.getInstance().displayImage(PanUtils.getUri(matchData.firstPan), ivImage1, options);
        } else {
            ImageLoader.getInstance().displayImage(PanUtils.getUri(matchData.firstPan), ivImage1);
        }
        tvName1.setText(matchData.firstPan.getNick());

        if (PanUtils.isMainPan(matchData.secondPan)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            ImageLoader.getInstance().displayImage(PanUtils.getUri(matchData.secondPan), ivImage2, options);
        } else {
            ImageLoader.getInstance().displayImage(PanUtils.getUri(matchData.secondPan), ivImage2);
        }
        tvName2.setText(matchData.secondPan.getNick());

        // score holds the server's result text, so "85" displays as "85%".
        tvScore.setText(matchData.score + "%");

        setTexts();
    }

    /**
     * Row n sits beside content n, fetched by task n after ScoreTask. Rows 1 and 2 show the same
     * placements those tasks query on: sun with ascendant, and moon with moon.
     */
    void setTexts() {
        // The main column draws from the first pan and the sub column from the second. Rows 3 and
        // 4 follow MercuryTask and MarsVenusTask: mercury with mercury, and mars with venus.
        tvMain1.setText(PanUtils.parseResult(matchData.firstPan).sun.astro);
        tvMain2.setText(PanUtils.parseResult(matchData.firstPan).moon.astro);
        tvMain3.setText(PanUtils.parseResult(matchData.firstPan).mercury.astro);
        tvMain4.setText(PanUtils.parseResult(matchData.firstPan).mars.astro);

        tvSub1.setText(PanUtils.parseResult(matchData.secondPan).asc.astro);
        tvSub2.setText(PanUtils.parseResult(matchData.secondPan).moon.astro);
        tvSub3.setText(PanUtils.parseResult(matchData.secondPan).mercury.astro);
        tvSub4.setText(PanUtils.parseResult(matchData.secondPan).venus.astro);

        // A content left null because the queue ended early is shown by the TextView as empty
        // text.
        tvContent1.setText(matchData.content1);
        tvContent2.setText(matchData.content2);
        tvContent3.setText(matchData.content3);
        tvContent4.setText(matchData.content4);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the back button, and any other close, leaves with
        // top_out instead of the default transition.
        overridePendingTransition(R.anim.none, R.anim.top_out);
    }
}
