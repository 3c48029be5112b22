/*
 * Hosts the secret screen: a starry background cropped and scaled to the screen, a marquee of
 * banner posts, and buttons for the user's own area and for finding a card. findViews,
 * registerEvents and init override the base activity; init puts a SecretCommon into the session
 * and loads the banners. onResume calls render, which waits for root's layout pass, stores its
 * size and shared views in that SecretCommon, then crops the background, sizes the child views
 * against a 750-unit-wide design and renders the four fragments. onPause cancels the marquee timer
 * and the two background animators that render starts. A tap on the find button spends one find
 * from an allowance kept in a SecretFind row, runs the Find queue, and hands the returned card to
 * the fragment chosen by its type code.
 */
package com.melnetro.secret;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseFragmentActivity;
import com.melnetro.dao.SecretFind;
import com.melnetro.secret.data.SecretCommon;
import com.melnetro.secret.pub.SecretPubFragment;
import com.melnetro.secret.types.exam.ExamFindFragment;
import com.melnetro.secret.types.normal.NormalFindFragment;
import com.melnetro.secret.types.test.TestFindFragment;
import com.melnetro.secret.wo.SecretWoActivity;
import com.melnetro.secret.wo.util.SecretUtil;
import com.melnetro.task4.Queue;
import com.melnetro.utils.DaoUtil2;
import com.melnetro.utils.DateUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SecretActivity extends BaseFragmentActivity {
    View loading;

    SecretCommon common;
    ImageView ivBg;
    ImageView wave;
    ImageView btRocket;
    View root;
    View btBack;
    View arrow;
    View btPub;
    View btWo;
    View btFind;
    View btShare;
    TextView marqueeView;
    /**
     * Banner posts for the marquee; init replaces this empty list with the session's secretBanners
     * value, and runMarquee picks from it at random.
     */
    List<AVObject> mList = new LinkedList<>();
    /**
     * Also serves as the marquee's busy flag: it is non-null while a text scrolls and reset to
     * null when the scroll ends, and the timer only starts a new scroll when it is null.
     */
    AVObject avObject; //跑马灯当前显示的条目
    /**
     * Created with the activity on the main thread, so runnables posted here from the timer thread
     * or the Find callback run on the UI thread.
     */
    Handler mHandler = new Handler();
    SecretFind secretFind;
    Timer timer; // the marquee's timer, cancelled on pause
    ObjectAnimator bgRotate, bgDrift; // the background's endless animations, cancelled on pause
    View tvWo;
    View tvFaBu;
    View tvXunMi;
    ViewGroup qingGanQingSu_layout;
    ViewGroup tuCaoDaHui_layout;
    ViewGroup woXingWoXiu_layout;

    /**
     * These fragments come from the layout; render and showCard are called on them below.
     */
    SecretPubFragment secretPubFragment;
    NormalFindFragment findFragment;
    ExamFindFragment examFragment;
    TestFindFragment testFragment;

    @Override
    public void findViews() {
        setContentView(R.layout.secret_activity);

        loading = findViewById(R.id.loading);
        // The loading view stays up until the delayed step in onRender sizes the views and hides
        // it.
        loading.setVisibility(View.VISIBLE);

        ivBg = (ImageView) findViewById(R.id.ivBg);
        root = findViewById(R.id.root);
        btBack = findViewById(R.id.btBack);
        arrow = findViewById(R.id.arrow);
        btPub = findViewById(R.id.btPub);
        btWo = findViewById(R.id.btWo);
        btFind = findViewById(R.id.btFind);
        btShare = findViewById(R.id.btShare);
        tvWo = findViewById(R.id.woDe_tv);
        tvFaBu = findViewById(R.id.faBu_tv);
        tvXunMi = findViewById(R.id.xunMi_tv);
        wave = (ImageView) findViewById(R.id.wave);

        // The fragments are declared in the layout, so they are looked up by id after
        // setContentView instead of being added by a transaction.
        secretPubFragment = (SecretPubFragment) getSupportFragmentManager().findFragmentById(R.id.pubFragment);
        findFragment = (NormalFindFragment) getSupportFragmentManager().findFragmentById(R.id.findFragment);
        examFragment = (ExamFindFragment) getSupportFragmentManager().findFragmentById(R.id.examFragment);
        marqueeView = (TextView) findViewById(R.id.marqueeView);

        testFragment = (TestFindFragment) getSupportFragmentManager().findFragmentById(R.id.testFragment);
        btRocket = (ImageView) findViewById(R.id.btRocket);
        tuCaoDaHui_layout = (ViewGroup) findViewById(R.id.tuCaoDaHui_layout);
        qingGanQingSu_layout = (ViewGroup) findViewById(R.id.qingGanQingSu_layout);
        woXingWoXiu_layout = (ViewGroup) findViewById(R.id.woXingWoXiu_layout);
    }

    @Override
    public void registerEvents() {
        btWo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AVUser.getCurrentUser() == null) {
                    // Both the wo button and the find button require a signed-in AVUser; otherwise
                    // they only show a toast.
                    toast("请先登录");
                } else {
                    AVAnalytics.onEvent(getContext(), "Android_ClickSecretWo");

                    open(SecretWoActivity.class);
                }

            }
        });


        setFind();
    }

    @Override
    public void init() {
        // The object returned by put is kept as common, the instance that render fills with sizes
        // and views.
        common = getSession().put(SecretCommon.class, new SecretCommon());
        // The cast is unchecked; the session must hold a List of AVObject under secretBanners,
        // which runMarquee reads.
        mList = (List<AVObject>) getSession().get("secretBanners");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rendering runs on every resume, because onPause cancels the timer and animators that
        // rendering starts.
        render();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) timer.cancel();
        if (bgRotate != null) bgRotate.cancel();
        if (bgDrift != null) bgDrift.cancel();
    }

    public void render() {
        // Posting to root defers the work until after the pending layout pass, so getWidth and
        // getHeight return real sizes instead of 0.
        root.post(new Runnable() {

            @Override
            public void run() {
                getSession().put(SecretCommon.class, common); // SecretWoActivity puts its own
                common.root_width = root.getWidth();
                common.root_height = root.getHeight();
                common.arrow = arrow;
                common.btPub = btPub;
                common.btBack = btBack;
                common.btShare = btShare;
                // All design sizes below assume a screen 750 units wide; for example, a 1080-pixel
                // root gives a scale of 1.44, so a 90-unit view becomes (int) 129.6 = 129 px.
                common.scale = common.root_width / 750f; //最底层屏幕缩放
                onRender();
                // The fragments render only after common holds the root size, the scale and the
                // shared views.
                secretPubFragment.render(btRocket, qingGanQingSu_layout, tuCaoDaHui_layout, woXingWoXiu_layout);
                findFragment.render();
                testFragment.render();
                examFragment.render();
            }
        });
    }

    public void onRender() {
        // Height-to-width ratio of the root; a 1080 by 1920 root gives about 1.778.
        float scale = (float)common.root_height/(float)common.root_width;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.secret_bg2);
        int width = bitmap.getWidth();
        // The crop gets the screen's aspect at the bitmap's width; for example, a 750-pixel-wide
        // bitmap and a ratio of 1.778 give (int) 1333.3 = 1333. createBitmap needs this to be no
        // more than the bitmap's height, so the image must be at least as tall, relative to its
        // width, as the screen.
        int height  = (int) (bitmap.getWidth() * scale);

        // Starting at getHeight() - height keeps the bottom of the image and cuts any extra from
        // the top.
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - height, width, height);
        ivBg.setImageBitmap(dstBitmap);
        // A crop of the whole image is the image itself, which is now shown.
        if (dstBitmap != bitmap) bitmap.recycle();

        // Sizing of the other views and hiding of the loading view run 80 ms later on the UI
        // thread, after the cropped background is set.
        ivBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                postWidthHeight();
                loading.setVisibility(View.GONE);
            }
        }, 80);

        // This runs on every render; each call makes a new Timer, and onPause cancels the one held
        // in timer.
        runMarquee();
    }

    /**
     * Each width, height and margin below is a design value in 750-wide units times common.scale,
     * truncated by the int cast, and it also starts the background animation.
     */
    private void postWidthHeight() {
        final ImageView ivBgAnim1 = (ImageView) findViewById(R.id.ivBg_anim1);
        final ImageView ivBgAnim2 = (ImageView) findViewById(R.id.ivBg_anim2);
        ImageView ivBgAnim3 = (ImageView) findViewById(R.id.ivBg_anim3);
        ImageView ivBgAnim4 = (ImageView) findViewById(R.id.ivBg_anim4);
        ImageView ivBgAnim5 = (ImageView) findViewById(R.id.ivBg_anim5);
        // Only the fifth layer is made visible here; the other layers keep the visibility set in
        // the layout.
        ivBgAnim5.setVisibility(View.VISIBLE);

        //显示背景图
        int bgWidth = 750;
        int bgHeight = 700;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBgAnim1.getLayoutParams();
        layoutParams.width = (int) (bgWidth * common.scale);
        layoutParams.height = (int) (bgHeight * common.scale);
        // The params object is changed in place, so requestLayout is needed for the new size to
        // take effect.
        ivBgAnim1.requestLayout();

        layoutParams = (RelativeLayout.LayoutParams) ivBgAnim2.getLayoutParams();
        layoutParams.width = (int) (90 * common.scale);
        layoutParams.height = (int) (90 * common.scale);
        ivBgAnim2.requestLayout();

        layoutParams = (RelativeLayout.LayoutParams) ivBgAnim3.getLayoutParams();
        layoutParams.width = (int) (70 * common.scale);
        layoutParams.height = (int) (70 * common.scale);
        ivBgAnim3.requestLayout();

        layoutParams = (RelativeLayout.LayoutParams) ivBgAnim4.getLayoutParams();
        layoutParams.width = (int) (18 * common.scale);
        layoutParams.height = (int) (18 * common.scale);
        ivBgAnim4.requestLayout();


        // Only the first two layers are animated; layers 3 and 4 are only sized, and layer 5 is
        // only shown.
        setBGAnimation(ivBgAnim1, ivBgAnim2);

        //我的按钮
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btWo.getLayoutParams();
        params.width = (int) (102 * common.scale);
        params.height = (int) (105 * common.scale);
        params.bottomMargin = (int) (49 * common.scale);
        params.leftMargin = (int) (90 * common.scale);
        btWo.requestLayout();

        //火箭
        int rocketWidth = 89;
        int rocketHeight = 150;
        int rocketMarginLeft = 330;
        int rocketMarginBottom = 64;
        params = (RelativeLayout.LayoutParams) btRocket.getLayoutParams();
        params.width = (int) (rocketWidth * common.scale);
        params.height = (int) (rocketHeight * common.scale);
        params.bottomMargin = (int) (rocketMarginBottom * common.scale);
        params.leftMargin = (int) (rocketMarginLeft * common.scale);
        // setLayoutParams with the same object also schedules a new layout, so it has the same
        // effect as requestLayout elsewhere.
        btRocket.setLayoutParams(params);

        //寻秘按钮
        int xunMiBtWidth = 79;
        int xunMiBtHight = 102;
        int xunMiBtMarginBottom = 50;
        int xunMiBtMarginLeft = 585;
        params = (RelativeLayout.LayoutParams) btFind.getLayoutParams();
        params.width = (int) (xunMiBtWidth * common.scale);
        params.height = (int) (xunMiBtHight * common.scale);
        params.bottomMargin = (int) (xunMiBtMarginBottom * common.scale);
        params.leftMargin = (int) (xunMiBtMarginLeft * common.scale);
        btFind.requestLayout();

        //我的
        int woTvMarginLeft = 100;
        int woTvMarginBottom = 18;
        params = (RelativeLayout.LayoutParams) tvWo.getLayoutParams();
        // Text labels keep their content height; only their margins scale.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.bottomMargin = (int) (woTvMarginBottom * common.scale);
        params.leftMargin = (int) (woTvMarginLeft * common.scale);
        tvWo.requestLayout();

        //发布
        int faBuTvMarginBottom = 18;
        // The publish label gets no left margin here, so its horizontal position stays as the
        // layout sets it.
        params = (RelativeLayout.LayoutParams) tvFaBu.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.bottomMargin = (int) (faBuTvMarginBottom * common.scale);
        tvFaBu.requestLayout();

        //寻秘
        int xunMiTvMarginBottom = 18;
        int xunMiTvMarginLeft = 600;
        params = (RelativeLayout.LayoutParams) tvXunMi.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.bottomMargin = (int) (xunMiTvMarginBottom * common.scale);
        params.leftMargin = (int) (xunMiTvMarginLeft * common.scale);
        tvXunMi.requestLayout();

        //波浪
        int waveWidth = 300;
        int waveHeight = 300;
        int waveMarginLeft = 380;
        int waveMarginBottom = 50;
        params = (RelativeLayout.LayoutParams) wave.getLayoutParams();
        params.width = (int) (waveWidth * common.scale);
        params.height = (int) (waveHeight * common.scale);
        params.leftMargin = (int) (waveMarginLeft * common.scale);
        params.bottomMargin = (int) (waveMarginBottom * common.scale);
        wave.requestLayout();

        //secretPubFragment
        int pubFragmentLayoutWidth = 80;
        int pubFragmentLayoutHeight = 80;
        LinearLayout.LayoutParams layoutParam = null;
        // Only the first child of each of the three publish groups is sized, to 80 by 80 units
        // (115 px at a scale of 1.44), so each group needs at least one child.
        layoutParam = (LinearLayout.LayoutParams) qingGanQingSu_layout.getChildAt(0).getLayoutParams();
        layoutParam.width = (int) (pubFragmentLayoutWidth * common.scale);
        layoutParam.height = (int) (pubFragmentLayoutHeight * common.scale);
        qingGanQingSu_layout.requestLayout();

        layoutParam = (LinearLayout.LayoutParams) tuCaoDaHui_layout.getChildAt(0).getLayoutParams();
        layoutParam.width = (int) (pubFragmentLayoutWidth * common.scale);
        layoutParam.height = (int) (pubFragmentLayoutHeight * common.scale);
        tuCaoDaHui_layout.requestLayout();

        layoutParam = (LinearLayout.LayoutParams) woXingWoXiu_layout.getChildAt(0).getLayoutParams();
        layoutParam.width = (int) (pubFragmentLayoutWidth * common.scale);
        layoutParam.height = (int) (pubFragmentLayoutHeight * common.scale);
        woXingWoXiu_layout.requestLayout();
    }

    /**
     * Gives the first layer its star background and starts two endless animators, kept in bgRotate
     * and bgDrift so onPause can cancel them.
     */
    private void setBGAnimation(final ImageView ivBgAnim1, final ImageView ivBgAnim2) {
        ivBgAnim1.setBackgroundResource(R.drawable.starrysky1_2x);
        // The two start delays stagger the animations. Both repeat in REVERSE mode until a pause.
        ivBgAnim1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Turns from 0 to -90 degrees over 40 s and then back, so one full swing takes 80
                // s.
                ObjectAnimator animator = bgRotate = ObjectAnimator.ofFloat(ivBgAnim1, "rotation", 0, -90);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(40000);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
                animator.start();
            }
        }, 50);

        ivBgAnim2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Slides 50 px to the right over 10 s and then back.
                ObjectAnimator animator = bgDrift = ObjectAnimator.ofFloat(ivBgAnim2, "translationX", 0, 50f);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(10000);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
                animator.start();
            }
        }, 100);
    }

    /**
     * Does nothing when there are no banners. Otherwise the timer first fires after 1 s and then
     * every 3 to 6 s, with the period picked once per call. Each tick that finds no text scrolling
     * starts a scroll with a random banner.
     */
    public void runMarquee() {
        if(!mList.isEmpty()){
            timer = new Timer();
            timer.schedule(new TimerTask() {

               @Override
               public void run() {
                   if(avObject == null){ //当前没有显示，才开始设置
                       // Math.random() times the size, truncated, gives an index from 0 to size-1;
                       // for example, 0.73 with 5 items gives index 3.
                       avObject = mList.get((int) (Math.random() * mList.size()));
                       // TimerTask runs on the timer's own thread, so the view changes are posted
                       // to the main thread through mHandler.
                       mHandler.post(new Runnable() {

                           @Override
                           public void run() {
                               String content = avObject.getString("content");
                               // The shown text is a random name from SecretUtil followed by the
                               // banner's content field.
                               marqueeView.setText(SecretUtil.randomName() + content);
                               // Measuring with unspecified specs (0) gives the full single-pass
                               // width of the text, which sets both the end position and the
                               // duration.
                               marqueeView.measure(0, 0); // must call measure!
                               int width = marqueeView.getMeasuredWidth(); // get width
                               // The text starts just past the right edge of the root and ends at
                               // -width, just past the left edge, so it crosses the whole screen.
                               ViewCompat.setTranslationX(marqueeView, common.root_width);
                               // Duration is 20 ms per pixel of text width; for example, 400 px of
                               // text scrolls for 8000 ms, and the linear interpolator keeps the
                               // pace even within one scroll.
                               ViewCompat.animate(marqueeView).translationX(-width).setListener(new ViewPropertyAnimatorListenerAdapter() {

                                   @Override

                                   public void onAnimationEnd(View view) {
                                       // Clearing avObject lets the next timer tick start another
                                       // scroll.
                                       avObject = null;
                                   }
                               }).setInterpolator(new LinearInterpolator()).setDuration(width * 20).start();
                           }

                           // 全角字符转半角
                           public String ToDBC(String input) {
                               char[] c = input.toCharArray();
                               for (int i = 0; i < c.length; i++) {
                                   // The ideographic space U+3000 becomes an ASCII space.
                                   if (c[i] == 12288) {
                                       c[i] = (char) 32;
                                       continue;
                                   }
                                   // The range U+FF01 to U+FF5E shifts down by 0xFEE0 to ASCII;
                                   // for example, a full-width A (65313) becomes 65.
                                   if (c[i] > 65280 && c[i] < 65375)
                                       c[i] = (char) (c[i] - 65248);
                               }
                               return new String(c);
                           }
                       });
                   }
               }
           }, 1000, 3000 + (long) (Math.random() * 3000));
        }
    }

    /**
     * Wires the find button: it checks login, tops up and checks the find allowance, runs Find,
     * then shows the card.
     */
    public void setFind() {
        btFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AVUser.getCurrentUser() == null) {
                    toast("请先登录");
                } else {
                    AVAnalytics.onEvent(getContext(), "Android_ClickSecretFind");
                    // unique() gives null when no row exists, and a fresh SecretFind is then used
                    // in memory only.
                    secretFind = DaoUtil2.getSecretFindDao().queryBuilder().unique();
                    if(secretFind == null){
                        secretFind = new SecretFind();
                    }
                    final Long expire = secretFind.getFindExpire();
                    // A missing or passed expiry adds 10 finds and sets a new expiry from
                    // DateUtil.getTimesnight(); unused finds carry over, so a stored count of 2
                    // becomes 12.
                    if(expire == null || expire < System.currentTimeMillis()){
                        secretFind.setFindExpire(DateUtil.getTimesnight());
                        secretFind.setFindCount(secretFind.getFindCount() + 10);
                    }
                    final int count = secretFind.getFindCount();
                    if(count < 1) {
                       toast("今天的寻秘次数已经耗尽，开始积蓄哟！");
                    } else {
                        // The wave animation plays while the request runs and is cleared in the
                        // delayed callback.
                        AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.secret_wave_anim);
                        wave.setImageDrawable(drawable);
                        drawable.start();

                        // A new Find queue is made for each tap, and its tasks run once start is
                        // called.
                        Find find = new Find(getContext());
                        find.start(new Queue.CallbackAdapter() {
                           @Override
                           public void done(final Queue q, final Throwable e) {
                               // The outcome is handled 1 s after the queue finishes, on the main
                               // thread through mHandler, so the wave keeps playing that long.
                               mHandler.postDelayed(new Runnable() {
                                   @Override
                                   public void run() {
                                       wave.setImageDrawable(null);
                                       // The user left the screen meanwhile: its cards are gone.
                                       if (getSupportFragmentManager().isDestroyed()) return;

                                       // e is the queue's failure, from either the HTTP request or
                                       // a cloud query in Find.
                                       if(e != null){
                                           toast("网络异常，请检查或稍后重试～");

                                       } else if(!q.getBoolean("valid")){
                                           toast("呀！星星迷路了！");

                                       } else {
                                           int code = q.getInt("code");
                                           // Takes one from the row of the latest tap, so each of two
                                           // taps in flight uses a find. The new expiry and the
                                           // decremented count are saved only here.
                                           secretFind.setFindCount(secretFind.getFindCount() - 1);
                                           // deleteAll followed by insertOrReplace leaves a single
                                           // row, which the unique() lookup above relies on.
                                           DaoUtil2.getSecretFindDao().deleteAll();
                                           DaoUtil2.getSecretFindDao().insertOrReplace(secretFind);

                                           AVObject obj = (AVObject) q.get("card");
                                           // Each code from Find goes to the fragment for its
                                           // class: 1 for SecretUserPost, 2 for SecretExam, 3 for
                                           // SecretPsychtest.
                                           switch (code) {
                                               case 1:
                                                   findFragment.showCard(obj);
                                                   break;
                                               case 2:
                                                   examFragment.showCard(obj);
                                                   break;
                                               case 3:
                                                   testFragment.showCard(obj);
                                                   break;
                                               default:
                                                   toast("收到未知卡片类型，请等待后续版本更新");
                                                   break;
                                           }
                                       }
                                   }
                               }, 1000);
                           }
                       });
                    }
                }
            }
        });
    }

}
