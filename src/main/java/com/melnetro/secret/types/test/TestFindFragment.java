/*
 * Shows one test card from an AVObject in a pop-up that grows in by scaling, flips from a random
 * back image to its front, and switches between a small card and an enlarged view listing up to
 * four answer options. findViews must run first, then render, which reads the shared SecretCommon
 * from the session and wires the tap targets, before showCard fills the views for a card. The
 * isBig flag and the card field are shared by all listeners: most taps toggle between toSmall and
 * toBig, which animate the card's size and position, an inner ratio and a shared arrow's rotation
 * together. Choosing an option shows its explanation and sets the shared share button to send a
 * link for that option, while views and likes are counted on the card and saved in the background.
 */
package com.melnetro.secret.types.test;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.mob.tools.utils.BitmapHelper;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.secret.data.SecretCommon;
import com.melnetro.secret.event.SecretUserActionEvent;
import com.melnetro.secret.util.ColorRandom;
import com.melnetro.secret.util.HeadRandom;
import com.melnetro.secret.util.TitleRandom;
import com.melnetro.secret.wo.util.SecretUtil;
import com.melnetro.share.beans.ShareActivity;
import com.melnetro.utils.Rotate3dAnimation;
import com.melnetro.widget.RatioLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class TestFindFragment extends BaseFragment {

    View root;
    View cardView;
    View cardFront;
    View cardBack;
    View btClose;
    View btLike;
    View btComment;
    View btTest;
    View optionView;
    View answerView;

    ImageView ivHead;
    ImageView ivImage;

    RatioLayout ratioLayout;

    TextView tvNickname;
    TextView tvContent;
    TextView tvViewNum;
    TextView tvZanNum;
    TextView tvCommentNum;
    TextView tvQuestion;
    TextView tvAnswer;
    /**
     * Four slots, matched by index to the "A." to "D." prefixes in showCard, so a card can offer
     * at most four options.
     */
    TextView[] tvOptions = new TextView[4];

    ColorRandom colorRandom = new ColorRandom();
    TitleRandom titleRandom = new TitleRandom();
    HeadRandom headRandom = new HeadRandom();

    /**
     * Set only in render; showCard, the share button, the back button and both size animations
     * read from it, so render must run before any of them.
     */
    SecretCommon common;

    /**
     * True while the card is enlarged; every toggle listener reads it to choose between toSmall
     * and toBig, and only those two methods change it.
     */
    boolean isBig;
    /**
     * The card currently shown, replaced on each showCard; like, the size animations, the comment
     * button and the event handler all read from it.
     */
    AVObject card;

    TestCommentFragment commentFragment;

    /**
     * Looked up with the same id as cardBack, so it is the back face itself, and shuffleCardBg
     * changes that face's image.
     */
    ImageView cardImg;

    /**
     * Twelve back images; shuffleCardBg chooses among them by array length, so adding or removing
     * entries needs no other change.
     */
    int[] cardBgs = {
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
            R.drawable.secret_card_star_12
    };

    View questionParent;
    View btnView;
    View answerViewParent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.secret_type_test_find_fragment, container, false);
    }

    @Override
    public void findViews() {
        root = getView().findViewById(R.id.root);
        cardView = getView().findViewById(R.id.cardView);
        //背景是通过星象随机显示的
        cardImg = ((ImageView)getView().findViewById(R.id.cardBack));
        cardFront = getView().findViewById(R.id.cardFront);
        cardBack = getView().findViewById(R.id.cardBack);
        btComment = getView().findViewById(R.id.btComment);

        ivHead = ((ImageView) getView().findViewById(R.id.ivHead));
        ivImage = ((ImageView) getView().findViewById(R.id.ivImage));

        tvNickname = ((TextView) getView().findViewById(R.id.tvNickname));
        tvContent = ((TextView) getView().findViewById(R.id.tvContent));
        tvViewNum = ((TextView) getView().findViewById(R.id.tvViewNum));
        tvZanNum = ((TextView) getView().findViewById(R.id.tvZanNum));
        tvCommentNum = ((TextView) getView().findViewById(R.id.tvCommentNum));


        btClose = getView().findViewById(R.id.btClose);

        ratioLayout = ((RatioLayout) getView().findViewById(R.id.ratioLayout));

        tvQuestion = ((TextView) getView().findViewById(R.id.tvQuestion));

        btLike = getView().findViewById(R.id.btLike);

        // The comment list is a child fragment declared in this layout, so it is found through the
        // child fragment manager, not by view id.
        commentFragment = ((TestCommentFragment) getChildFragmentManager().findFragmentById(R.id.commentFragment));

        questionParent = getView().findViewById(R.id.questionParent);

        // These lookups use the base class findViewById rather than getView(); both forms resolve
        // views in this fragment's layout.
        btnView = findViewById(R.id.btnView);
        optionView = findViewById(R.id.optionView);
        answerView = findViewById(R.id.answerView);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);

        tvOptions[0] = (TextView) findViewById(R.id.tvOption0);
        tvOptions[1] = (TextView) findViewById(R.id.tvOption1);
        tvOptions[2] = (TextView) findViewById(R.id.tvOption2);
        tvOptions[3] = (TextView) findViewById(R.id.tvOption3);

        answerViewParent = findViewById(R.id.answerViewParent);

        btTest = findViewById(R.id.btTest);

    }

    public void shuffleCardBg() {
        // Math.random() is in [0, 1), so the index runs from 0 to 11; for example 0.99 * 12 =
        // 11.88 truncates to 11, the last image.
        cardImg.setImageResource(cardBgs[(int) (Math.random() * cardBgs.length)]);
    }

    @Override
    public void registerEvents() {
        // Registration lets onEventMainThread receive SecretUserActionEvent; onDestroy unregisters
        // to balance this call.
        EventBus.getDefault().register(this);
    }


    /**
     * Records one like on the current card and logs it as a SecretUserActivity entry linking the
     * liker to the card's author.
     */
    public void like() {
        // increment changes the local value at once, which is why the count shown just below
        // already includes this like before the background save finishes.
        card.increment("like");
        card.saveInBackground();

        tvZanNum.setText("" + card.getInt("like"));

        // The activity row copies the current user's avatar details and the card author's details,
        // and type "1" is the value this code uses for a like.
        AVObject activity = AVObject.create("SecretUserActivity");

        activity.put("secretID", card.getObjectId());
        activity.put("type", "1");
        activity.put("authorID", AVUser.getCurrentUser().getObjectId());
        activity.put("authorAvatarType", "" + SecretUtil.avatarType());
        activity.put("authorNick", SecretUtil.avatarNick());

        activity.put("toID", card.getString("authorID"));
        activity.put("toAvatarType", card.getString("avatarType"));
        activity.put("toNick", card.getString("secretNick"));

        activity.saveInBackground();

        // Removing the listener limits a user to one like per card; showCard installs a fresh
        // listener for each new card.
        btLike.setOnClickListener(null);
    }

    @Override
    public void init() {

    }

    /**
     * Counts a view, fills the views from the card, builds the option list and scales the card in
     * from nothing with its back face showing.
     */
    public void showCard(AVObject card) {
        // The view is counted and saved before the card is stored in this.card, and the label is
        // set from the same local count again further down.
        card.increment("viewed");
        card.saveInBackground();
        // Sharing is offered only after an option is answered, so the button stays hidden until an
        // option is tapped.
        common.btShare.setVisibility(GONE);
        tvViewNum.setText("" + card.getInt("viewed"));

        shuffleCardBg();
        this.card = card;
        if(isBig) toSmall(); // closed while enlarged: the new card starts small and unanswered
        tvNickname.setText(card.getString("secretNick"));
        tvContent.setText(card.getString("content"));
        tvViewNum.setText("" + card.getInt("viewed"));
        tvCommentNum.setText("" + card.getInt("comment"));
        tvZanNum.setText("" + card.getInt("like"));
        tvQuestion.setText(card.getString("title"));


        ivHead.setImageResource(R.drawable.secret_icon);
        ivImage.setBackgroundColor(colorRandom.get());


        // All four options start hidden, and only those the card supplies are shown again, so a
        // card with two options leaves C and D hidden.
        tvOptions[0].setVisibility(GONE);
        tvOptions[1].setVisibility(GONE);
        tvOptions[2].setVisibility(GONE);
        tvOptions[3].setVisibility(GONE);

        String[] prefixs = {
                "A.",
                "B.",
                "C.",
                "D."};
        // The card must hold at most four options and at least as many explanations as options,
        // since both lists are read by the same index.
        final List<String> options = card.getList("options");
        final List<String> explanations = card.getList("explanations");
        for(int i=0;i<options.size();i++) {
            final int optionIdx = i;
            TextView tvOption = tvOptions[i];
            tvOption.setText(prefixs[i]+" "+options.get(i));
            // Each option's explanation is kept in its view tag, so the click handler reads it
            // from the tapped view without looking up the list again.
            tvOption.setTag(explanations.get(i));
            tvOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Answering hides the option list and shows this option's explanation in the
                    // answer area.
                    tvAnswer.setText((String) v.getTag());
                    optionView.setVisibility(GONE);
                    answerView.setVisibility(VISIBLE);
                    // The share listener captures optionIdx, so the link it builds points at
                    // whichever option was tapped last, counting from 0 for "A.".
                    common.btShare.setVisibility(VISIBLE);
                    common.btShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = shareUrl(card.getObjectId(),optionIdx);
                            final OnekeyShare share = new OnekeyShare();
                            share.setTitle(titleRandom.get());
                            share.setTitleUrl(url);
                            share.setUrl(url);

                            // If the random head image cannot be decoded or saved, the error is
                            // printed and the share still goes ahead without an image.
                            try {
                                String path = BitmapHelper.saveBitmap(getContext(), BitmapFactory.decodeResource(getResources(), headRandom.get()));
                                share.setImagePath(path);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            share.setText(card.getString("title")+" "+url);

                            // The prepared share and its type are passed to ShareActivity through
                            // static fields, so they must be set before the activity starts.
                            ShareActivity.share = share;
                            ShareActivity.share_type = 4;
                            startActivity(new Intent(getContext(), ShareActivity.class));
                        }
                    });
                }
            });

            tvOption.setVisibility(VISIBLE);
        }



        // The root is made visible again, since closing the card hides it when its scale-down
        // ends.
        root.setVisibility(VISIBLE);
        cardBack.setVisibility(VISIBLE);
        cardFront.setVisibility(GONE);
        // Starting from scale 0 and animating to 1 over 1200 ms makes the card grow in;
        // closeListener reverses this.
        ViewCompat.setScaleX(cardView, 0);
        ViewCompat.setScaleY(cardView, 0);
        final ViewPropertyAnimatorCompat scaleAnim = ViewCompat.animate(cardView);
        scaleAnim.scaleX(1).scaleY(1).setListener(new ViewPropertyAnimatorListenerAdapter()).setDuration(1200).start();
        // A fresh like listener is set for each card because like() removes the listener after one
        // use.
        btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });

        // Back first shrinks an enlarged card and only finishes the activity when the card is
        // already small.
        common.btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBig) {
                    toSmall();
                } else {
                    getActivity().finish();
                }
            }
        });



    }

    /**
     * Hides the share button and shrinks the card to nothing over 1200 ms, hiding the root only
     * after the animation ends so the shrink stays visible.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            common.btShare.setVisibility(GONE);
            final ViewPropertyAnimatorCompat scaleAnim = ViewCompat.animate(cardView);
            scaleAnim.scaleX(0).scaleY(0).setListener(new ViewPropertyAnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(View view) {
                    root.setVisibility(GONE);
                }
            }).setDuration(1200).start();
        }
    };


    /**
     * Flips the card in two stages so the back face can be swapped for the front halfway through.
     */
    View.OnClickListener flipListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // 创建一个沿着Z轴正方向旋转的Animation
            final Rotate3dAnimation rotation;
            // The first stage turns from 0 to -90 degrees about the card's center, leaving it
            // edge-on when it ends.
            rotation = new Rotate3dAnimation(0,
                    -90, cardView.getWidth() / 2,
                    cardView.getHeight() / 2, 500.0f, true);
            rotation.setDuration(750);
            // 保持动画结束后的状态
            rotation.setFillAfter(true);
            // 动画结束时切换到正面并继续旋转
            rotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The faces are swapped while the card is edge-on, so the change cannot be
                    // seen.
                    cardBack.setVisibility(GONE);
                    cardFront.setVisibility(VISIBLE);
                    // 此时正是90度的时候,但图片不会颠倒
                    Animation rotation2;
                    // 创建一个继续绕Z轴旋转的Animation
                    rotation2 = new Rotate3dAnimation(-270,
                            -360, cardView.getWidth() / 2,
                            cardView.getHeight() / 2, 500.0f, false);
                    // The second stage goes from -270 to -360, which is the same edge-on angle as
                    // -90 through to a full turn, so the front ends facing the viewer and not
                    // mirrored.
                    rotation2.setFillAfter(true);
                    rotation2.setDuration(750);
                    rotation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {


                        }
                    });
                    // fillAfter keeps the final angle; later taps on the card's face go to the
                    // listeners set in render.
                    cardView.startAnimation(rotation2);
                }
            });
            cardView.startAnimation(rotation);
        }
    };

    /**
     * Shrinks the enlarged card back to its small layout over 300 ms, showing the buttons again
     * and restoring the title, and passes the caller's listener to the animator.
     */
    public void toSmall(Animator.AnimatorListener listener) {
        isBig = false;
        btnView.setVisibility(VISIBLE);
        optionView.setVisibility(GONE);
        answerView.setVisibility(GONE);

        tvQuestion.setText(card.getString("title"));
        // The small card is 100 px narrower than the root and 1.2 times as tall as it is wide;
        // with root_width 1080 that gives 980 by 1176.
        int smallWidth = common.root_width - 100;
        int smallHeight = (int)(smallWidth * 1.2);
        // 97 dp converted to pixels for this screen, the same top margin render uses, so the card
        // settles back where it first appeared.
        int smallTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());

        // All seven values share one animator and one timeline, so size, position, inner ratio,
        // image margin and arrow angle move in step.
        PropertyValuesHolder ratioHolder = PropertyValuesHolder.ofFloat("ratio", 1, 0.5f);
        PropertyValuesHolder imgMarginHolder = PropertyValuesHolder.ofInt("margin", 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder rotateHolder = PropertyValuesHolder.ofInt("rotate", -90, 0);
        // The enlarged card starts 200 px above the root and 200 px taller than it, so it
        // overflows at the top, and shrinks back inside.
        PropertyValuesHolder topHolder = PropertyValuesHolder.ofInt("top", -200, smallTop);
        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt("width",  common.root_width, smallWidth);
        PropertyValuesHolder heightHolder = PropertyValuesHolder.ofInt("height",  common.root_height +200, smallHeight);

        // Properties are read back by the names given to each holder, so a name in the update
        // listener must match its holder exactly.
        ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(ratioHolder, imgMarginHolder, alphaHolder, rotateHolder, topHolder, widthHolder, heightHolder);
        anim.setDuration(300);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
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


                RelativeLayout.LayoutParams cardViewParams = ((RelativeLayout.LayoutParams) cardView.getLayoutParams());
                cardViewParams.width = width;
                cardViewParams.height = height;
                cardViewParams.topMargin = top;
                // Centers the card horizontally; with root_width 1080 and width 980 the left
                // margin is 50, falling to 0 at full width.
                cardViewParams.leftMargin = (common.root_width - width)/2;
                cardView.requestLayout();

                // The image's side margins grow from 0 to 10 dp as the card shrinks, and this view
                // is looked up again on each frame.
                View btPicture = getView().findViewById(R.id.ivImage);
                FrameLayout.LayoutParams btPictureParam = ((FrameLayout.LayoutParams) btPicture.getLayoutParams());
                btPictureParam.leftMargin = margin;
                btPictureParam.rightMargin = margin;
                btPicture.requestLayout();

                // The arrow turns from -90 back to 0, about the center pivot toBig set, since a
                // pivot stays in place between animations.
                common.arrow.setRotation(rotate);
            }
        });

        // The caller's listener gets the animator's start and end callbacks, for work that must
        // wait until the card is small.
        anim.addListener(listener);

        anim.start();

    }

    /**
     * Convenience form for callers that need no callbacks; the empty adapter meets toSmall's
     * listener parameter.
     */
    public void toSmall() {
        toSmall(new AnimatorListenerAdapter(){});
    }

    /**
     * Enlarges the card over 300 ms by running toSmall's animation in reverse, showing the option
     * list instead of the buttons.
     */
    public void toBig() {
        isBig = true;

        optionView.setVisibility(VISIBLE);
        btnView.setVisibility(GONE);
        answerView.setVisibility(GONE);
        // The enlarged card shows the card's question field, while the small card shows its title,
        // so each change swaps the heading.
        tvQuestion.setText(card.getString("question"));
        int smallWidth = common.root_width - 100;
        int smallHeight = (int)(smallWidth * 1.2);
        int smallTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());

        // Centering the pivot makes the -90 degree turn spin the arrow in place instead of around
        // its corner.
        common.arrow.setPivotX(common.arrow.getWidth()/2);
        common.arrow.setPivotY(common.arrow.getHeight()/2);


        // Each holder swaps toSmall's start and end values, so the two methods bring the card back
        // to the same layouts.
        PropertyValuesHolder ratioHolder = PropertyValuesHolder.ofFloat("ratio", 0.5f, 1);
        PropertyValuesHolder imgMarginHolder = PropertyValuesHolder.ofInt("margin", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder rotateHolder = PropertyValuesHolder.ofInt("rotate", 0, -90);
        PropertyValuesHolder topHolder = PropertyValuesHolder.ofInt("top", smallTop, -200);
        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt("width",  smallWidth, common.root_width);
        PropertyValuesHolder heightHolder = PropertyValuesHolder.ofInt("height",  smallHeight, common.root_height + 200);

        ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(ratioHolder, imgMarginHolder, alphaHolder, rotateHolder, topHolder, widthHolder, heightHolder);
        anim.setDuration(300);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue("ratio");
                int margin = (int) animation.getAnimatedValue("margin");
                int rotate = (int) animation.getAnimatedValue("rotate");
                int top = (int) animation.getAnimatedValue("top");
                int width = (int) animation.getAnimatedValue("width");
                int height = (int) animation.getAnimatedValue("height");

                ratioLayout.setScale(ratio);


                RelativeLayout.LayoutParams cardViewParams = ((RelativeLayout.LayoutParams) cardView.getLayoutParams());
                cardViewParams.width = width;
                cardViewParams.height = height;
                cardViewParams.topMargin = top;
                cardViewParams.leftMargin = (common.root_width - width)/2;
                cardView.requestLayout();

                View btPicture = getView().findViewById(R.id.ivImage);
                FrameLayout.LayoutParams btPictureParam = ((FrameLayout.LayoutParams) btPicture.getLayoutParams());
                btPictureParam.leftMargin = margin;
                btPictureParam.rightMargin = margin;
                btPicture.requestLayout();

                common.arrow.setRotation(rotate);
            }
        });
        // No listener is attached, so nothing runs after enlarging ends; isBig is already true
        // while it plays.
        anim.start();
    }

    /**
     * Places the card in its small layout and wires every tap target; it needs findViews to have
     * run and must come before showCard.
     */
    public void render() {
        // The shared SecretCommon supplies the root size and the shared back, share and arrow
        // views used by the rest of this class.
        common = getSession().get(SecretCommon.class);
        int smallWidth = common.root_width - 100;
        int smallHeight = (int)(smallWidth * 1.2);

        RelativeLayout.LayoutParams cardViewParams = ((RelativeLayout.LayoutParams) cardView.getLayoutParams());
        cardViewParams.width = smallWidth;
        cardViewParams.height = smallHeight;
        // These are the same values toSmall animates to, so the first layout matches the small
        // state with isBig false.
        cardViewParams.leftMargin = (common.root_width - smallWidth)/2;
        cardViewParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());

        cardView.requestLayout();

        // The close button and the back face get their shared listeners; the back face flips
        // instead of toggling size.
        btClose.setOnClickListener(closeListener);
        cardBack.setOnClickListener(flipListener);
        // The card, question, answer area, test button and answer view all use the same toggle, so
        // tapping any of them switches between small and enlarged.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });

        questionParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });

        answerViewParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });


        btTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });

        answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });

        // Comments always open in the enlarged card, and a tap while already enlarged keeps it
        // enlarged.
        btComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isBig) {
                    toBig();
                }
                // Loads the comment list for the card currently shown, so it follows the latest
                // showCard.
                commentFragment.fetchList(card);
            }
        });

    }


    /**
     * EventBus calls this on the main thread for SecretUserActionEvent, which allows it to update
     * the view directly.
     */
    public void onEventMainThread(SecretUserActionEvent ev) {
        try {
            // Shows the comment count from the local card object; the catch absorbs any failure,
            // such as no card having been shown yet.
            tvCommentNum.setText("" + card.getInt("comment"));
        } catch(Exception e) {
        }
    }


    /**
     * Builds the share page address with the card id and the zero-based option index as query
     * parameters, for example option=2 for "C.".
     */
    public String shareUrl(String id, int option) {
        return "http://www.share.example/utility/share/secret_psychtest/psychtest.html?id=" + id + "&option=" + option;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after the fragment is destroyed keeps EventBus from sending events to it,
        // balancing registerEvents.
        EventBus.getDefault().unregister(this);
    }
}
