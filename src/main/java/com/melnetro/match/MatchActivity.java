/*
 * Matching screen: btn1 carries the user's own relation chart and five more buttons get charts
 * picked through the relation select flow; when CanvasPanel reports two joined buttons, their
 * charts are sent off as a MatchQuery. The pans map ties each button view to its RelationPan,
 * filled by setMainView for btn1 and by PanSelectedEvent for the others, with requestObj
 * remembering which button asked. findViews has to run before registerEvents, which attaches
 * listeners to the views it finds.
 */
package com.melnetro.match;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.avos.avoscloud.AVUser;
import com.bumptech.glide.Glide;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.dao.App;
import com.melnetro.dao.DaoSession;
import com.melnetro.dao.RelationPan;
import com.melnetro.dao.RelationPanDao;
import com.melnetro.data.DataManager;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.match.query.MatchQuery;
import com.melnetro.match.result.MatchResultActivity;
import com.melnetro.match.views.CanvasPanel;
import com.melnetro.match.views.OnMatchListener;
import com.melnetro.pan.events.PanSelectedEvent;
import com.melnetro.pan.mask.PanMatchMaskActivity;
import com.melnetro.pan.relation.create.RelationPanCreateActivity;
import com.melnetro.pan.relation.select.RelationSelectActivity;
import com.melnetro.pan.utils.PanUtils;
import com.melnetro.utils.DaoUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MatchActivity extends BaseActivity implements OnMatchListener {

    View btBack;

    private View vCircle;
    private View btn1;
    private View btn2;
    private View btn3;
    private View btn4;
    private View btn5;
    private View btn6;

    /**
     * Button that last opened RelationSelectActivity; as a single field, only the most recent tap
     * receives the next selection.
     */
    private View requestObj;
    /**
     * Keyed by button View; a button absent from the map has no chart yet.
     */
    private Map<Object, RelationPan> pans = new HashMap<Object, RelationPan>();

    private CanvasPanel canvasPanel;
    private View loading;


    @Override
    public void findViews() {
        setContentView(R.layout.match_activity);

        btBack = findViewById(R.id.btBack);
        loading = findViewById(R.id.loading);
        vCircle = findViewById(R.id.vCircle);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);
        canvasPanel = (CanvasPanel) findViewById(R.id.canvasPanel);

        canvasPanel.bindEvents(btn1);
        canvasPanel.bindEvents(btn2);
        canvasPanel.bindEvents(btn3);
        canvasPanel.bindEvents(btn4);
        canvasPanel.bindEvents(btn5);
        canvasPanel.bindEvents(btn6);

        // Posted so it runs after layout, when vCircle has a real width and top; read directly in
        // findViews both would still be 0.
        canvasPanel.post(new Runnable() {
            @Override
            public void run() {
                // Positions are given in a 504-unit design space scaled to the circle's actual
                // width. Example: a 1008 px circle gives baseScale 2, so btn1's centre lands at x
                // 300 and y vCircle top plus 706, and subtracting half its width and height turns
                // that centre into margins.
                float baseScale = vCircle.getWidth() / 504f;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn1.getLayoutParams();
                lp.leftMargin = (int) (150 * baseScale) - lp.width / 2;
                lp.topMargin = (int) (vCircle.getTop() + 353 * baseScale - lp.height / 2);
                btn1.setLayoutParams(lp);

                // The first five children of canvasPanel are placed at fixed points around the
                // circle with FrameLayout margins, while btn1 above uses RelativeLayout margins;
                // each subtracts half the view's size so the point becomes its centre.
                View v = canvasPanel.getChildAt(0);
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) v.getLayoutParams();

                flp.leftMargin = (int) (150 * baseScale) - flp.width / 2;
                flp.topMargin = vCircle.getTop() - flp.height / 2;

                v.setLayoutParams(flp);

                v = canvasPanel.getChildAt(1);
                flp = (FrameLayout.LayoutParams) v.getLayoutParams();
                flp.leftMargin = (int) (400 * baseScale) - flp.width / 2;
                flp.topMargin = vCircle.getTop() + (int) (105 * baseScale) - flp.height / 2;

                v.setLayoutParams(flp);
                v = canvasPanel.getChildAt(2);
                flp = (FrameLayout.LayoutParams) v.getLayoutParams();

                flp.leftMargin = (int) (500 * baseScale) - flp.width / 2;
                flp.topMargin = vCircle.getTop() + (int) (350 * baseScale) - flp.height / 2;

                v.setLayoutParams(flp);

                v = canvasPanel.getChildAt(3);
                flp = (FrameLayout.LayoutParams) v.getLayoutParams();
                flp.leftMargin = (int) (400 * baseScale) - flp.width / 2;
                flp.topMargin = vCircle.getTop() + (int) (600 * baseScale) - flp.height / 2;

                v.setLayoutParams(flp);

                v = canvasPanel.getChildAt(4);
                flp = (FrameLayout.LayoutParams) v.getLayoutParams();

                flp.leftMargin = (int) (150 * baseScale) - flp.width / 2;
                flp.topMargin = vCircle.getTop() + (int) (705 * baseScale) - flp.height / 2;

                v.setLayoutParams(flp);
            }
        });

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Plain, not sticky, registration: only a PanSelectedEvent posted while this activity is
        // registered reaches onEventMainThread.
        EventBus.getDefault().register(this);

        btBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        canvasPanel.setOnMatchListener(this);

        // btn1 gets no selection listener here; its chart comes from setMainView.
        btn2.setOnClickListener(selPanListener);
        btn3.setOnClickListener(selPanListener);
        btn4.setOnClickListener(selPanListener);
        btn5.setOnClickListener(selPanListener);
        btn6.setOnClickListener(selPanListener);

    }

    View.OnClickListener selPanListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no saved relation charts, any RelationPan cached in DataManager is erased
            // before opening the create screen; otherwise the tapped button is remembered before
            // opening the selector.
            if (PanUtils.getRelationPans().isEmpty()) {
                DataManager.getInstance().erase(RelationPan.class);
                Intent intent = new Intent(getContext(), RelationPanCreateActivity.class);
                startActivity(intent);
            } else {
                requestObj = view;
                startActivity(new Intent(getContext(), RelationSelectActivity.class));
            }
        }
    };

    @Override
    public void init() {
        setMainView();
        checkMask();
    }

    private void checkMask() {
        DaoSession daoSession = DaoUtil.getInstance().getDaoSession();
        App app = daoSession.getAppDao().queryBuilder().unique();
        // A null flag is treated like false, so the overlay appears until something sets the flag
        // true.
        if (app.getIsPanMatchMasked() == null || !app.getIsPanMatchMasked()) {
            startActivity(new Intent(getContext(), PanMatchMaskActivity.class));
            MatchActivity.this.overridePendingTransition(-1, -1);
        }

    }

    public void onEventMainThread(PanSelectedEvent e) {
        setSubView(requestObj, e.get());
    }

    void setMainView() {
        AVUser currentUser = AVUser.getCurrentUser();

        // Looks up the chart whose Uid equals the current user's objectId; this needs a logged-in
        // user and such a row to exist.
        RelationPan userPan = DaoUtil
                .getInstance()
                .getDaoSession()
                .getRelationPanDao()
                .queryBuilder()
                .where(RelationPanDao.Properties.Uid.eq(currentUser.getObjectId())).unique();
        pans.put(btn1, userPan);

        ImageView ivImage = (ImageView) btn1.findViewById(R.id.ivHead);
        // Loads rel_path with Glide, scaled to 80 by 80, into the ivHead image inside btn1.
        Glide.with(getContext()).load(userPan.getRel_path()).asBitmap().override(80, 80).into(ivImage);
        // An empty listener gives btn1 a click handler that does nothing, so tapping it opens no
        // chart selection.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    void setSubView(View view, RelationPan relationPan) {
        pans.put(view, relationPan);
        ImageView ivImage = (ImageView) view.findViewWithTag("img");
        // Here rel_path is loaded as an asset path through ImageLoader into the child tagged img,
        // unlike the Glide load used for btn1.
        ImageLoader.getInstance().displayImage("assets://" + relationPan.getRel_path(), ivImage);
    }

    /**
     * Called by canvasPanel, which has this activity as its match listener from registerEvents,
     * with the two joined buttons.
     */
    @Override
    public void onMatch(View firstView, View secondView) {
        // The query shows the loading view when it starts and hides it when done; an error shows
        // the network error message, success opens MatchResultActivity sliding in from the top.
        MatchQuery matchQuery = new MatchQuery(getContext()) {
            @Override
            public void onStart() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void done(Throwable e) {
                loading.setVisibility(View.GONE);
                if (e != null) {
                    LcExceptionHandler.getDefault().showNetworkError(getContext());
                } else {
                    startActivity(new Intent(getContext(), MatchResultActivity.class));
                    MatchActivity.this.overridePendingTransition(R.anim.top_in, R.anim.none);
                }
            }
        };

        // A button with no pan chosen yet yields null from the map: nothing to match then.
        if (pans.get(firstView) == null || pans.get(secondView) == null)
            return;
        // Both charts are looked up in pans and the query runs in the background, reporting back
        // through done.
        matchQuery.setPan(pans.get(firstView), pans.get(secondView));
        matchQuery.findInBackground();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Pairs with the register call in registerEvents.
        EventBus.getDefault().unregister(this);
    }
}
