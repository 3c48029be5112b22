/*
 * Shows a splash screen that fetches the first SplashScreenAndroid record from the backend. When
 * the record's show flag is set, it displays the record's image, makes a tap open the record's
 * link, and moves on after two seconds. Otherwise, or on a query error, it switches the splash
 * view to its play mode. Moving on reads or creates the single App row, seeds RuntimeData from it,
 * and opens the main screen or the guide.
 */
package com.melnetro.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.dao.App;
import com.melnetro.dao.DaoSession;
import com.melnetro.data.DataManager;
import com.melnetro.data.RuntimeData;
import com.melnetro.guide.GuideActivity;
import com.melnetro.main.MainActivity;
import com.melnetro.splash.views.SpashView;
import com.melnetro.utils.DaoUtil;

public class SplashActivity extends BaseActivity {
    ImageView ivImage;
    @Override
    public void findViews() {
        setContentView(R.layout.splash_activity);
        root = (ViewGroup) findViewById(R.id.root);
        loading = findViewById(R.id.loading);
        spashView = (SpashView) findViewById(R.id.spashView);
        ivImage = (ImageView) findViewById(R.id.ivImage);
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void init() {
        // The background step is empty, so this only runs queryAdv from onPostExecute on the main
        // thread after one pass through the AsyncTask executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            protected void onPostExecute(Void aVoid) {
                queryAdv();
            }
        }.execute();
    }

    ViewGroup root;
    SpashView spashView;
    View loading;
    Handler handler = new Handler();
    public void queryAdv() {
        AVQuery<AVObject> query = new AVQuery<>("SplashScreenAndroid");
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                // The spinner is hidden in both branches once the query has answered.
                loading.setVisibility(View.GONE);
                if (null == e && avObject.getBoolean("show")) {
                    AVFile img = avObject.getAVFile("image");
                    final String link = avObject.getString("link");
                    // Glide keeps every cached form of the image on disk and decodes it at 300 by
                    // 300 pixels.
                    Glide.with(getContext()).load(img.getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300).into(ivImage);
                    ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            SplashActivity.this.startActivity(intent);
                        }
                    });
                    // After 2000 ms toMain runs whether or not the image was tapped; onDestroy
                    // drops it if the screen is left first.
                    handler.postDelayed(new Runnable(){
                        public void run() {
                            toMain();
                        }
                    }, 2000);
                }else {
                    spashView.setPlayMode();
                }
            }
        });
    }

    private void toMain() {
        DaoSession session = DaoUtil.getInstance().getDaoSession();
        // unique() expects at most one App row; on a first launch there is none, so one is
        // inserted as not guided, masks off and star position 0.
        App app = session.getAppDao().queryBuilder().unique();
        if (null == app) {
            app = new App();
            app.setIsGuided(false);
            app.setIsMasked(false);
            app.setIsPanMatchMasked(false);
            app.setStarPos(0);
            session.insert(app);
        }

        RuntimeData rtd = DataManager.getInstance().get(RuntimeData.class);
        // The star position carries over from the stored row, while both tip flags are reset on
        // every launch.
        rtd.starPos = app.getStarPos();
        rtd.isCodeTipped = false;
        rtd.isInfoTipped = false;

        Activity a = (Activity) getContext();
        // Both branches finish this activity, so Back from the next screen does not return to the
        // splash.
        if (app.getIsGuided()) {
            a.startActivity(new Intent(a, MainActivity.class));
            a.overridePendingTransition(-1, -1);
            a.finish();
        } else {
            a.startActivity(new Intent(a, GuideActivity.class));
            a.overridePendingTransition(-1, -1);
            a.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the ad drops the pending move to the next screen.
        handler.removeCallbacksAndMessages(null);
    }
}
