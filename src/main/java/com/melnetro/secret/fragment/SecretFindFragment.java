/*
 * Drives a card-reveal screen. A find button checks a locally stored daily quota and runs a
 * background Find job; once the job calls back, a cloud post is shown as a card that scales in,
 * flips from back to front, and toggles between a compact and an expanded layout. render must run
 * after findViews. It reads the session's SecretCommon, which holds the screen size, scale and the
 * shared arrow and back button that the layout and animation methods depend on. The card field
 * holds the post on screen, and isBig decides what each tap does.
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
import com.melnetro.secret.wo.SecretCommentFragment;
import com.melnetro.secret.wo.util.SecretUtil;
import com.melnetro.task4.Queue;
import com.melnetro.utils.DaoUtil2;
import com.melnetro.utils.DateUtil;
import com.melnetro.utils.Rotate3dAnimation;
import com.melnetro.widget.RatioLayout;

import de.greenrobot.event.EventBus;

public class SecretFindFragment extends BaseFragment {

    View root;
    View cardView;
    View cardFront, cardBack;
    ImageView cardImg;
    ImageView ivHead, ivImage;
    TextView tvNickname, tvContent;
    TextView tvViewNum, tvZanNum, tvCommentNum;
    View btFind;
    View btClose, btLike, btComment;
    ImageView wave;
    AnimationDrawable drawable;
    /**
     * The post currently on screen. showCard sets it; like, the comment button and
     * onEventMainThread read it.
     */
    AVObject card;
    RatioLayout ratioLayout;
    SecretCommentFragment commentFragment;

    /**
     * The single local quota row. It is reloaded from the DAO on each find tap and written back
     * only after a card arrives.
     */
    SecretFind secretFind;

    /**
     * Posts the Find result one second late. It runs the Runnable on the looper of the thread that
     * created the fragment.
     */
    Handler mHandler = new Handler();

    /**
     * Twelve back-face images; shuffleCardBg picks one at random for each card shown.
     */
    int[] cardBgs = new int[]{R.drawable.secret_card_star_1, R.drawable.secret_card_star_2,
            R.drawable.secret_card_star_3, R.drawable.secret_card_star_4,
            R.drawable.secret_card_star_5, R.drawable.secret_card_star_6,
            R.drawable.secret_card_star_7, R.drawable.secret_card_star_8,
            R.drawable.secret_card_star_9, R.drawable.secret_card_star_10,
            R.drawable.secret_card_star_11, R.drawable.secret_card_star_12,};
    /**
     * Filled in render. The sizing and animation code reads root_width, root_height, scale, arrow
     * and btBack from it.
     */
    SecretCommon common;
    /**
     * Set at the start of toBig and toSmall, so a tap during the 300 ms animation already sees the
     * new state.
     */
    boolean isBig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.secret_find_fragment, container, false);
    }

    @Override
    public void findViews() {
        root = getView().findViewById(R.id.root);
        cardView = getView().findViewById(R.id.cardView);
        // Same id as cardBack, so this is the same view, cast to ImageView so shuffleCardBg can
        // set its image.
        cardImg = (ImageView) getView().findViewById(R.id.cardBack);
        cardFront = getView().findViewById(R.id.cardFront);
        cardBack = getView().findViewById(R.id.cardBack);
        btComment=getView().findViewById(R.id.btComment);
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
        // Declared in the inflated layout, so it is found through the child fragment manager
        // rather than created here.
        commentFragment=(SecretCommentFragment) getChildFragmentManager().findFragmentById(R.id.commentFragment);
    }

    public void shuffleCardBg() {
        // Math.random() lies in [0,1), so scaling by 12 and truncating gives an index from 0 to
        // 11; for example, 0.95 gives 11.
        cardImg.setImageResource(cardBgs[(int) (Math.random() * cardBgs.length)]);
    }

    @Override
    public void registerEvents() {
        // Registration lets onEventMainThread receive SecretUserActionEvent posts until onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Increments the card's like counter, saves it asynchronously and shows the count read back
     * from the card. It then stores a SecretUserActivity record that links the current user, as
     * author, to the card's author as recipient, using avatar and nickname fields from both sides.
     */
    public void like() {
        card.increment("like");
        card.saveInBackground();
        tvZanNum.setText("" + card.getInt("like"));
        AVObject inform = AVObject.create("SecretUserActivity");
        inform.put("secretID", card.getObjectId());
        inform.put("type", "1");
        inform.put("authorID", AVUser.getCurrentUser().getObjectId());
        inform.put("authorAvatarType", "" + SecretUtil.avatarType());
        inform.put("authorNick", SecretUtil.avatarNick());

        inform.put("toID", card.getString("authorID"));
        inform.put("toAvatarType", card.getString("avatarType"));
        inform.put("toNick", card.getString("secretNick"));
        inform.saveInBackground();

        // Cleared so further taps on the same card do nothing; showCard installs a fresh listener
        // for the next card.
        btLike.setOnClickListener(null);
    }

    @Override
    public void init() {

    }

    /**
     * Fills the views from the card's fields, resets the card to its back face at zero scale, then
     * grows it to full size over 1200 ms. It also reinstalls the like listener, allowing one like
     * per card shown.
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
        // The picture is loaded at 250x250, with Glide caching both source and resized result on
        // disk.
        Glide.with(getContext()).load(card.getString("picture"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(250, 250).into(ivImage);

        root.setVisibility(View.VISIBLE);

        // Each new card starts face-down; flipListener swaps these two visibilities halfway
        // through the flip.
        cardBack.setVisibility(View.VISIBLE);
        cardFront.setVisibility(View.GONE);
        // Scale is forced to 0 so the card always grows from nothing, even if the previous card
        // was still visible.
        ViewCompat.setScaleX(cardView, 0f);
        ViewCompat.setScaleY(cardView, 0f);

        ViewCompat.animate(cardView).scaleX(1f).scaleY(1f)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                }).setDuration(1200).start();

        btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });
    }

    /**
     * Shrinks the expanded card to the compact layout over 300 ms. One ValueAnimator drives
     * several values together: the RatioLayout scale goes from 1 to 0.5, the image side margins
     * from 0 to 10 dp, the arrow from -90 to 0 degrees, and the card's top, width and height from
     * full screen to compact. The caller's listener is attached, so it hears when the shrink ends.
     */
    public void toSmall(Animator.AnimatorListener listener) {
        isBig = false;
        int newWidth = common.root_width - 100;
        // Compact size is the same as in render; for example, a root_width of 1080 gives width 980
        // and height 1176.
        int newHeight = (int) (newWidth*1.2);
        // 97 dp in pixels, which is 291 px at density 3.0. It matches the top margin render gives
        // the compact card.
        final int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());

        PropertyValuesHolder ratio = PropertyValuesHolder.ofFloat("ratio", 1f, 0.5f);
        PropertyValuesHolder marginPx = PropertyValuesHolder.ofInt("margin", 0,
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())));
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0);
        PropertyValuesHolder rotate = PropertyValuesHolder.ofInt("rotate", -90, 0);

        // A top of -200 with a height of root_height + 200 puts the expanded card's bottom exactly
        // at the root's bottom, so the extra 200 px hang above the top edge.
        PropertyValuesHolder topHolder = PropertyValuesHolder.ofInt("top", -200, top);
        PropertyValuesHolder width = PropertyValuesHolder.ofInt("width", common.root_width, newWidth);
        PropertyValuesHolder height = PropertyValuesHolder.ofInt("height", common.root_height + 200, newHeight);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(ratio,
                marginPx, alpha, rotate, topHolder, width, height);
        animator.setDuration(300);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float r = (float) animation.getAnimatedValue("ratio");
                int m = (int) animation.getAnimatedValue("margin");
                float a = (float) animation.getAnimatedValue("alpha");
                int ro = (int) animation.getAnimatedValue("rotate");
                int nowTop = (int) animation.getAnimatedValue("top");
                int nowWidth = (int) animation.getAnimatedValue("width");
                int nowHeight = (int) animation.getAnimatedValue("height");

                ratioLayout.setScale(r);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                params.width = nowWidth;
                params.height = nowHeight;
                params.topMargin = nowTop;
                // Recentres the card on every frame; for example, width 980 in a 1080 root gives a
                // left margin of 50.
                params.leftMargin = (common.root_width - nowWidth) / 2;
                cardView.requestLayout();

                // The image's side margins widen as the card shrinks, insetting it inside its
                // FrameLayout parent.
                View ivImage = getView().findViewById(R.id.ivImage);
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) ivImage.getLayoutParams();
                params2.leftMargin = m;
                params2.rightMargin = m;
                ivImage.requestLayout();

                // The arrow turns on the same timeline as the size change and ends at 0 in the
                // compact state.
                common.arrow.setRotation(ro);
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Used by the toggles, which need no end callback; the empty adapter fills the listener
     * argument.
     */
    public void toSmall() {
        toSmall(new AnimatorListenerAdapter() {
        });
    }

    /**
     * Mirror of toSmall, with the same values running in reverse and no caller listener. The
     * callers here call toSmall only while isBig is true, so this method has run first and set the
     * arrow's pivot.
     */
    public void toBig() {
        isBig = true;
        int newWidth = common.root_width - 100;
        int newHeight = (int) (newWidth*1.2);
        final int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());

        // Pivot at the arrow's centre, so setRotation turns it in place rather than around its
        // corner.
        common.arrow.setPivotX(common.arrow.getWidth() / 2);
        common.arrow.setPivotY(common.arrow.getHeight() / 2);

        PropertyValuesHolder ratio = PropertyValuesHolder.ofFloat("ratio", 0.5f, 1f);
        PropertyValuesHolder marginPx = PropertyValuesHolder.ofInt("margin",
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())), 0);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        PropertyValuesHolder rotate = PropertyValuesHolder.ofInt("rotate", 0, -90);

        PropertyValuesHolder topHolder = PropertyValuesHolder.ofInt("top", top, -200);
        PropertyValuesHolder width = PropertyValuesHolder.ofInt("width", newWidth, common.root_width);
        PropertyValuesHolder height = PropertyValuesHolder.ofInt("height", newHeight, common.root_height + 200);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(ratio, marginPx, alpha, rotate, topHolder, width, height);
        animator.setDuration(300);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float r = (float) animation.getAnimatedValue("ratio");
                int m = (int) animation.getAnimatedValue("margin");
                int ro = (int) animation.getAnimatedValue("rotate");
                int nowTop = (int) animation.getAnimatedValue("top");
                int nowWidth = (int) animation.getAnimatedValue("width");
                int nowHeight = (int) animation.getAnimatedValue("height");

                ratioLayout.setScale(r);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                params.width = nowWidth;
                params.height = nowHeight;
                params.topMargin = nowTop;
                params.leftMargin = (common.root_width - nowWidth) / 2;
                cardView.requestLayout();

                View ivImage = getView().findViewById(R.id.ivImage);
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) ivImage.getLayoutParams();
                params2.leftMargin = m;
                params2.rightMargin = m;
                ivImage.requestLayout();

                common.arrow.setRotation(ro);
            }
        });

        animator.start();
    }


    /**
     * Sizes the find button, the wave and the compact card, then wires every click listener and
     * the find button. Button and wave sizes are design pixels times common.scale; for example,
     * scale 1.5 turns the 79x102 button into 118x153.
     */
    public void render() {
        common = getSession().get(SecretCommon.class);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btFind.getLayoutParams();
        params.width = (int) (79.0f * common.scale);
        params.height = (int) (102.0f * common.scale);
        params.bottomMargin = (int) (50 * common.scale);
        params.leftMargin = (int) (585 * common.scale);
        btFind.requestLayout();

        params = (RelativeLayout.LayoutParams) wave.getLayoutParams();
        params.width = (int) (300 * common.scale);
        params.height = (int) (300 * common.scale);
        params.leftMargin = (int) (380 * common.scale);
        params.bottomMargin = (int) (50 * common.scale);
        wave.requestLayout();

        // Compact card geometry, identical to the end values of toSmall, so the first toBig starts
        // from the current layout.
        int newWidth = common.root_width - 100;
        int newHeight = (int) (newWidth*1.2);
        params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        params.leftMargin = (common.root_width - newWidth) / 2;
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());
        cardView.requestLayout();

        // Tapping the back face flips the card; tapping the card itself toggles its size.
        btClose.setOnClickListener(closeListener);
        cardBack.setOnClickListener(flipListener);

        // Expands or collapses depending on isBig; the same toggle is attached to tvContent below.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBig){
                    toSmall();
                }else{
                    toBig();
                }
            }
        });

        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBig){
                    toSmall();
                }else{
                    toBig();
                }
            }
        });

        // The back button collapses an expanded card first; only in the compact state does it
        // finish the activity.
        common.btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBig){
                    toSmall();
                }else{
                    getActivity().finish();
                }

            }
        });

        // Opening comments expands a compact card, then loads the comment list for the current
        // card. The fetch starts without waiting for the 300 ms animation.
        btComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isBig)
                    toBig();

                commentFragment.fetchList(card);
            }
        });

        setFind();
    }

    /**
     * Installs the find handler. A logged-in tap loads or creates the quota row and refreshes it
     * if it has expired. When finds remain, it starts the wave and a Find job, then handles the
     * result one second after the job calls back. The quota is lowered and stored only when a card
     * comes back, so errors and empty results do not use up a find.
     */
    public void setFind(){
        btFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AVUser.getCurrentUser() == null) {
                    toast("请先登录");
                } else {
                    AVAnalytics.onEvent(getContext(), "Android_ClickSecretFind");
                    // Returns null when the table is empty; the table is cleared before each
                    // insert, keeping it to one row.
                    secretFind = DaoUtil2.getSecretFindDao().queryBuilder().unique();
                    if (secretFind == null) {
                        secretFind = new SecretFind();
                    }
                    // daily find quota, reset once the stored expiry has passed
                    Long expire = secretFind.getFindExpire();
                    // A new row has a null expiry, so it starts with 10 finds.
                    if (expire == null || expire < System.currentTimeMillis()) {
                        secretFind.setFindExpire(DateUtil.getTimesnight());
                        secretFind.setFindCount(10);
                    }
                    final int count = secretFind.getFindCount();
                    // A count of 0 shows a toast and starts nothing.
                    if (count < 1) {
                        toast("今天的寻秘次数已经耗尽，开始积蓄哟！");
                    } else {
                        // A new AnimationDrawable is started on each tap; the wave image is
                        // cleared when the result is handled.
                        drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.secret_wave_anim);
                        wave.setImageDrawable(drawable);
                        drawable.start();

                        // The card is collapsed before the overlay shows, so the wave plays over
                        // an empty overlay until showCard grows the card.
                        ViewCompat.setScaleX(cardView, 0f);
                        ViewCompat.setScaleY(cardView, 0f);
                        root.setVisibility(View.VISIBLE);
                        // Raises this fragment's view above its siblings so the overlay covers
                        // them.
                        getView().bringToFront();

                        Find find = new Find(getContext());
                        find.start(new Queue.CallbackAdapter() {
                            @Override
                            public void done(final Queue queue, final Throwable e) {
                                // The wave keeps playing for one more second after the job
                                // finishes, whatever the outcome.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        wave.setImageDrawable(null);
                                        // The user left the screen meanwhile: no card to show.
                                        if (!isAdded()) return;
                                        if (e != null) {
                                            root.setVisibility(View.GONE);
                                            toast("网络异常，请检查或稍后重试～");
                                        } else {
                                            // The job leaves its result under "card"; null with no
                                            // error means nothing was found.
                                            final AVObject card = (AVObject) queue.get("card");
                                            if (card == null) {
                                                root.setVisibility(View.GONE);
                                                toast("呀！星星迷路了！");
                                            } else {
                                                // One off the latest tap's row, so two taps in
                                                // flight use two finds.
                                                secretFind.setFindCount(secretFind.getFindCount() - 1);
                                                // Deleting all rows before insertOrReplace keeps the
                                                // quota table to a single row.
                                                DaoUtil2.getSecretFindDao().deleteAll();
                                                DaoUtil2.getSecretFindDao().insertOrReplace(secretFind);
                                                showCard(card);
                                                // With a card on screen, a tap on the surrounding
                                                // root closes it.
                                                root.setOnClickListener(closeListener);
                                                // The view counter rises on each reveal and is saved
                                                // asynchronously. The label is then set again,
                                                // replacing the value showCard wrote before the
                                                // increment.
                                                card.increment("viewed");
                                                card.saveInBackground();
                                                tvViewNum.setText("" + card.getInt("viewed"));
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

    //关闭卡片
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shrinks the card to zero over 1200 ms and hides the root only when that ends, so the
            // overlay stays up while it animates.
            ViewCompat.animate(cardView).scaleX(0f).scaleY(0f)
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final View view) {
                            root.setVisibility(View.GONE);
                        }
                    }).setDuration(1200).start();
        }
    };

    View.OnClickListener flipListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // First half of the flip, turning from 0 to -90 degrees about the card's centre, which
            // leaves the card edge-on. Each half takes 750 ms.
            Rotate3dAnimation rotation = new Rotate3dAnimation(0, -90,
                    cardView.getWidth() / 2,
                    cardView.getHeight() / 2, 500f, true);
            rotation.setDuration(750);
            // Keeps the card edge-on once the first half ends, so it does not snap back before the
            // second half starts.
            rotation.setFillAfter(true);
            rotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Faces are swapped while the card is edge-on, so the switch cannot be seen.
                    cardBack.setVisibility(View.GONE);
                    cardFront.setVisibility(View.VISIBLE);

                    // -270 is the same edge-on angle as -90; turning on to -360 brings the front
                    // face flat toward the viewer.
                    Rotate3dAnimation rotation2 = new Rotate3dAnimation(-270, -360,
                            cardView.getWidth() / 2,
                            cardView.getHeight() / 2, 500f, false);
                    rotation2.setFillAfter(true);
                    rotation2.setDuration(750);
                    cardView.startAnimation(rotation2);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            cardView.startAnimation(rotation);
        }
    };



    //like,comment点击后
    public void onEventMainThread(SecretUserActionEvent ev) {
        // Refreshes only the comment count, read from the card already held; the MainThread
        // variant lets it touch the view.
        tvCommentNum.setText("" + card.getInt("comment"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to pair with registerEvents, so no further events reach this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
