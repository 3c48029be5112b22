/*
 * Shows one secret card in an overlay: showCard writes a cloud record's fields into the views,
 * counts a view and scales the card in from zero, and tapping the back face then flips it in 3D to
 * show the front. Tapping the card or its text switches between a small centred card and an
 * enlarged one through toBig and toSmall, which animate size, top margin, scale, picture margins
 * and an arrow's rotation together. render must run after findViews and before showCard or either
 * resize, because it loads the shared SecretCommon that supplies the root size, the arrow and the
 * back button. Like and view counts are written back to the record, and an EventBus event
 * refreshes the comment count.
 */
package com.melnetro.secret.types.normal;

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
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imocca.imocca.R;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.secret.data.SecretCommon;
import com.melnetro.secret.event.SecretUserActionEvent;
import com.melnetro.secret.wo.util.SecretUtil;
import com.melnetro.utils.Rotate3dAnimation;
import com.melnetro.widget.RatioLayout;

import de.greenrobot.event.EventBus;

public class NormalFindFragment extends BaseFragment {
  View root;

  View cardView;
  View cardFront;
  View cardBack;
  ImageView cardImg;
  View btComment;

  ImageView ivHead;
  ImageView ivImage;

  TextView tvNickname;
  TextView tvContent;

  RatioLayout ratioLayout;

  View btClose;
  /**
   * Shared session state holding root_width, root_height, arrow and btBack; it stays null until
   * render runs, so showCard, toBig and toSmall depend on render having run first.
   */
  SecretCommon common;
  /**
   * True from the start of toBig until the start of toSmall; the card, text, comment and
   * back-button handlers all branch on it.
   */
  boolean isBig;
  NormalCommentFragment commentFragment;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.secret_type_normal_find_fragment, container, false);
  }

  AVObject card;
  /**
   * Twelve back-face images; shuffleCardBg picks one at random for each shown card.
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
          R.drawable.secret_card_star_12,
  };
  TextView tvViewNum;
  TextView tvZanNum;
  TextView tvCommentNum;

  @Override
  public void findViews() {
    root = getView().findViewById(R.id.root);
    cardView = getView().findViewById(R.id.cardView);
    // cardImg uses the same id as cardBack, so shuffling the image repaints the back face that the
    // flip turns away.
    cardImg = ((ImageView) getView().findViewById(R.id.cardBack));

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

    btLike = getView().findViewById(R.id.btLike);

    // The comment list is a child fragment declared in the layout, so it is looked up by id rather
    // than created here.
    commentFragment = ((NormalCommentFragment) getChildFragmentManager().findFragmentById(R.id.commentFragment));
  }

  public void shuffleCardBg() {
    // Math.random() is in [0, 1), so the index runs from 0 to 11; for example 0.99 * 12 = 11.88
    // truncates to 11.
    cardImg.setImageResource(cardBgs[(int) (Math.random() * cardBgs.length)]);
  }

  @Override
  public void registerEvents() {
    EventBus.getDefault().register(this);
  }

  View btLike;

  /**
   * Increments the like count on the local record, saves it in the background, and shows the new
   * local value without waiting for the save.
   */
  public void like() {
    card.increment("like");
    card.saveInBackground();
    tvZanNum.setText("" + card.getInt("like"));

    // Records the like as a type "1" activity that links the signed-in user's avatar data to the
    // card author's, so it needs a current user.
    AVObject req = AVObject.create("SecretUserActivity");
    req.put("secretID", card.getObjectId());
    req.put("type", "1");
    req.put("authorID", AVUser.getCurrentUser().getObjectId());
    req.put("authorAvatarType", "" + SecretUtil.avatarType());
    req.put("authorNick", SecretUtil.avatarNick());
    req.put("toID", card.getString("authorID"));
    req.put("toAvatarType", card.getString("avatarType"));
    req.put("toNick", card.getString("secretNick"));
    req.saveInBackground();
    // Removing the listener allows one like per showing; showCard attaches it again for the next
    // card.
    btLike.setOnClickListener(null);
  }

  @Override
  public void init() {

  }

  public void showCard(final AVObject card) {
    // The view count is incremented locally and saved before the text is set, so the label already
    // shows the new count.
    card.increment("viewed");
    card.saveInBackground();
    tvViewNum.setText("" + card.getInt("viewed"));

    // A new back image is chosen on every call, even when the same record is shown again.
    shuffleCardBg();

    this.card = card;
    if (isBig) toSmall(); // closed while enlarged: the new card starts small
    tvNickname.setText(card.getString("secretNick"));
    tvContent.setText(card.getString("content"));
    tvViewNum.setText("" + card.getInt("viewed"));
    tvCommentNum.setText("" + card.getInt("comment"));
    tvZanNum.setText("" + card.getInt("like"));

    ivHead.setImageResource(SecretUtil.astroIconByPost(card));

    // The picture is loaded at 250x250 pixels, and both the source and resized images are cached
    // on disk.
    Glide.with(getContext())
            .load(card.getString("picture"))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(250, 250)
            .into(ivImage);

    root.setVisibility(View.VISIBLE);

    // Each card starts face down; only the flip listener on cardBack hides the back and shows the
    // front.
    cardBack.setVisibility(View.VISIBLE);
    cardFront.setVisibility(View.GONE);


    // Scale is set to zero first so the card grows from nothing to full size over 1200 ms.
    ViewCompat.setScaleX(cardView, 0);
    ViewCompat.setScaleY(cardView, 0);
    ViewCompat.animate(cardView)
            .scaleX(1)
            .scaleY(1)
            .setListener(new ViewPropertyAnimatorListenerAdapter())
            .setDuration(1200)
            .start();

    btLike.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        like();
      }
    });

    // Back closes the enlarged view first and finishes the activity only from the small state; the
    // listener is replaced on each showCard.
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
  }

  /**
   * Animates from the enlarged layout back to the small card in 300 ms. The small size is root
   * width minus 100 by 1.2 times that width; for root_width 1080 that is 980 by 1176, placed 97dp
   * from the top. The caller's listener is told when the animation ends.
   */
  public void toSmall(Animator.AnimatorListener listener) {
    isBig = false;
    int width = common.root_width - 100;
    int height = (int) (width * 1.2);
    int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());

    PropertyValuesHolder pvhZoom = PropertyValuesHolder.ofFloat("ratio", 1.0f, 0.5f);
    PropertyValuesHolder pvhInterval = PropertyValuesHolder.ofInt("margin", 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
    PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
    // The arrow turns from -90 back to 0 degrees, the reverse of toBig.
    PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofInt("rotate", -90, 0);
    PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", -200, top);

    // The start values match toBig's end values (full root width, root height plus 200, top -200),
    // so the card does not jump when shrinking starts.
    PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofInt("width", common.root_width, width);
    PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofInt("height", common.root_height + 200, height);

    ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(pvhZoom, pvhInterval, pvhAlpha, pvhRotate, pvhTop, pvhWidth, pvhHeight);
    animator.setDuration(300);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {

        float ratio = (float) animation.getAnimatedValue("ratio");
        int interval = (int) animation.getAnimatedValue("margin");
        float alpha = (float) animation.getAnimatedValue("alpha");
        int rotate = (int) animation.getAnimatedValue("rotate");
        int top = (int) animation.getAnimatedValue("top");
        int width = (int) animation.getAnimatedValue("width");
        int height = (int) animation.getAnimatedValue("height");

        // 缩放
        ratioLayout.setScale(ratio);

        // 尺寸
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.topMargin = top;
        // Keeps the card centred while its width changes; with root 1080 and width 980 the left
        // margin is 50.
        lp.leftMargin = (common.root_width - width) / 2;
        cardView.requestLayout();

        // 图片
        View btPicture = getView().findViewById(R.id.ivImage);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btPicture.getLayoutParams();
        // The picture's side margins grow from 0 to 10dp as the card shrinks, and shrink back to 0
        // in toBig.
        layoutParams.leftMargin = interval;
        layoutParams.rightMargin = interval;
        btPicture.requestLayout();

        // 箭头
        common.arrow.setRotation(rotate);
      }
    });
    animator.addListener(listener);
    animator.start();
  }

  /**
   * Shrinks with a no-op listener for callers that do not need the end event.
   */
  public void toSmall() {
    toSmall(new AnimatorListenerAdapter() {
    });
  }

  /**
   * Enlarges the card in 300 ms from the small layout to wider and taller than the root, with the
   * top 200 pixels above it, while the content scale goes from 0.5 to 1.
   */
  public void toBig() {
    isBig = true;
    int width = common.root_width - 100;
    int height = (int) (width * 1.2);
    int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());

    // Pivots the arrow on its centre so the rotation spins it in place; the arrow must already be
    // laid out for its width and height to be nonzero.
    common.arrow.setPivotX(common.arrow.getWidth() / 2);
    common.arrow.setPivotY(common.arrow.getHeight() / 2);

    PropertyValuesHolder pvhZoom = PropertyValuesHolder.ofFloat("ratio", 0.5f, 1f);
    PropertyValuesHolder pvhInterval = PropertyValuesHolder.ofInt("margin", (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0);
    PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
    PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofInt("rotate", 0, -90);
    PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", top, -200);

    PropertyValuesHolder pvhWidth = PropertyValuesHolder.ofInt("width", width, common.root_width);
    PropertyValuesHolder pvhHeight = PropertyValuesHolder.ofInt("height", height, common.root_height + 200);

    ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(pvhZoom, pvhInterval, pvhAlpha, pvhRotate, pvhTop, pvhWidth, pvhHeight);
    animator.setDuration(300);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {

        float ratio = (float) animation.getAnimatedValue("ratio");
        int interval = (int) animation.getAnimatedValue("margin");
        int rotate = (int) animation.getAnimatedValue("rotate");
        int top = (int) animation.getAnimatedValue("top");
        int width = (int) animation.getAnimatedValue("width");
        int height = (int) animation.getAnimatedValue("height");

        // 缩放
        ratioLayout.setScale(ratio);

        // 尺寸
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.topMargin = top;
        lp.leftMargin = (common.root_width - width) / 2;
        cardView.requestLayout();

        // 图片
        View btPicture = getView().findViewById(R.id.ivImage);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btPicture.getLayoutParams();
        layoutParams.leftMargin = interval;
        layoutParams.rightMargin = interval;
        btPicture.requestLayout();

        // 箭头
        common.arrow.setRotation(rotate);
      }
    });
    // Unlike toSmall, no end listener is attached.
    animator.start();
  }

  public void render() {
    common = getSession().get(SecretCommon.class);

    int width = common.root_width - 100;
    int height = (int) (width * 1.2);

    // Sets the starting layout to the same size and position that toSmall ends on, so the first
    // resize starts from where the card already sits.
    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
    rp.width = width;
    rp.height = height;
    rp.leftMargin = (common.root_width - width) / 2;
    rp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());
    cardView.requestLayout();

    btClose.setOnClickListener(closeListener);
    cardBack.setOnClickListener(flipListener);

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

    btComment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The comment button always leaves the card enlarged and then loads comments for the
        // current card, so card must already be set by showCard.
        if (!isBig)
          toBig();
        commentFragment.fetchList(card);
      }
    });
  }


  /**
   * Shrinks the card to zero over 1200 ms and hides the whole overlay only when the animation
   * ends, so the shrink stays visible.
   */
  View.OnClickListener closeListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ViewCompat.animate(cardView)
              .scaleX(0)
              .scaleY(0)
              .setListener(new ViewPropertyAnimatorListenerAdapter() {
                public void onAnimationEnd(View view) {
                  root.setVisibility(View.GONE);
                }
              })
              .setDuration(1200)
              .start();
    }
  };

  View.OnClickListener flipListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Find the center of the card
      final float centerX = cardView.getWidth() / 2;
      final float centerY = cardView.getHeight() / 2;
      //Create a flip to -90.0f degrees
      // The animation listener is used to trigger the next animation
      final Rotate3dAnimation flip = new Rotate3dAnimation(0, -90, centerX, centerY, 500.0f, true);
      flip.setDuration(750);
      flip.setFillAfter(true);
      flip.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
          // The faces are swapped while the card is edge-on, so the swap cannot be seen.
          cardBack.setVisibility(View.GONE);
          cardFront.setVisibility(View.VISIBLE);

          // The second half runs from -270 to -360, which looks the same as -90 to 0 and brings
          // the front face into view. Fill-after keeps the final transform after the animation
          // ends.
          final Rotate3dAnimation flipBack = new Rotate3dAnimation(-270, -360, cardView.getWidth() / 2, cardView.getHeight() / 2, 500.0f, false);
          flipBack.setFillAfter(true);
          flipBack.setDuration(750);
          flipBack.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
          });
          cardView.startAnimation(flipBack);
        }

        public void onAnimationRepeat(Animation animation) {
        }
      });
      cardView.startAnimation(flip);
    }
  };

  /**
   * Runs on the main thread for each user-action event and reloads the comment count from the
   * local record. The catch swallows failures such as a null card before any showCard.
   */
  public void onEventMainThread(SecretUserActionEvent ev) {
    try {
        tvCommentNum.setText("" + card.getInt("comment"));
    } catch (Exception e) {
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters the subscription that registerEvents made, so the bus no longer calls this
    // fragment after it is destroyed.
    EventBus.getDefault().unregister(this);
  }
}
