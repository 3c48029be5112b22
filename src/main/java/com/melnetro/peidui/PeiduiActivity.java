/*
 * Pairing screen: the user picks a star sign and a sex for each of two people, then the code looks
 * up one matching row in the cloud class AstroMatchLite. Tapping either image stores a
 * StarPairOneEvent or StarPairTwoEvent in the session and opens AstroActivity; the chosen sign
 * comes back over the EventBus and fills astro1 or astro2. The sex buttons write a label and a
 * code into item1 or item2. submit either sends the user to the missing sign picker or queries by
 * both sex codes and both sign codes, and on a hit fills the shared PeiduiData and opens
 * PeiduiDetailActivity. The EventBus registration made in registerEvents is undone in onDestroy.
 */
package com.melnetro.peidui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseFragmentActivity;
import com.melnetro.astro.AstroActivity;
import com.melnetro.bean.PeiduiItem;
import com.melnetro.data.AstroList;
import com.melnetro.data.DataManager;
import com.melnetro.data.PeiduiData;
import com.melnetro.event.star.AstroEvent;
import com.melnetro.event.star.subs.StarPairOneEvent;
import com.melnetro.event.star.subs.StarPairTwoEvent;
import com.melnetro.widget.sheet.button.ButtonGroup;

import de.greenrobot.event.EventBus;

public class PeiduiActivity extends BaseFragmentActivity implements View.OnClickListener {
    public View btBack;
    public View btPeidui;
    public ImageView ivImage1;
    public View btFemale1;
    public View btMale1;
    public TextView tvName1;
    public ImageView ivImage2;
    public View btFemale2;
    public View btMale2;
    public TextView tvName2;
    public View loadingLayout;

    /**
     * Must run before registerEvents and init, which use the view fields assigned here.
     */
    @Override
    public void findViews() {
        setContentView(R.layout.peidui_activity);
        btBack = findViewById(R.id.btBack);
        btPeidui = findViewById(R.id.btPeidui);
        ivImage1 = (ImageView) findViewById(R.id.ivImage1);
        btFemale1 = findViewById(R.id.btFemale1);
        btMale1 = findViewById(R.id.btMale1);
        tvName1 = (TextView) findViewById(R.id.tvName1);
        ivImage2 = (ImageView) findViewById(R.id.ivImage2);
        btFemale2 = findViewById(R.id.btFemale2);
        btMale2 = findViewById(R.id.btMale2);
        tvName2 = (TextView) findViewById(R.id.tvName2);
        loadingLayout = findViewById(R.id.loading);
    }

    @Override
    public void registerEvents() {
        btBack.setOnClickListener(this);
        ivImage1.setOnClickListener(this);
        ivImage2.setOnClickListener(this);
        btPeidui.setOnClickListener(this);
        // Registers this activity for the two onEventMainThread handlers below; the unregister
        // call in onDestroy keeps the bus from holding the finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void init() {
        // Drops any PeiduiData from an earlier pairing before new choices are made; submit fetches
        // it again from DataManager when a match comes back.
        DataManager.getInstance().erase(PeiduiData.class);

        // Each ButtonGroup pairs a male and a female button for one person; each handler writes
        // the label and the code that submit sends.
        ButtonGroup btnGroup1 = new ButtonGroup();
        btnGroup1.add(btMale1, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View button) {
                item1.sex = "男";
                item1.sexCode = "1";
            }
        });
        btnGroup1.add(btFemale1, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View button) {
                item1.sex = "女";
                item1.sexCode = "2";
            }
        });
        // Preselects a default by clicking, so item1 has a sexCode before submit can read it;
        // person two is preset the opposite way below.
        btMale1.performClick();

        ButtonGroup btnGroup2 = new ButtonGroup();
        btnGroup2.add(btMale2, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View button) {
                item2.sex = "男";
                item2.sexCode = "1";
            }
        });
        btnGroup2.add(btFemale2, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View button) {
                item2.sex = "女";
                item2.sexCode = "2";
            }
        });
        btFemale2.performClick();
    }

    public Handler handler = new Handler();

    /**
     * These are created with the activity, so the handlers registered in init can use them even
     * though they are declared after init.
     */
    PeiduiItem item1 = new PeiduiItem();
    PeiduiItem item2 = new PeiduiItem();

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.ivImage1:
                // The event object stored under AstroEvent tells AstroActivity which slot the pick
                // is for; the result arrives in the matching onEventMainThread handler.
                getSession().put(AstroEvent.class, new StarPairOneEvent());
                startActivity(new Intent(getContext(), AstroActivity.class));
                overridePendingTransition(R.anim.xingzuo_pull_down, R.anim.none);
                break;
            case R.id.ivImage2:
                // Slot two gets an event built with -1 and null instead of the no-argument form
                // used for slot one.
                getSession().put(AstroEvent.class, new StarPairTwoEvent(-1, null));
                startActivity(new Intent(getContext(), AstroActivity.class));
                overridePendingTransition(R.anim.xingzuo_pull_down, R.anim.none);
                break;
            case R.id.btPeidui:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both stay null until a sign is picked, and submit uses that null check to decide what to ask
     * for.
     */
    AstroList.Astro astro1, astro2;

    /**
     * The subscriber method name makes EventBus deliver this on the main thread, where touching
     * the views is allowed.
     */
    public void onEventMainThread(StarPairOneEvent ev) {
        astro1 = ev.astro;
        ivImage1.setImageResource(astro1.getXingzuo_resId());
        tvName1.setText(astro1.getXingzuo_name());
    }

    public void onEventMainThread(StarPairTwoEvent ev) {
        astro2 = ev.astro;
        ivImage2.setImageResource(astro2.getXingzuo_resId());
        tvName2.setText(astro2.getXingzuo_name());
    }

    private void submit() {
        // With a sign missing, the button asks for the first missing sign by opening its picker,
        // instead of querying.
        if (astro1 == null)
            ivImage1.performClick();
        else if (astro2 == null)
            ivImage2.performClick();
        else {
            loadingLayout.setVisibility(View.VISIBLE);
            AVQuery<AVObject> query = new AVQuery<>("AstroMatchLite");
            query.whereEqualTo("main", item1.sexCode);
            // Sign codes are sent as strings, so the query's text values must match the strings in
            // the cloud table.
            query.whereEqualTo("mainAstro", String.valueOf(astro1.getCode()));
            query.whereEqualTo("sub", item2.sexCode);
            query.whereEqualTo("subAstro", String.valueOf(astro2.getCode()));
            query.setTrace(true);
            // getFirstInBackground returns at most one row; the loading layout stays visible until
            // this callback runs.
            query.getFirstInBackground(new GetCallback<AVObject>() {
                @Override
                public void done(AVObject peiduiResult, AVException e) {
                    loadingLayout.setVisibility(View.GONE);
                    // With an error or no matching row, the callback only hides the loading layout
                    // and stays on this screen.
                    if (e == null && peiduiResult != null) {
                        item1.astro = astro1;
                        item2.astro = astro2;
                        // The two items and the row are handed to the detail screen through the
                        // shared PeiduiData, not through the Intent.
                        PeiduiData peiduiData = DataManager.getInstance().get(PeiduiData.class);
                        peiduiData.peiduiItem1 = item1;
                        peiduiData.peiduiItem2 = item2;
                        peiduiData.result = peiduiResult;
                        startActivity(new Intent(getContext(), PeiduiDetailActivity.class));
                    }
                }
            });
        }
    }
}
