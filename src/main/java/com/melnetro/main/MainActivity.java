/*
 * Hosts the app's four-page tab screen: tab buttons drive a ViewPager of four fragments, and the
 * activity listens on the default EventBus for login, logout, user-info and astro events. During
 * init it clears a fragment cache, wires tabs and pages, sets up push, checks for updates and
 * feedback, then works out the astro position and posts it as a sticky AstroCommon event. Its own
 * AstroCommon handler stores that position in RuntimeData and in the local App row. The static
 * calculateAstroPos and userAstro let other code read the same position.
 */
package com.melnetro.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseFragmentActivity;
import com.melnetro.dao.App;
import com.melnetro.dao.DaoSession;
import com.melnetro.data.AstroList;
import com.melnetro.data.DataManager;
import com.melnetro.data.RuntimeData;
import com.melnetro.event.LoginEvent;
import com.melnetro.event.LogoutEvent;
import com.melnetro.event.UserInfoEvent;
import com.melnetro.event.star.subs.AstroCommon;
import com.melnetro.faxian.list.FaxianFragment;
import com.melnetro.gongju.GongjuFragment;
import com.melnetro.login.LoginActivity;
import com.melnetro.main.mask.MaskActivity;
import com.melnetro.tip.InfoChecker;
import com.melnetro.user.UserFragment2;
import com.melnetro.utils.ConstellationUtil;
import com.melnetro.utils.DaoUtil;
import com.melnetro.widget.sheet.button.ButtonGroup;
import com.melnetro.yun.YunFragment;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    String THE_INSTALLATION_ID;
    public View btXingyun;
    public View btFaxian;
    public View btGongju;
    public View btUser;
    public ViewPager viewPager;
    /**
     * Page list whose order fixes the indexes the tab handlers pass to setCurrentItem: 0
     * YunFragment, 1 FaxianFragment, 2 GongjuFragment, 3 UserFragment2.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public View loading;

    public Timer timer = new Timer();

    @Override
    public void findViews() {
        setContentView(R.layout.main_activity);
        btXingyun = findViewById(R.id.btXingyun);
        btFaxian = findViewById(R.id.btFaxian);
        btGongju = findViewById(R.id.btGongju);
        btUser = findViewById(R.id.btUser);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        loading = findViewById(R.id.loading);
    }


    @Override
    public void registerEvents() {
        // Sticky registration also hands any AstroCommon or LoginEvent already posted with
        // postSticky to the matching onEventMainThread handler at once, not only later posts.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void init() {
        FaxianFragment.clearCaches();
        // setupTabButton has to come before setupViewPager, whose final performClick on btXingyun
        // relies on the handlers added here.
        setupTabButton();
        setupViewPager();
        initPush();
        checkUpdate();
        checkFeedback();
        checkLogin();
        checkMask();
    }

    /**
     * Both branches end in checkStarPos: with a saved user, the sticky LoginEvent reaches
     * onEventMainThread(LoginEvent) while this activity is registered, and that handler calls it
     * along with saveDeviceToken; without a user it is called directly.
     */
    private void checkLogin() {
        if (AVUser.getCurrentUser() != null) {
            EventBus.getDefault().postSticky(new LoginEvent(true));
        } else {
            checkStarPos();
        }
    }

    private void checkMask() {
        DaoSession daoSession = DaoUtil.getInstance().getDaoSession();
        // Reads the single App settings row; MaskActivity sets isMasked to true in its own init,
        // so later starts of this activity skip the overlay.
        final App app = daoSession.getAppDao().queryBuilder().unique();
        if (!app.getIsMasked()) {
            startActivity(new Intent(getContext(), MaskActivity.class));
            MainActivity.this.overridePendingTransition(-1, -1);
        }
    }

    //开启反馈系统
    private void checkFeedback() {
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.sync();
    }

    private void setupTabButton() {
        ButtonGroup tabButtons = new ButtonGroup();
        tabButtons.add(btXingyun, new ButtonGroup.EventsHandler() {
            @Override
            public void onButtonSelect(View view) {
                // Passing false switches pages without the swipe animation.
                viewPager.setCurrentItem(0, false);
            }
        });

        tabButtons.add(btFaxian, new ButtonGroup.EventsHandler() {

            @Override
            public void onButtonSelect(View view) {
                viewPager.setCurrentItem(1, false);
            }

        });

        tabButtons.add(btGongju, new ButtonGroup.EventsHandler() {

            @Override
            public void onButtonSelect(View view) {
                viewPager.setCurrentItem(2, false);
            }
        });

        tabButtons.add(btUser, new ButtonGroup.EventsHandler() {
            @Override
            public boolean onButtonTouch(final View v, MotionEvent event) {
                boolean ret;
                switch (event.getAction()) {
                    // With no current user, a press opens LoginActivity and is consumed, after
                    // setting loginCode 1 on the LoginEvent kept by DataManager, the value
                    // onEventMainThread(LoginEvent) answers by clicking btUser; with a user logged
                    // in the case falls through to default and the ButtonGroup's normal touch
                    // handling runs.
                    case MotionEvent.ACTION_DOWN:
                        if (AVUser.getCurrentUser() == null) {
                            LoginEvent loginEvent = DataManager.getInstance().get(LoginEvent.class);
                            loginEvent.loginCode = 1;
                            loginEvent.isSilent = false;
                            startActivity(new Intent(getContext(), LoginActivity.class));
                            ret = true;
                            break;
                        }
                    default:
                        ret = super.onButtonTouch(v,event);
                }
                return ret;
            }

            @Override
            public void onButtonSelect(View view) {
                viewPager.setCurrentItem(3, false);
                InfoChecker ic = new InfoChecker(getContext());
                // Runs the info check only when the code check did not intercept; neither result
                // is used further here.
                if (!ic.isCodeCheckIntercepted()) {
                    ic.isInfoCheckIntercepted();
                }

            }
        });
    }


    private void setupViewPager() {
        fragments.add(new YunFragment());
        fragments.add(new FaxianFragment());
        fragments.add(new GongjuFragment());
        fragments.add(new UserFragment2());

        // A limit of 4 covers every other page, so the pager keeps each page's view instead of
        // releasing the distant ones.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        });
        //默认加载显示第一个
        btXingyun.performClick();
    }

    private void checkUpdate() {
        UmengUpdateAgent.update(MainActivity.this);
    }

    /**
     * A logout jumps to the btGongju tab, page 2.
     */
    public void onEventMainThread(LogoutEvent e) {
        btGongju.performClick();
    }

    public void onEventMainThread(LoginEvent e) {
        checkStarPos();
        saveDeviceToken();
        // Only a non-silent login looks at loginCode; code 1, set by the btUser touch handler,
        // selects the user tab, and the code is then reset to 0 so the same event does not trigger
        // it again.
        if (!e.isSilent) {
            switch (e.loginCode) {
                case 1:
                    btUser.performClick();
                    break;
            }
            e.loginCode = 0;
        }

    }

    /**
     * Copies this device's installation id into the logged-in user's deviceToken field;
     * getCurrentUser is read without a check, so this runs after a login. The save runs in the
     * background and its outcome is not acted on.
     */
    public void saveDeviceToken() {
        AVUser currentUser = AVUser.getCurrentUser();
        currentUser.put("deviceToken", AVInstallation.getCurrentInstallation().getInstallationId());
        currentUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Besides unregistering from EventBus, clears the objects held by DataManager, such as the
        // RuntimeData and LoginEvent read above, and stops ShareSDK.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DataManager.getInstance().clear();
        ShareSDK.stopSDK(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {
    }

    /**
     * Keeps the chosen astro in two places: RuntimeData in memory (position and code) and starPos
     * in the App row, which calculateAstroPos reads back when nobody is logged in.
     */
    public void onEventMainThread(AstroCommon e) {

        RuntimeData rd = DataManager.getInstance().get(RuntimeData.class);
        rd.starPos = e.position;
        rd.starCode = e.astro.getCode();

        DaoSession daoSession = DaoUtil.getInstance().getDaoSession();
        App app = daoSession.getAppDao().queryBuilder().unique();
        app.setStarPos(e.position);
        daoSession.update(app);
    }

    private void checkStarPos() {
        int calculateAstroPos = calculateAstroPos();
        AstroList.Astro astro = AstroList.get(calculateAstroPos);
        // Posted sticky, so subscribers that register later still receive the latest position.
        EventBus.getDefault().postSticky(new AstroCommon(calculateAstroPos, astro));
    }

    public void onEventMainThread(UserInfoEvent e) {
        checkStarPos();
    }

    /**
     * Example: no current user and an App row with starPos 5 gives 5; no user and no App row gives
     * 0; with a logged-in user the position comes from ConstellationUtil.astroPos and the stored
     * value is ignored.
     */
    public static int calculateAstroPos() {
        int ret = 0;
        AVUser user = AVUser.getCurrentUser();
        if (user != null) {
            //取用户星座下标
            ret = ConstellationUtil.astroPos(user);
        } else {
            DaoSession daoSession = DaoUtil.getInstance().getDaoSession();
            App app = daoSession.getAppDao().queryBuilder().unique();
            if (app != null) {
                ret = app.getStarPos();
            }
        }
        return ret;
    }

    public static AstroList.Astro userAstro() {
        int calculateAstroPos = calculateAstroPos();
        return AstroList.get(calculateAstroPos);
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public void initPush() {
        // Makes MainActivity the default target for push notifications, then stores this
        // installation's id under deviceToken on the installation record in the background.
        PushService.setDefaultPushCallback(this, MainActivity.class);

        AVInstallation installation = AVInstallation.getCurrentInstallation();
        installation.put("deviceToken", AVInstallation.getCurrentInstallation().getInstallationId());
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {

            }
        });
    }
}
