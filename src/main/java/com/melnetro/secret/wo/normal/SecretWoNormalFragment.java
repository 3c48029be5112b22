/*
 * Shows one AVObject card in an overlay that can be opened, closed, and switched between a small
 * centred card and an enlarged full-width view. render loads the shared SecretCommon from the
 * session, lays the card out small and wires the clicks, so it must run before showCard, toSmall
 * or toBig, which all read common. showCard fills the views and makes the overlay visible. toSmall
 * and toBig animate the same seven values in opposite directions, resizing cardView, the image
 * margins, the RatioLayout scale and the shared arrow on each frame, and isBig records which of
 * the two was last started.
 */
package com.melnetro.secret.wo.normal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imocca.imocca.R;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.secret.data.SecretCommon;
import com.melnetro.secret.event.SecretUserActionEvent;
import com.melnetro.secret.types.normal.NormalCommentFragment;
import com.melnetro.secret.wo.util.SecretUtil;
import com.melnetro.widget.RatioLayout;

import de.greenrobot.event.EventBus;

public class SecretWoNormalFragment extends BaseFragment{

    View root;
    View cardView;
    View cardFront;
    View btComment;

    ImageView ivImage;
    ImageView ivHead;

    TextView tvNickname;
    TextView tvContent;
    TextView tvViewNum;
    TextView tvZanNum;
    TextView tvCommentNum;

    View btClose;

    View contentScroll;

    RatioLayout ratioLayout;
    NormalCommentFragment commentFragment;

    SecretCommon common;

    ImageView wave;
    View btFind;

    /**
     * The card currently shown; set by showCard and read again by the comment button and the event
     * handler, so it stays null until the first showCard.
     */
    AVObject card;

    /**
     * False by default, which matches the small layout that render sets up.
     */
    boolean isBig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.secret_card_fragment, container, false);
    }

    @Override
    public void findViews() {
        // Every lookup goes through getView(), so this only works after onCreateView has returned
        // the inflated layout.
        root = getView().findViewById(R.id.root);
        cardView = getView().findViewById(R.id.cardView);

        cardFront = getView().findViewById(R.id.cardFront);

        btComment = getView().findViewById(R.id.btComment);

        ivImage = (ImageView)getView().findViewById(R.id.ivImage);
        ivHead = (ImageView)getView().findViewById(R.id.ivHead);

        tvNickname = (TextView)getView().findViewById(R.id.tvNickname);
        tvContent = (TextView)getView().findViewById(R.id.tvContent);
        tvViewNum = (TextView)getView().findViewById(R.id.tvViewNum);
        tvZanNum = (TextView)getView().findViewById(R.id.tvZanNum);
        tvCommentNum = (TextView)getView().findViewById(R.id.tvCommentNum);

        btClose = getView().findViewById(R.id.btClose);

        ratioLayout = (RatioLayout)getView().findViewById(R.id.ratioLayout);

        btFind = getView().findViewById(R.id.btFind);
        wave = (ImageView)getView().findViewById(R.id.wave);

        // The comment list is a child fragment declared in the same layout, so it is found through
        // the child fragment manager rather than through a view id.
        commentFragment = (NormalCommentFragment)getChildFragmentManager().findFragmentById(R.id.commentFragment);

        contentScroll = getView().findViewById(R.id.contentScroll);
    }

    @Override
    public void registerEvents() {
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // SecretUserActionEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void init() {
    }

    public void showCard(AVObject card){
        this.card = card;
        if (isBig) toSmall(); // closed while enlarged: the new card starts small
        tvNickname.setText(card.getString("secretNick"));
        tvContent.setText(card.getString("content"));

        // Counts are ints, so they are concatenated with an empty string to pass text to setText
        // rather than the int overload, which would treat the number as a resource id.
        tvViewNum.setText(""+card.getInt("viewed"));
        tvCommentNum.setText(""+card.getInt("comment"));
        tvZanNum.setText(""+card.getInt("like"));

        ivHead.setImageResource(SecretUtil.astroIconByPost(card));
        // Glide loads the picture URL at a fixed 250x250 size and caches it on disk, so reopening
        // the same card need not download it again.
        Glide.with(getContext())
                .load(card.getString("picture"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(250,250)
                .into(ivImage);

        // The close click shrinks cardView to scale 0, so the scale is restored here or a card
        // shown after closing would stay invisible.
        ViewCompat.setScaleX(cardView,1.0f);
        ViewCompat.setScaleY(cardView,1.0f);

        // Undoes the GONE set when the close animation ends.
        root.setVisibility(View.VISIBLE);
    }

    public void toSmall(Animator.AnimatorListener listener){
        isBig = false;
        // With root_width 1080 the small card is 980 wide, 1176 tall (1.2 times the width) and,
        // per the leftMargin formula below, 50 from the left.
        int smallWidth = common.root_width - 100;
        int smallHeight = (int)(smallWidth * 1.2);
        int smallTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,97,getResources().getDisplayMetrics());

        PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("ratio", 1.0f, 0.5f);
        PropertyValuesHolder ivMargin = PropertyValuesHolder.ofInt("margin", 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        PropertyValuesHolder arrowRotate = PropertyValuesHolder.ofInt("rotate", -90, 0);
        // The enlarged card starts 200 px above the top and is 200 px taller than root, so it
        // covers the whole root area; shrinking moves it down to 97dp from the top.
        PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", -200, smallTop);
        PropertyValuesHolder width = PropertyValuesHolder.ofInt("width",common.root_width,smallWidth);
        PropertyValuesHolder height = PropertyValuesHolder.ofInt("height",common.root_height+200,smallHeight);

        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(scale,ivMargin,alpha,arrowRotate,top,width,height);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue("ratio");
                int ivMargin = (Integer) animation.getAnimatedValue("margin");
                float alpha = (Float) animation.getAnimatedValue("alpha");
                int rotate = (Integer) animation.getAnimatedValue("rotate");
                int top = (Integer) animation.getAnimatedValue("top");
                int width = (Integer) animation.getAnimatedValue("width");
                int height = (Integer) animation.getAnimatedValue("height");

                ratioLayout.setScale(value);
                // Recomputed each frame from the animated width, so the card stays centred: width
                // 1080 gives leftMargin 0, width 980 gives 50.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                lp.topMargin = top;
                lp.leftMargin = (common.root_width - width)/2;

                cardView.requestLayout();

                // The image gets equal left and right margins, 10dp when small and 0 when large,
                // so it fills the card edge to edge only while enlarged.
                View ivImage = getView().findViewById(R.id.ivImage);
                ((FrameLayout.LayoutParams) ivImage.getLayoutParams()).leftMargin = ivMargin;
                ((FrameLayout.LayoutParams) ivImage.getLayoutParams()).rightMargin = ivMargin;
                ivImage.requestLayout();

                // The arrow turns from -90 back to 0 degrees around the centre pivot that toBig
                // set; toSmall is only reached through isBig, so toBig has always run first.
                common.arrow.setRotation(rotate);
            }
        });
        // The caller's listener is attached to this animator, so it is told when the shrink starts
        // and ends.
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Shrinks with an empty listener for callers that don't need to know when the animation ends.
     */
    public void toSmall(){
        toSmall(new AnimatorListenerAdapter() {
        });
    }

    public void toBig(){
        // isBig flips at the start of the animation, not at its end, so the click handlers already
        // see the new state while the card is still moving.
        isBig = true;
        int smallWidth = common.root_width - 100;
        int smallHeight = (int)(smallWidth * 1.2);
        int smallTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,97,getResources().getDisplayMetrics());

        // Centre pivot so the arrow turns in place rather than around its top-left corner.
        common.arrow.setPivotX(common.arrow.getWidth() / 2);
        common.arrow.setPivotY(common.arrow.getHeight() / 2);

        PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("ratio", 0.5f, 1.0f);
        PropertyValuesHolder ivMargin = PropertyValuesHolder.ofInt("margin", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics()),0);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        PropertyValuesHolder arrowRotate = PropertyValuesHolder.ofInt("rotate", 0, -90);
        // The reverse of toSmall: from the small rectangle at 97dp down to full width, 200 px
        // taller than root, starting 200 px above the top.
        PropertyValuesHolder top = PropertyValuesHolder.ofInt("top", smallTop, -200);
        PropertyValuesHolder width = PropertyValuesHolder.ofInt("width",smallWidth,common.root_width);
        PropertyValuesHolder height = PropertyValuesHolder.ofInt("height",smallHeight,common.root_height+200);

        ValueAnimator larger = ValueAnimator.ofPropertyValuesHolder(scale,ivMargin,alpha,arrowRotate,top,width,height);
        larger.setDuration(300);
        larger.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue("ratio");
                int ivMargin = (Integer) animation.getAnimatedValue("margin");
                int rotate = (Integer) animation.getAnimatedValue("rotate");
                int top = (Integer) animation.getAnimatedValue("top");
                int width = (Integer) animation.getAnimatedValue("width");
                int height = (Integer) animation.getAnimatedValue("height");

                ratioLayout.setScale(value);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                lp.topMargin = top;
                lp.leftMargin = (common.root_width - width)/2;

                cardView.requestLayout();

                View ivImage = getView().findViewById(R.id.ivImage);
                ((FrameLayout.LayoutParams) ivImage.getLayoutParams()).leftMargin = ivMargin;
                ((FrameLayout.LayoutParams) ivImage.getLayoutParams()).rightMargin = ivMargin;
                ivImage.requestLayout();

                common.arrow.setRotation(rotate);
            }
        });
        larger.start();
    }

    public void render(){
        // common is filled here and nowhere else in this class; every sizing method below depends
        // on it.
        common = getSession().get(SecretCommon.class);

        int smallWidth = common.root_width - 100;
        int smallHeight = (int)(smallWidth * 1.2);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
        lp.width = smallWidth;
        lp.height = smallHeight;
        lp.leftMargin = (common.root_width - smallWidth)/2;
        // Same small top as the start of toBig, so the first enlargement starts from where the
        // card already sits.
        lp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,97,getResources().getDisplayMetrics());

        cardView.requestLayout();

        View.OnClickListener onClickClose = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The card shrinks to nothing over 1200 ms and the whole overlay is hidden only
                // once that ends; showCard resets the scale afterwards.
                ViewCompat.animate(cardView).scaleX(0.0f).scaleY(0.0f).setListener(new ViewPropertyAnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(View view) {
                        root.setVisibility(View.GONE);
                    }
                }).setDuration(1200).start();
            }
        };
        btClose.setOnClickListener(onClickClose);
        // Tapping the backdrop also closes; taps on the card itself are consumed by cardView's own
        // listener and don't reach root.
        root.setOnClickListener(onClickClose);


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

        // Back shrinks an enlarged card first and only finishes the activity when the card is
        // already small.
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

        btComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment button always leaves the card large, enlarging it only if needed, so
                // it never shrinks it.
                if(!isBig){
                    toBig();
                }
                // Loads comments for the card last passed to showCard.
                commentFragment.fetchList(card);
            }
        });
    }

    /**
     * EventBus delivers this on the main thread; the event's content is not read, only the comment
     * count of the current card is shown again.
     */
    public void onEventMainThread(SecretUserActionEvent ev){
        try {
            tvCommentNum.setText("" + card.getInt("comment"));
        }catch (Exception e){
            // no card shown yet
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from holding this fragment and calling into it once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
