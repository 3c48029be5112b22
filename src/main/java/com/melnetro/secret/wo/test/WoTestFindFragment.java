/*
 * Displays one AVObject card holding a title, a question, up to four options and an explanation
 * for each, and writes view and like counts back to it. render must run first: it reads the shared
 * SecretCommon from the session, sizes the card and wires the click listeners. showCard then fills
 * the views for a given card and can be called again for each new card. Taps on the card area
 * toggle between a small state showing the title and a big state showing the question and options,
 * with isBig tracking which state the layout is in. Choosing an option reveals its explanation and
 * enables a share button whose link carries the chosen option's index.
 */
package com.melnetro.secret.wo.test;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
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

/**
 * Depends on the host calling render before showCard, because showCard, toBig, toSmall and every
 * listener read the common field that render sets.
 */
public class WoTestFindFragment extends BaseFragment {
    View root;
    View cardView;
    View cardFront;
    View cardBack;
    View btClose;
    View btComment;
    ColorRandom colorRandom = new ColorRandom();
    TitleRandom titleRandom = new TitleRandom();
    HeadRandom headRandom = new HeadRandom();
    ImageView ivHead;
    ImageView ivImage;
    TextView tvNickname;
    TextView tvContent;
    TextView tvViewNum;
    TextView tvCommentNum;
    TextView tvZanNum;
    TextView tvQuestion;
    RatioLayout ratioLayout;
    View questionParent;
    View optionView;
    View answerView;
    View answerViewParent;
    View btnView;
    View btLike;

    View btTest;

    TextView tvAnswer;

    /**
     * Holds the four option rows in the order A to D, so a card can show at most four options.
     */
    TextView[] tvOptions = new TextView[4];

    /**
     * True from the first line of toBig until the first line of toSmall, so a second tap during
     * the 300 ms animation already reverses direction.
     */
    boolean isBig;

    SecretCommon common;

    WoTestCommentFragment commentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.secret_wo_type_test_find_fragment, container, false);
    }

    @Override
    public void findViews() {
        root = getView().findViewById(R.id.root);
        cardView = getView().findViewById(R.id.cardView);
        // Looked up by the same id as cardBack, so shuffleCardBg changes the image on the card's
        // back face.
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
        tvQuestion = (TextView) getView().findViewById(R.id.tvQuestion);
        btLike = getView().findViewById(R.id.btLike);

        // The comment list is a child fragment declared in this fragment's layout, so it is found
        // through the child manager rather than created here.
        commentFragment = (WoTestCommentFragment) getChildFragmentManager().findFragmentById(R.id.commentFragment);


        questionParent = getView().findViewById(R.id.questionParent);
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

    ImageView cardImg;
    /**
     * Twelve back-face images; shuffleCardBg picks one per shown card.
     */
    int[] cardBgs = new int[]{
            R.drawable.secret_card_star_1, R.drawable.secret_card_star_2,
            R.drawable.secret_card_star_3, R.drawable.secret_card_star_4,
            R.drawable.secret_card_star_5, R.drawable.secret_card_star_6,
            R.drawable.secret_card_star_7, R.drawable.secret_card_star_8,
            R.drawable.secret_card_star_9, R.drawable.secret_card_star_10,
            R.drawable.secret_card_star_11, R.drawable.secret_card_star_12
    };

    public void shuffleCardBg() {
        // Math.random() lies in [0, 1), so multiplying by 12 and truncating gives an index from 0
        // to 11, and the last entry is reachable without going out of bounds.
        cardImg.setImageResource(cardBgs[(int) (Math.random() * cardBgs.length)]);
    }

    @Override
    public void registerEvents() {
        // Pairs with the unregister in onDestroy, so onEventMainThread receives events only while
        // the fragment exists.
        EventBus.getDefault().register(this);
    }

    public void like() {
        // The count shown on the next line is read back from the card after this increment call,
        // not from the server's reply.
        card.increment("like");
        card.saveInBackground();

        tvZanNum.setText("" + card.getInt("like"));

        // Besides the counter, stores a separate activity record linking the current user as
        // author to the card's author as receiver, with type "1" for this action.
        AVObject ac = AVObject.create("SecretUserActivity");
        ac.put("secretID", card.getObjectId());
        ac.put("type", "1");
        ac.put("authorID", AVUser.getCurrentUser().getObjectId());
        ac.put("authorAvatarType", "" + SecretUtil.avatarType());
        ac.put("authorNick", SecretUtil.avatarNick());
        ac.put("toID", card.getString("authorID"));
        ac.put("toAvatarType", card.getString("avatarType"));
        ac.put("toNick", card.getString("secretNick"));
        ac.saveInBackground();

        // Removes the listener so each shown card can be liked once; showCard attaches a new
        // listener for the next card.
        btLike.setOnClickListener(null);
    }

    @Override
    public void init() {
    }

    public void showCard(AVObject card) {
        // Every call counts as one view, so showing the same card twice adds two.
        card.increment("viewed");
        card.saveInBackground();

        // Hides the share button until an option is picked on the new card, so it never shares the
        // previous card's answer.
        common.btShare.setVisibility(View.GONE);
        tvViewNum.setText(""+card.getInt("viewed"));

        shuffleCardBg();

        // Assigned before toSmall runs, because toSmall reads the title from this field and would
        // otherwise show the previous card's title.
        this.card = card;
        if (isBig) toSmall(); // closed while enlarged: the new card starts small and unanswered

        tvNickname.setText(card.getString("secretNick"));
        tvContent.setText(card.getString("content"));
        tvViewNum.setText("" + card.getInt("viewed"));
        tvCommentNum.setText("" + card.getInt("comment"));
        tvZanNum.setText("" + card.getInt("like"));
        tvQuestion.setText(card.getString("title"));

        ivHead.setImageResource(R.drawable.secret_icon);
        ivImage.setBackgroundColor(colorRandom.get());

        // Hides all four rows first, because the loop below only shows as many rows as the card
        // has options; a card with two options leaves C and D hidden.
        tvOptions[0].setVisibility(View.GONE);
        tvOptions[1].setVisibility(View.GONE);
        tvOptions[2].setVisibility(View.GONE);
        tvOptions[3].setVisibility(View.GONE);

        final String[] prefixs = new String[]{"A.", "B.", "C.", "D."};
        // options must hold at most four entries and explanations at least as many as options,
        // since index i is used in tvOptions, prefixs and explanations alike.
        List<String> options = card.getList("options");
        final List<String> explanations = card.getList("explanations");
        for (int i = 0; i < options.size(); i++) {
            // Copied into a final local so the share listener created below keeps the index this
            // row had when it was built.
            final int optionIdx = i;
            TextView tv = tvOptions[i];
            tv.setText(prefixs[i] + " " + options.get(i));
            // The explanation travels in the view's tag, so one click handler shape serves every
            // row and reads its text back from the view it was given.
            tv.setTag(explanations.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvAnswer.setText((String) view.getTag());
                    optionView.setVisibility(View.GONE);
                    answerView.setVisibility(View.VISIBLE);

                    common.btShare.setVisibility(View.VISIBLE);
                    common.btShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // optionIdx is zero-based: picking row B shares option=1.
                            String url = shareUrl(card.getObjectId(), optionIdx);
                            OnekeyShare share = new OnekeyShare();
                            share.setUrl(url);
                            share.setTitle(titleRandom.get());
                            share.setTitleUrl(url);
                            share.setImageUrl(headRandom.getXingzuoUrl());

                            // The share setup is handed over through static fields of
                            // ShareActivity, so both must be set before the activity is started.
                            ShareActivity.share = share;
                            ShareActivity.share_type = 4;
                            startActivity(new Intent(getContext(), ShareActivity.class));
                        }
                    });
                }
            });
            tv.setVisibility(View.VISIBLE);
        }

        root.setVisibility(View.VISIBLE);
        // Each new card starts with its back face up; flipListener turns it to the front.
        cardBack.setVisibility(View.VISIBLE);
        cardFront.setVisibility(View.GONE);

        // Resets the scale that closeListener animates to zero, otherwise a card shown after
        // closing would stay invisible.
        ViewCompat.setScaleX(cardView, 1);
        ViewCompat.setScaleY(cardView, 1);


        btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                like();
            }
        });
    }

    /**
     * The card currently on screen, set only by showCard and null until its first call.
     */
    AVObject card;

    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            common.btShare.setVisibility(View.GONE);
            // Shrinks the card to nothing over 1200 ms and hides the whole root only when the
            // shrink finishes, so the animation stays visible.
            ViewCompat.animate(cardView).scaleX(0f).scaleY(0f).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    root.setVisibility(View.GONE);
                }
            }).setDuration(1200).start();
        }
    };

    // Flips the card: turns it edge-on, swaps back for front, then turns it the rest of the way
    View.OnClickListener flipListener = new View.OnClickListener() {
        // Only cardBack carries this listener, and the flip hides cardBack, so each shown card
        // flips once until showCard makes the back visible again.
        @Override
        public void onClick(View v) {
            // Turns the card from 0 to -90 degrees about its centre, leaving it edge-on so the
            // face swap below is not seen.
            Rotate3dAnimation flip = new Rotate3dAnimation(0, -90, cardView.getWidth() / 2, cardView.getHeight() / 2, 500f, true);
            flip.setDuration(750);
            // Keeps the card at its end angle after the first half; without it the card would snap
            // back to face-on before the second half starts.
            flip.setFillAfter(true);
            flip.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The faces are swapped at the edge-on moment, between the two halves of the
                    // turn.
                    cardBack.setVisibility(View.GONE);
                    cardFront.setVisibility(View.VISIBLE);
                    // -270 is the same angle as the -90 where the first half stopped, so this half
                    // continues the turn from edge-on to a full -360, which leaves the front face
                    // square to the viewer.
                    Rotate3dAnimation flipBack = new Rotate3dAnimation(-270, -360, cardView.getWidth() / 2, cardView.getHeight() / 2, 500f, false);
                    flipBack.setFillAfter(true);
                    flipBack.setDuration(750);
                    flipBack.setAnimationListener(new Animation.AnimationListener() {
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
                    cardView.startAnimation(flipBack);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cardView.startAnimation(flip);
        }
    };

    /**
     * Animates from the big state back to the small one in 300 ms and calls finish when done;
     * every caller in this class checks isBig first, so toBig has already set the arrow's pivot.
     */
    public void toSmall(Animator.AnimatorListener finish) {
        isBig = false;
        btnView.setVisibility(View.VISIBLE);

        optionView.setVisibility(View.GONE);
        answerView.setVisibility(View.GONE);

        // The small state shows the card's title, while toBig shows its question.
        tvQuestion.setText(card.getString("title"));

        // These end values match the size and position render gives the card, so the small state
        // looks the same as the initial layout; with root_width 1080, w is 980, h is 1176 and the
        // card ends 97 dp from the top.
        int w = common.root_width - 100;
        int h = (int) (w * 1.2);
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());
        // Every holder runs the toBig values in reverse: the ratio goes from 1 to 0.5, the image
        // side margin from 0 to 10 dp, the arrow from -90 to 0 degrees, and the card from above
        // the screen top at full width to its small frame.
        PropertyValuesHolder ratioHolder = PropertyValuesHolder.ofFloat("ratio", 1, 0.5f);
        PropertyValuesHolder marginHolder = PropertyValuesHolder.ofInt("margin", 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder rotateHolder = PropertyValuesHolder.ofInt("rotate", -90, 0);
        PropertyValuesHolder topHolder = PropertyValuesHolder.ofInt("top", -200, top);
        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt("width", common.root_width, w);
        PropertyValuesHolder heightHolder = PropertyValuesHolder.ofInt("height", common.root_height + 200, h);

        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(ratioHolder, marginHolder, alphaHolder, rotateHolder, topHolder, widthHolder, heightHolder);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (float) valueAnimator.getAnimatedValue("ratio");
                int margin = (int) valueAnimator.getAnimatedValue("margin");
                float alpha = (float) valueAnimator.getAnimatedValue("alpha");
                int rotate = (int) valueAnimator.getAnimatedValue("rotate");
                int top = (int) valueAnimator.getAnimatedValue("top");
                int width = (int) valueAnimator.getAnimatedValue("width");
                int height = (int) valueAnimator.getAnimatedValue("height");
                ratioLayout.setScale(scale);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                p.width = width;
                p.height = height;
                p.topMargin = top;
                // Keeps the card centred while its width changes: with root_width 1080 and a
                // current width of 980, the left margin is (1080 - 980) / 2 = 50.
                p.leftMargin = (common.root_width - width) / 2;
                // Layout params are changed in place, so requestLayout is needed for each frame to
                // be laid out again.
                cardView.requestLayout();

                View image = getView().findViewById(R.id.ivImage);
                FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) image.getLayoutParams();
                imageParams.leftMargin = margin;
                imageParams.rightMargin = margin;
                image.requestLayout();
                common.arrow.setRotation(rotate);
            }
        });
        // Listeners added this way run when the animation ends, after the card has reached its
        // small size.
        valueAnimator.addListener(finish);
        valueAnimator.start();
    }

    public void toSmall() {
        // Supplies a listener with no actions, so callers without a completion step reuse the same
        // animation.
        this.toSmall(new AnimatorListenerAdapter() {
        });
    }

    /**
     * Grows the card past the screen edges to show the question and options, the reverse of
     * toSmall, in 300 ms.
     */
    public void toBig() {
        isBig = true;
        optionView.setVisibility(View.VISIBLE);
        btnView.setVisibility(View.GONE);
        // Hides any explanation from an earlier answer, so each opening starts with the option
        // list.
        answerView.setVisibility(View.GONE);

        tvQuestion.setText(card.getString("question"));

        int w = common.root_width - 100;
        int h = (int) (w * 1.2);
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());

        // Rotates the arrow about its centre; the pivot set here stays in place for the rotation
        // toSmall applies later.
        common.arrow.setPivotX(common.arrow.getWidth() / 2);
        common.arrow.setPivotY(common.arrow.getHeight() / 2);

        PropertyValuesHolder ratioHolder = PropertyValuesHolder.ofFloat("ratio", 0.5f, 1);
        PropertyValuesHolder marginHolder = PropertyValuesHolder.ofInt("margin", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder rotateHolder = PropertyValuesHolder.ofInt("rotate", 0, -90);
        // Ends 200 px above the screen top and 200 px taller than the root, so the enlarged card
        // overhangs the top edge.
        PropertyValuesHolder topHolder = PropertyValuesHolder.ofInt("top", top, -200);
        PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt("width", w, common.root_width);
        PropertyValuesHolder heightHolder = PropertyValuesHolder.ofInt("height", h, common.root_height + 200);

        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(ratioHolder, marginHolder, alphaHolder, rotateHolder, topHolder, widthHolder, heightHolder);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (float) valueAnimator.getAnimatedValue("ratio");
                int margin = (int) valueAnimator.getAnimatedValue("margin");
                int rotate = (int) valueAnimator.getAnimatedValue("rotate");
                int top = (int) valueAnimator.getAnimatedValue("top");
                int width = (int) valueAnimator.getAnimatedValue("width");
                int height = (int) valueAnimator.getAnimatedValue("height");
                ratioLayout.setScale(scale);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                p.width = width;
                p.height = height;
                p.topMargin = top;
                p.leftMargin = (common.root_width - width) / 2;
                cardView.requestLayout();

                View image = getView().findViewById(R.id.ivImage);
                FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) image.getLayoutParams();
                imageParams.leftMargin = margin;
                imageParams.rightMargin = margin;
                image.requestLayout();
                common.arrow.setRotation(rotate);
            }
        });
        valueAnimator.start();
    }

    public void render() {
        // Must come before any other method of this class is used, since they all read sizes, the
        // arrow and buttons from common.
        common = getSession().get(SecretCommon.class);

        // The card's width is the root width less 100 px and its height 1.2 times that, matching
        // the small state that toSmall animates to.
        int w = common.root_width - 100;
        int h = (int) (w * 1.2);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        p.width = w;
        p.height = h;
        p.leftMargin = (common.root_width - w) / 2;
        p.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());
        cardView.requestLayout();

        btClose.setOnClickListener(closeListener);

        cardBack.setOnClickListener(flipListener);

        // Taps on the card, the question area, the answer area, the test button and the answer
        // view all toggle the same way between small and big.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });

        questionParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });

        answerViewParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });

        btTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });

        answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBig) {
                    toSmall();
                } else {
                    toBig();
                }
            }
        });

        // The back button first collapses an enlarged card and finishes the activity only when the
        // card is already small.
        common.btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBig) {
                    toSmall();
                } else {
                    getActivity().finish();
                }
            }
        });

        btComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the card before loading comments; a card that is already big stays big.
                if (!isBig) {
                    toBig();
                }
                // Loads comments for the card currently shown, so showCard must have run before
                // this button is used.
                commentFragment.fetchList(card);
            }
        });

    }

    /**
     * Re-reads the comment count from the current card on the main thread whenever the event
     * arrives.
     */
    public void onEventMainThread(SecretUserActionEvent ev) {
        try {
            // Throws if no card has been shown yet; the empty catch drops that case and any other
            // failure, leaving the count unchanged.
            tvCommentNum.setText("" + card.getInt("comment"));
        } catch (Exception e) {}
    }

    /**
     * Builds the shared link from the card id and the zero-based option index: id "abc" with
     * option 2 ends in "?id=abc&option=2".
     */
    public String shareUrl(String id, int option) {
        return "http://www.share-host.example/utility/share/secret_psychtest/psychtest.html?id=" + id + "&option=" + option;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the parent's destroy, pairing with registerEvents so no further events
        // reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
