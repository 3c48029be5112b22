/*
 * Runs the find screen: a tap on btFind checks login and a stored daily draw quota, plays a wave
 * animation and starts a Find task, then a second after it reports hides the overlay and, for a
 * card result, shows the card. showCard fills the card and grows it from nothing; the back face
 * flips to the front with a two-half 3D turn, and toBig and toSmall animate the card between a
 * framed size and full screen while turning the shared arrow. render must run after findViews and
 * once SecretCommon sits in the session, because the layout and both size animations read it. Bus
 * events keep the comment count current.
 */
package com.melnetro.secret.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imocca.imocca.R;
import com.melnetro.dao.SecretFind;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.secret.Find;
import com.melnetro.secret.data.SecretCommon;
import com.melnetro.secret.event.SecretUserActionEvent;
import com.melnetro.secret.types.normal.NormalCommentFragment;
import com.melnetro.secret.wo.util.SecretUtil;
import com.melnetro.task4.Queue;
import com.melnetro.utils.DaoUtil2;
import com.melnetro.utils.DateUtil;
import com.melnetro.utils.Rotate3dAnimation;
import com.melnetro.widget.RatioLayout;

import de.greenrobot.event.EventBus;

public class SecretFindFragment1 extends BaseFragment {
    /**
     * Two faces of the card: showCard shows the back and hides the front, and flipListener swaps
     * them midway through its turn.
     */
    View cardFront, cardBack;
    View root, cardView, btClose, btLike;
    RatioLayout ratioLayout;
    /**
     * cardImg and cardBack come from the same id, so cardImg is the back face seen as an
     * ImageView.
     */
    ImageView ivHead, ivImage, cardImg;
    TextView tvNickname, tvContent, tvViewNum, tvZanNum, tvCommentNum;
    /**
     * The card last passed to showCard; like, the view count and the comment-count refresh all
     * read it, so it is null until a card arrives.
     */
    AVObject card;
    /**
     * Read from the session in render; toBig, toSmall and the back button use it, so they need
     * render to have run.
     */
    SecretCommon common;
    NormalCommentFragment commentFragment;

    View btComment, btFind;
    /**
     * Set at the start of toBig and cleared at the start of toSmall, not at their end; the click
     * handlers pick the next direction from it.
     */
    boolean isBig;
    ImageView wave;
    /**
     * Quota row loaded by the most recent tap of btFind, then decremented and stored by the result
     * callback.
     */
    SecretFind secretFind;

    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * fragment; the delayed result runnable runs there.
     */
    Handler mHandler = new Handler();

    /**
     * Twelve back-face images; shuffleCardBg picks one each time a card is shown.
     */
    int[] cardBgs = new int[]{
            R.drawable.secret_card_star_1,
            R.drawable.secret_card_star_2,
            R.drawable.secret_card_star_3,
            R.drawable.secret_card_star_4,
            R.drawable.secret_card_star_5,
            R.drawable.secret_card_star_6,
            R.drawable.secret_card_star_7,
            R.drawable.secret_card_star_8,
            R.drawable.secret_card_star_9,
            R.drawable.secret_card_star_10,
            R.drawable.secret_card_star_11,
            R.drawable.secret_card_star_12};

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.secret_type_normal_find_fragment, container, false);
    }

    /**
     * Each cast must match the view type in the layout or a ClassCastException follows; render and
     * showCard rely on these fields being set first.
     */
    @Override
    public void findViews() {
        root = getView().findViewById(R.id.root);
        cardView = getView().findViewById(R.id.cardView);
        cardImg = (ImageView) getView().findViewById(R.id.cardBack);
        cardFront = getView().findViewById(R.id.cardFront);
        cardBack = getView().findViewById(R.id.cardBack);
        btComment = getView().findViewById(R.id.btComment);
        ivHead = (ImageView) getView().findViewById(R.id.ivHead);
        ivImage = (ImageView) getView().findViewById(R.id.ivImage);
        tvNickname = (TextView) getView().findViewById(R.id.tvNickname);
        tvContent = (TextView) getView().findViewById(R.id.tvContent);
        tvViewNum = (TextView) getView().findViewById(R.id.tvViewNum);
        tvZanNum = (TextView) getView().findViewById(R.id.tvZanNum);
        tvCommentNum = (TextView) getView().findViewById(R.id.tvCommentNum);
        btClose = getView().findViewById(R.id.btClose);
        ratioLayout = (RatioLayout) getView().findViewById(R.id.ratioLayout);
        btFind = getView().findViewById(R.id.btFind);
        wave = (ImageView) getView().findViewById(R.id.wave);
        btLike = getView().findViewById(R.id.btLike);
        // The comment list is a child fragment declared in the layout, found through the child
        // fragment manager rather than created here.
        commentFragment = (NormalCommentFragment) getChildFragmentManager().findFragmentById(R.id.commentFragment);

    }

    /**
     * Math.random() is in [0, 1), so times 12 it stays below 12 and truncates to an index from 0
     * to 11; a draw of 0.99 gives 11.88, index 11.
     */
    public void shuffleCardBg() {
        // 随机到背景
        cardImg.setImageResource(cardBgs[(int) (Math.random() * cardBgs.length)]);

    }

    @Override
    public void registerEvents() {
        // Registration lets EventBus call onEventMainThread; onDestroy undoes it.
        EventBus.getDefault().register(this);

    }

    /**
     * Adds one like to the shown card, saves it without waiting, and records a SecretUserActivity
     * naming both the liker and the card's author. The current user is dereferenced, so a user
     * must be logged in.
     */
    public void like() {
        card.increment("like");
        card.saveInBackground();
        // The label is refreshed from card straight after the increment instead of waiting for the
        // background save.
        tvZanNum.setText("" + card.getInt("like"));
        AVObject secretUserActivity = AVObject.create("SecretUserActivity");
        secretUserActivity.put("secretID", card.getObjectId());
        secretUserActivity.put("type", "1");
        secretUserActivity.put("authorID", AVUser.getCurrentUser().getObjectId());
        secretUserActivity.put("authorAvatarType", SecretUtil.avatarType() + "");
        secretUserActivity.put("authorNick", SecretUtil.avatarNick());
        secretUserActivity.put("toID", card.getString("authorID"));
        secretUserActivity.put("toAvatarType", card.getString("avatarType"));
        secretUserActivity.put("toNick", card.getString("secretNick"));
        secretUserActivity.saveInBackground();
        // Dropping the listener allows one like per shown card; showCard attaches a fresh one for
        // the next card.
        btLike.setOnClickListener(null);
    }

    @Override
    public void init() {
    }

    /**
     * Fills the card from the object's fields, resets it face down and grows it from scale 0 to 1
     * over 1200 ms; a new background is picked each time.
     */
    public void showCard(AVObject card) {
        shuffleCardBg();

        this.card = card;
        tvNickname.setText(card.getString("secretNick"));
        tvContent.setText(card.getString("content"));
        tvViewNum.setText("" + card.getInt("viewed"));
        tvCommentNum.setText("" + card.getInt("comment"));
        tvZanNum.setText("" + card.getInt("like"));
        ivHead.setImageResource(SecretUtil.astroIconByPost(card));
        // The picture is cached on disk in both original and resized forms and decoded at 250 by
        // 250 pixels.
        Glide.with(getContext()).load(card.getString("picture")).diskCacheStrategy(DiskCacheStrategy.ALL).override(250, 250).into(ivImage);
        root.setVisibility(View.VISIBLE);
        // Each card starts face down; tapping the back runs flipListener.
        cardBack.setVisibility(View.VISIBLE);
        cardFront.setVisibility(View.GONE);
        ViewCompat.setScaleX(cardView, 0);
        ViewCompat.setScaleY(cardView, 0);
        // The empty adapter replaces the listener that closeListener leaves on the view's
        // animator, whose end hides root; without it the grow would hide the overlay when it
        // finishes.
        ViewCompat.animate(cardView).scaleX(1).scaleY(1).setListener(new ViewPropertyAnimatorListenerAdapter()).setDuration(1200).start();

        btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });

    }

    /**
     * Shrinks the card to nothing over 1200 ms and hides the overlay only once the shrink ends, so
     * the card stays visible while it closes.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ViewCompat.animate(cardView).scaleX(0).scaleY(0)
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            root.setVisibility(View.GONE);

                        }
                    }).setDuration(1200).start();

        }
    };

    /**
     * Animates from full screen to the framed card over 300 ms: seven values run together and each
     * frame applies them to the ratio layout, the card's size and position, the image's side
     * margins and the arrow's rotation. The given listener hears the animator's start and end.
     */
    public void toSmall(Animator.AnimatorListener listener) {
        isBig = false;

        // Framed size is 100 px narrower than the root and 1.2 times as tall as wide. With
        // root_width 1080 that is 980 by 1176, centred with a 50 px left margin.
        int width = common.root_width - 100;
        int height = (int) (width * 1.2);
        // 97 dp converted to pixels; at density 2 that is 194 px.
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());

        PropertyValuesHolder ratio = PropertyValuesHolder.ofFloat("ratio", 1f, 0.5f);
        // The image gains side margins growing from 0 to 10 dp as the card shrinks.
        PropertyValuesHolder img = PropertyValuesHolder.ofInt("margin", 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        // The arrow turns from -90 back to 0 degrees, undoing toBig.
        PropertyValuesHolder degree = PropertyValuesHolder.ofInt("rotate", -90, 0);
        // Full screen starts 200 px above the top and is root_height + 200 tall, so its bottom
        // edge meets the root's bottom.
        PropertyValuesHolder top_v = PropertyValuesHolder.ofInt("top", -200, top);
        PropertyValuesHolder width_v = PropertyValuesHolder.ofInt("width", common.root_width, width);
        PropertyValuesHolder height_v = PropertyValuesHolder.ofInt("height", common.root_height + 200, height);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(ratio, img, alpha, degree, top_v, width_v, height_v);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue("ratio");
                int margin = (int) animation.getAnimatedValue("margin");
                float alpha = (float) animation.getAnimatedValue("alpha");
                int rotate = (int) animation.getAnimatedValue("rotate");
                int top = (int) animation.getAnimatedValue("top");
                int width = (int) animation.getAnimatedValue("width");
                int height = (int) animation.getAnimatedValue("height");
                ratioLayout.setScale(ratio);

                // The layout params are changed in place, so requestLayout is needed for the new
                // size to take effect.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();

                lp.width = width;
                lp.height = height;
                lp.topMargin = top;
                // Recomputed each frame so the card stays horizontally centred as its width
                // changes; at width 1080 on a 1080 root the margin is 0.
                lp.leftMargin = (common.root_width - width) / 2;
                cardView.requestLayout();

                View view = getView().findViewById(R.id.ivImage);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.leftMargin = margin;
                params.rightMargin = margin;

                view.requestLayout();

                common.arrow.setRotation(rotate);
            }
        });
        // The caller's listener is added to the same animator, letting it act once the shrink
        // ends.
        animator.addListener(listener);
        animator.start();

    }

    /**
     * Shrinks with a listener that does nothing.
     */
    public void toSmall() {
        toSmall(new AnimatorListenerAdapter() {


        });
    }

    /**
     * Reverse of toSmall: over 300 ms the card grows from the framed size to full screen, the
     * image margins drop to 0 and the arrow turns to -90 degrees. No end listener is taken.
     */
    public void toBig() {
        isBig = true;
        int width = common.root_width - 100;
        int height = (int) (width * 1.2);
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());
        // The arrow's pivot is put at its centre, from its size at this moment, so it spins in
        // place; the pivot stays set for later toSmall turns.
        common.arrow.setPivotX(common.arrow.getWidth()/2);
        common.arrow.setPivotY(common.arrow.getHeight() / 2);
        PropertyValuesHolder ratio = PropertyValuesHolder.ofFloat("ratio", 0.5f, 1f);
        PropertyValuesHolder img = PropertyValuesHolder.ofInt("margin", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder degree = PropertyValuesHolder.ofInt("rotate", 0, -90);
        PropertyValuesHolder top_v = PropertyValuesHolder.ofInt("top",top , -200);
        PropertyValuesHolder width_v = PropertyValuesHolder.ofInt("width", width, common.root_width);
        PropertyValuesHolder height_v = PropertyValuesHolder.ofInt("height", height, common.root_height + 200);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(ratio, img, alpha, degree,top_v, width_v, height_v);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue("ratio");
                int margin = (int) animation.getAnimatedValue("margin");
                int rotate = (int) animation.getAnimatedValue("rotate");
                int top = (int) animation.getAnimatedValue("top");
                int width = (int) animation.getAnimatedValue("width");
                int height = (int) animation.getAnimatedValue("height");

                ratioLayout.setScale(ratio);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                lp.topMargin = top;
                lp.leftMargin = (common.root_width - width) / 2;
                cardView.requestLayout();
                View view = getView().findViewById(R.id.ivImage);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.leftMargin = margin;
                params.rightMargin = margin;

                view.requestLayout();
                common.arrow.setRotation(rotate);

            }
        });
        animator.start();
    }

    /**
     * Sizes the views from the shared SecretCommon and wires every click handler. Design sizes are
     * multiplied by common.scale and truncated: at scale 1.5, btFind becomes 118 by 153 px with an
     * 877 px left margin.
     */
    public void render() {
        common = getSession().get(SecretCommon.class);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btFind.getLayoutParams();
        params.width = (int) (79 * common.scale);
        params.height = (int) (102 * common.scale);
        params.bottomMargin = (int) (50 * common.scale);
        params.leftMargin = (int) (585 * common.scale);
        btFind.requestLayout();

        // The wave is 300 scaled units square, left of btFind, with the same scaled bottom margin
        // of 50.
        params = (RelativeLayout.LayoutParams) wave.getLayoutParams();
        params.width = (int) (300 * common.scale);
        params.height = (int) (300 * common.scale);
        params.leftMargin = (int) (380 * common.scale);
        params.bottomMargin = (int) (50 * common.scale);
        wave.requestLayout();

        // Starts the card in the framed layout that toSmall ends in, so the first toBig begins
        // where the card already is.
        int width = common.root_width - 100;
        int height = (int) (width * 1.2);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.leftMargin = (common.root_width - width) / 2;
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());
        cardView.requestLayout();

        btClose.setOnClickListener(closeListener);

        // Only the back face starts the flip; once it is hidden the front takes no flip taps.
        cardBack.setOnClickListener(flipListener);

        // Tapping the card switches between the framed and full-screen sizes.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });

        // The text needs its own handler because setting a click listener makes it clickable, so
        // its taps no longer reach the card.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });

        // Back first returns a full-screen card to the framed size, and closes the activity only
        // when the card is already framed.
        common.btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBig) {
                    toSmall();
                } else {
                    getActivity().finish();
                }
            }
        });

        // Comments open in full screen: the card is enlarged if needed and the list is fetched for
        // the shown card.
        btComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBig) {
                    toBig();
                }

                commentFragment.fetchList(card);
            }
        });

        setFind();

    }

    /**
     * Wires btFind: a tap is refused without a login or once the stored quota reaches 0; otherwise
     * it starts the wave and the search, and one second after the search reports it handles the
     * outcome.
     */
    public void setFind() {
        btFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AVUser.getCurrentUser() == null) {
                    toast("请先登录");
                    return;
                }
                AVAnalytics.onEvent(getContext(), "Android_ClickSecretFind");

                // greenDAO's unique() gives null when the table is empty, which means first use
                // here, and fails when more than one row exists.
                secretFind = DaoUtil2.getSecretFindDao().queryBuilder().unique();

                if (secretFind == null) {
                    secretFind = new SecretFind();
                }

                // On a first tap the expiry is null, so the count is set to 10 and the tap goes
                // on; after ten cards have arrived the count reads 0 and taps are refused until
                // the expiry time passes. The reset lives only in memory until a card arrives.
                Long findExpire = secretFind.getFindExpire();

                // 首次使用或已过期：重置当天的寻秘次数
                if (findExpire == null || findExpire < System.currentTimeMillis()) {
                    secretFind.setFindExpire(DateUtil.getTimesnight());
                    secretFind.setFindCount(10);
                }
                final int count = secretFind.getFindCount();
                if (count < 1) {
                    toast("今天的寻秘次数已经耗尽，开始积蓄哟！");
                    return;
                }

                // The wave frame animation is loaded for each tap, kept in drawable and started on
                // the wave view; the delayed result clears it.
                drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.secret_wave_anim);
                wave.setImageDrawable(drawable);
                drawable.start();
                // The overlay is shown with the card scaled to 0, so only the wave appears until
                // showCard grows the card.
                ViewCompat.setScaleX(cardView, 0);
                ViewCompat.setScaleY(cardView, 0);
                root.setVisibility(View.VISIBLE);

                // Raised above its siblings so the overlay draws on top.
                SecretFindFragment1.this.getView().bringToFront();
                Find find = new Find(getContext());

                // done gets the finished queue and any error; the outcome is handled only after
                // 1000 ms on mHandler.
                find.start(new Queue.CallbackAdapter() {
                    public void done(final Queue queue, final Throwable e) {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Wave and overlay are hidden for every outcome; a card result
                                // makes root visible again inside showCard.
                                wave.setImageDrawable(null);
                                root.setVisibility(View.GONE);
                                // The user left the screen meanwhile: no card to show.
                                if (!isAdded()) return;

                                // On error the queue is not read.
                                if (e != null) {

                                    toast("网络异常，请检查或稍后重试～");
                                    return;
                                }
                                // The code picks the outcome: 0 ends with a toast and no card, 1
                                // carries a card under "card", and any other code gets an
                                // unknown-type toast.
                                int code = queue.getInt("code");
                                switch (code) {
                                    case 0:
                                        toast("呀！星星迷路了！");
                                        break;
                                    case 1:
                                        AVObject card = (AVObject) queue.get("card");

                                        // A draw is counted only when a card arrives, one off the
                                        // latest tap's row so two taps in flight use two. deleteAll
                                        // before insert keeps the table at a single row.
                                        secretFind.setFindCount(secretFind.getFindCount() - 1);
                                        DaoUtil2.getSecretFindDao().deleteAll();
                                        DaoUtil2.getSecretFindDao().insertOrReplace(secretFind);

                                        // showCard writes the view count before this view is
                                        // added, so the label is set again after the increment.
                                        showCard(card);
                                        card.increment("viewed");
                                        card.saveInBackground();
                                        tvViewNum.setText("" + card.getInt("viewed"));
                                        break;
                                    default:
                                        toast("收到未知卡片类型，请等待后续版本更新");
                                        break;
                                }
                            }
                        }, 1000);
                    }
                });

            }
        });
    }

    /**
     * Wave animation of the latest tap.
     */
    AnimationDrawable drawable;

    /**
     * EventBus delivers to this method on the main thread because of its name; it reads card,
     * which showCard sets.
     */
    public void onEventMainThread(SecretUserActionEvent ev) {
        tvCommentNum.setText("" + card.getInt("comment"));
    }

    /**
     * Flips the card from back to front in two 750 ms halves about its centre. The first half ends
     * at -90 degrees, edge-on, and only then are the faces swapped so the switch is never seen;
     * the second runs from -270 to -360, the same angles as 90 to 0, laying the front flat.
     * fillAfter keeps each half's end pose.
     */
    View.OnClickListener flipListener = new View.OnClickListener() {

        public void onClick(View v) {
            Rotate3dAnimation animation = new Rotate3dAnimation(0, -90, cardView.getWidth() / 2, cardView.getHeight() / 2, 500f, true);
            animation.setDuration(750);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cardBack.setVisibility(View.GONE);
                    cardFront.setVisibility(View.VISIBLE);

                    // The centre is taken from the card's size again when the second half starts.
                    Animation secondHalf = new Rotate3dAnimation(-270, -360, cardView.getWidth() / 2, cardView.getHeight() / 2, 500f, false);
                    secondHalf.setFillAfter(true);
                    secondHalf.setDuration(750);
                    secondHalf.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    cardView.startAnimation(secondHalf);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cardView.startAnimation(animation);

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEvents so the bus stops holding and calling this fragment.
        EventBus.getDefault().unregister(this);
    }
}
