/*
 * Shows a one-time overlay image above the main screen: init marks the App row's isMasked flag
 * true so MainActivity.checkMask does not launch it again, and tapping the image closes it with a
 * fade-out.
 */
package com.melnetro.main.mask;

import android.view.View;

import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.dao.App;
import com.melnetro.dao.DaoSession;
import com.melnetro.utils.DaoUtil;

public class MaskActivity extends BaseActivity {
    private View ivImage;

    @Override
    public void findViews() {
        setContentView(R.layout.mask_activity);

        ivImage = findViewById(R.id.ivImage);
    }

    @Override
    public void registerEvents() {
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaskActivity.this.finish();
                MaskActivity.this.overridePendingTransition(-1, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public void init() {
        DaoSession daoSession = DaoUtil.getInstance().getDaoSession();
        App app = daoSession.getAppDao().queryBuilder().unique();
        app.setIsMasked(true);
        // update writes the flag back to the database; the App row has to exist already.
        daoSession.update(app);

    }

}
