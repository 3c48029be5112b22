/*
 * Shows one quiz card and lets the user answer it, like it and browse its comments, switching the
 * card between a small and an enlarged layout. render() must run before showCard(), because it
 * loads the shared SecretCommon (screen size, back button, arrow) that showCard, toSmall and toBig
 * read. showCard(card) fills the views from an AVObject, resets the answer state and scales the
 * card in. Taps on the card toggle between toSmall and toBig, which animate the same layout values
 * in opposite directions. A right answer adds the card's bonus to the locally stored find count.
 */
package com.melnetro.secret.types.exam;

import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.dao.SecretFind;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.secret.data.SecretCommon;
import com.melnetro.secret.event.SecretUserActionEvent;
import com.melnetro.secret.util.ColorRandom;
import com.melnetro.secret.wo.util.SecretUtil;
import com.melnetro.utils.DaoUtil2;
import com.melnetro.utils.Rotate3dAnimation;
import com.melnetro.widget.RatioLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ExamFindFragment extends BaseFragment {
	SecretCommon common;
	View root;
	View cardView;
	ImageView ivHead;
	ImageView cardImg;
	View cardFront;
	View cardBack;
	View btComment;
	TextView tvCommentNum;
	TextView tvContent;
	TextView tvViewNum;
	TextView tvZanNum;
	TextView tvNickname;
	ImageView ivImage;
	View btClose;
	RatioLayout ratioLayout;
	View questionParent;
	TextView tvQuestion;
	View btLike;
	ColorRandom colorRandom = new ColorRandom();
	ExamCommentFragment commentFragment;
	AVObject card;
	View btnView;
	View optionView;
	View answerView;
	View answerViewParent;
	TextView tvAnswer;
	
	View btWrong;
	View btRight;
	
	View btTest;
	TextView[] tvOptions=new TextView[4];
	/**
	 * True while the card is in the enlarged layout. toBig sets it and toSmall clears it, and the
	 * click handlers read it to decide which way to toggle.
	 */
	boolean isBig;
	/**
	 * Holds one of the three ANSWER_STATE constants. showCard resets it to NONE, an option click
	 * sets it to RIGHT or WRONG, and toSmall and toBig read it to choose which controls to show.
	 */
	int mAnswerState;
	final static int ANSWER_STATE_NONE=1;
	final static int ANSWER_STATE_WRONG=2;
	final static int ANSWER_STATE_RIGHT=3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.secret_type_exam_find_fragment, container, false);
		
	}

	@Override
	public void findViews() {
		root=getView().findViewById(R.id.root);
		cardView=getView().findViewById(R.id.cardView);
		// cardImg and cardBack are looked up by the same id, so they are one view. shuffleCardBg
		// changes the image of the card back that flipListener later hides.
		cardImg=(ImageView)getView().findViewById(R.id.cardBack);
		cardFront=getView().findViewById(R.id.cardFront);
		cardBack=getView().findViewById(R.id.cardBack);
		btComment=getView().findViewById(R.id.btComment);
		ivHead=(ImageView)getView().findViewById(R.id.ivHead);
		ivImage=(ImageView)getView().findViewById(R.id.ivImage);
		tvNickname=(TextView)getView().findViewById(R.id.tvNickname);
		tvContent=(TextView)getView().findViewById(R.id.tvContent);
		tvViewNum=(TextView)getView().findViewById(R.id.tvViewNum);
		tvZanNum=(TextView)getView().findViewById(R.id.tvZanNum);
		tvCommentNum=(TextView)getView().findViewById(R.id.tvCommentNum);		
		btClose=getView().findViewById(R.id.btClose);
		ratioLayout=(RatioLayout)getView().findViewById(R.id.ratioLayout);
		tvQuestion=(TextView)getView().findViewById(R.id.tvQuestion);
		btLike=getView().findViewById(R.id.btLike);
		commentFragment=(ExamCommentFragment)getChildFragmentManager().findFragmentById(R.id.commentFragment);
		questionParent=getView().findViewById(R.id.questionParent);
		
		// From here on the lookups use the base class's findViewById rather than
		// getView().findViewById.
		btnView=findViewById(R.id.btnView);
		optionView=findViewById(R.id.optionView);
		answerView=findViewById(R.id.answerView);
		tvAnswer=(TextView)findViewById(R.id.tvAnswer);
		btWrong=findViewById(R.id.btWrong);
		btRight=findViewById(R.id.btRight);
		
		tvOptions[0]=(TextView)findViewById(R.id.tvOption0);
		tvOptions[1]=(TextView)findViewById(R.id.tvOption1);
		tvOptions[2]=(TextView)findViewById(R.id.tvOption2);
		tvOptions[3]=(TextView)findViewById(R.id.tvOption3);
		
		answerViewParent=findViewById(R.id.answerViewParent);
		btTest=findViewById(R.id.btTest);
		
	}

	
	
	  /**
	   * Twelve back images for shuffleCardBg to pick from.
	   */
	  int[] cardBgs=new int[] {R.drawable.secret_card_star_1,R.drawable.secret_card_star_2,
			  R.drawable.secret_card_star_3,R.drawable.secret_card_star_4,
			  R.drawable.secret_card_star_5,R.drawable.secret_card_star_6,
			  R.drawable.secret_card_star_7,R.drawable.secret_card_star_8,
			  R.drawable.secret_card_star_9,R.drawable.secret_card_star_10,
			  R.drawable.secret_card_star_11,R.drawable.secret_card_star_12};
	public void shuffleCardBg() {
		  
		 // Math.random() is in [0,1), so the index ranges over 0 to length-1. With 12 entries,
		 // 0.999 gives (int)11.988 = 11, and 12 is never reached.
		 cardImg.setImageResource(cardBgs[(int)(Math.random()*cardBgs.length)]);
	}
	
	@Override
	public void registerEvents() {
		EventBus.getDefault().register(this);
		
	}

	/**
	 * Increments the card's like count, saves it in the background and shows the new count at
	 * once. It also saves a SecretUserActivity record of type "1" that links the current user to
	 * the card's author. Removing the click listener at the end allows one like per shown card;
	 * showCard attaches a fresh listener.
	 */
	public void like() {
		card.increment("like");
		card.saveInBackground();
		tvZanNum.setText(""+card.getInt("like"));
		
		AVObject secretUserActivity = AVObject.create("SecretUserActivity");
		secretUserActivity.put("secretID", card.getObjectId());
		secretUserActivity.put("type", "1");
		secretUserActivity.put("authorID", AVUser.getCurrentUser().getObjectId());
		secretUserActivity.put("authorAvatarType", ""+SecretUtil.avatarType());
		secretUserActivity.put("authorNick", SecretUtil.avatarNick());
		secretUserActivity.put("toID", card.getString("authorID"));
		secretUserActivity.put("toAvatarType", card.getString("avatarType"));
		secretUserActivity.put("toNick", card.getString("secretNick"));
		secretUserActivity.saveInBackground();
		
		btLike.setOnClickListener(null);
		
	}
	@Override
	public void init() {
		 
	}

	/**
	 * Prepares the fragment for a new card: resets the answer state and controls, counts a view,
	 * fills the texts and options, then scales the card in from zero. It also rebinds the like and
	 * back handlers to act on this card.
	 */
	public void showCard(final AVObject card) {
		mAnswerState=ANSWER_STATE_NONE;
		/**
		 * reset view
		 */
		btTest.setVisibility(View.VISIBLE);
		btRight.setVisibility(View.GONE);
		btWrong.setVisibility(View.GONE);
		
		
		// The view count is incremented before tvViewNum reads it, so the text already includes
		// this viewing.
		card.increment("viewed");
		card.saveInBackground();
		
		shuffleCardBg();
		
		this.card=card;
		if(isBig) toSmall(); // closed while enlarged: the new card starts small and unanswered
		tvNickname.setText(card.getString("secretNick"));
		tvContent.setText(card.getString("content"));
		tvViewNum.setText("已有 "+card.getInt("viewed")+" 人答过此题目");
		tvCommentNum.setText(""+card.getInt("comment"));
		tvZanNum.setText(""+card.getInt("like"));
		tvQuestion.setText(card.getString("question"));
		
		ivHead.setImageResource(R.drawable.secret_icon);
		ivImage.setBackgroundColor(colorRandom.get());
		
		// All four option rows are hidden first, so a card with fewer options leaves the unused
		// rows hidden.
		tvOptions[0].setVisibility(View.GONE);
		tvOptions[1].setVisibility(View.GONE);
		tvOptions[2].setVisibility(View.GONE);
		tvOptions[3].setVisibility(View.GONE);
		final String[] prefixs = new String[]{"A.","B.","C.","D."};
		
		List<String> options = card.getList("options");
		final String explanation=card.getString("explanation");
		final int answer=card.getInt("answer");
		final int bonus=card.getInt("bonus");
		// The options list may hold at most four entries, since tvOptions and prefixs each have
		// four slots. The stored answer is 1-based: with answer 2, only i=1 (answerIdx 2, option
		// "B.") is tagged true.
		for(int i=0;i<options.size();i++) {
			final int answerIdx=i+1;
			final TextView tvOption=tvOptions[i];
			tvOption.setText(prefixs[i]+" "+options.get(i));
			tvOption.setTag(answerIdx==answer);
			tvOption.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {					
					tvAnswer.setText(explanation);					
					answerView.setVisibility(View.VISIBLE);
					optionView.setVisibility(View.GONE);
					// The tag was set to a Boolean when the option was filled, so it carries
					// whether this option is the correct one.
					boolean isRight=(Boolean)tvOption.getTag();
					if(isRight) {
						mAnswerState=ANSWER_STATE_RIGHT;
						toast("回答正确 获得 "+bonus+" 次额外寻秘机会");
						// Expects one stored SecretFind row. It adds the bonus to its count, for
						// example 3 + bonus 2 = 5, then clears the table and writes the row back,
						// so the table still holds only that row.
						SecretFind secretFind = DaoUtil2.getSecretFindDao().queryBuilder().unique();
						secretFind.setFindCount(secretFind.getFindCount()+bonus);
						DaoUtil2.getSecretFindDao().deleteAll();
						DaoUtil2.getSecretFindDao().insertOrReplace(secretFind);
						
					} else {
						mAnswerState=ANSWER_STATE_WRONG;
						toast("回答错误 再接再厉哦");
					}
					
				}	
				
			});
			tvOption.setVisibility(View.VISIBLE);
		}
		
		root.setVisibility(View.VISIBLE);
		// The card opens showing its back; flipListener later swaps in the front.
		cardBack.setVisibility(View.VISIBLE);
		cardFront.setVisibility(View.GONE);
		
		// The scale is set to zero before the animation starts, so the card grows from nothing to
		// full size over 1200 ms.
		ViewCompat.setScaleX(cardView, 0);
		ViewCompat.setScaleY(cardView, 0);
		ViewCompat.animate(cardView)
		  .scaleX(1)
		  .scaleY(1)
		  .setListener(new ViewPropertyAnimatorListenerAdapter())
		  .setDuration(1200)
		  .start();
		
		
		
		
		
		
		btLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				like();
			}
		});
		// Back first shrinks an enlarged card and only finishes the activity when the card is
		// already small.
		common.btBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(isBig) {
					toSmall();
				} else {
					getActivity().finish();	
				}							
				
			}
		});
		
		
		
	}

	
	/**
	 * Shrinks the card to zero and hides the whole root only when the animation ends. showCard
	 * makes root visible again for the next card.
	 */
	OnClickListener closeListener=new OnClickListener() {		
		@Override
		public void onClick(View v) {			
			ViewCompat.animate(cardView)
			  .scaleX(0)
			  .scaleY(0)
			  .setListener(new ViewPropertyAnimatorListenerAdapter() {
				  @Override
				  public void onAnimationEnd(View view) {
					  root.setVisibility(View.GONE);
				  };
			  })
			  .setDuration(1200)
			  .start();
			
			
			
		}
	};
	
	
	
	/**
	 * Animates from the enlarged layout back to the card layout over 300 ms and passes the
	 * caller's listener to the animator. isBig and the visible controls change at once, before the
	 * animation runs.
	 */
	public void toSmall(AnimatorListener listener) {
		
		isBig=false;
		btnView.setVisibility(View.VISIBLE);
		optionView.setVisibility(View.GONE);
		answerView.setVisibility(View.GONE);
		
		// The collapsed button row shows the quiz button while the card is unanswered, and a right
		// or wrong marker once it has been answered.
		switch (mAnswerState) {
		case ANSWER_STATE_NONE:
			btTest.setVisibility(View.VISIBLE);
			btRight.setVisibility(View.GONE);
			btWrong.setVisibility(View.GONE);
			break;
		case ANSWER_STATE_WRONG:
			btWrong.setVisibility(View.VISIBLE);
			btRight.setVisibility(View.GONE);
			btTest.setVisibility(View.GONE);
			break;
		case ANSWER_STATE_RIGHT:
			btRight.setVisibility(View.VISIBLE);
			btWrong.setVisibility(View.GONE);
			btTest.setVisibility(View.GONE);
			break;
		}
		
		
		
		// Target card size. For example, root_width 1080 gives width 980, height (int)(980*1.2) =
		// 1176 and leftMargin (1080-980)/2 = 50.
		int width=common.root_width-100;
		int height=(int)(width*1.2);
		
		int top=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());
		
		PropertyValuesHolder phRatio = PropertyValuesHolder.ofFloat("ratio", 1f,0.5f);
		
		PropertyValuesHolder phMargin = PropertyValuesHolder.ofInt("margin", 0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		PropertyValuesHolder phAlpha = PropertyValuesHolder.ofFloat("alpha", 1f,0f);
		PropertyValuesHolder phRotate = PropertyValuesHolder.ofInt("rotate",-90,0);		
		// The start values match the enlarged state toBig ends at: 200 px above the top, full root
		// width and root_height+200 tall. The card then moves back to its 97dp offset.
		PropertyValuesHolder phTop = PropertyValuesHolder.ofInt("top", -200,top);		
		PropertyValuesHolder phWidth = PropertyValuesHolder.ofInt("width", common.root_width,width);
		PropertyValuesHolder phHeight = PropertyValuesHolder.ofInt("height", common.root_height+200,height);
		
		
		
		ValueAnimator vAnim = ValueAnimator.ofPropertyValuesHolder(phRatio,phMargin,phAlpha,phRotate,phTop,phWidth,phHeight);

		vAnim.setDuration(300);
		vAnim.addUpdateListener(new AnimatorUpdateListener() {
		            @Override
		            public void onAnimationUpdate(ValueAnimator animation) {
		                 // Each frame reads every named holder by its name; the names must match
		                 // the ones given to the PropertyValuesHolders above.
		                 float ratio = (Float) animation.getAnimatedValue("ratio");
		                 int margin = (Integer) animation.getAnimatedValue("margin");
		                 float alpha=(Float) animation.getAnimatedValue("alpha");
		                 int rotate=(Integer) animation.getAnimatedValue("rotate");
		                 int top=(Integer) animation.getAnimatedValue("top");		                 
		                 int width=(Integer) animation.getAnimatedValue("width");
		                 int height=(Integer) animation.getAnimatedValue("height");
		                 
		                 ratioLayout.setScale(ratio);
		                 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
		                 params.width=width;
		                 params.height=height;
		                 params.topMargin=top;		                 
		                 // Recomputed every frame so the card stays horizontally centred while its
		                 // width changes.
		                 params.leftMargin=(common.root_width-width)/2;
		                 cardView.requestLayout();
		                 
		                 View btPicture = getView().findViewById(R.id.ivImage);
		                 FrameLayout.LayoutParams paramsPicture = (FrameLayout.LayoutParams) btPicture.getLayoutParams();
		                 paramsPicture.leftMargin=margin;
		                 paramsPicture.rightMargin=margin;
		                 btPicture.requestLayout();
		                 
		                 
		                 // The arrow turns from -90 back to 0 degrees in step with the card.
		                 common.arrow.setRotation(rotate);
		              }
		         });
		vAnim.addListener(listener);
		vAnim.start();
	}
	
	/**
	 * Passes an empty adapter so the overload always has a listener object to register with the
	 * animator.
	 */
	public void toSmall() {
		toSmall(new AnimatorListenerAdapter() {}) ;
		
	}
	
	/**
	 * Mirrors toSmall: it grows the card to more than the screen over 300 ms. The enlarged card
	 * shows the options while unanswered, and the explanation once an answer is chosen.
	 */
	public void toBig() {
		isBig=true;
		
		if(mAnswerState==ANSWER_STATE_NONE) {
			btnView.setVisibility(View.GONE);
			optionView.setVisibility(View.VISIBLE);
			answerView.setVisibility(View.GONE);
		} else {
			btnView.setVisibility(View.GONE);
			optionView.setVisibility(View.GONE);
			answerView.setVisibility(View.VISIBLE);
		}
		
		
		
		int width=common.root_width-100;
		int height=(int)(width*1.2);
		
		int top=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());
		
		// The arrow's pivot is set to its centre so the rotation to -90 degrees turns it in place.
		common.arrow.setPivotX(common.arrow.getWidth()/2);
		common.arrow.setPivotY(common.arrow.getHeight()/2);
		
		PropertyValuesHolder phRatio = PropertyValuesHolder.ofFloat("ratio", 0.5f,1f);
		
		// The ivImage side margins shrink from 10dp to 0, so the picture fills the card width when
		// enlarged.
		PropertyValuesHolder phMargin = PropertyValuesHolder.ofInt("margin", (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),0);
		PropertyValuesHolder phAlpha = PropertyValuesHolder.ofFloat("alpha", 0f,1f);
		PropertyValuesHolder phRotate = PropertyValuesHolder.ofInt("rotate",0,-90);		
		PropertyValuesHolder phTop = PropertyValuesHolder.ofInt("top", top,-200);		
		PropertyValuesHolder phWidth = PropertyValuesHolder.ofInt("width", width,common.root_width);
		PropertyValuesHolder phHeight = PropertyValuesHolder.ofInt("height", height,common.root_height+200);
		
		
		
		ValueAnimator vAnim = ValueAnimator.ofPropertyValuesHolder(phRatio,phMargin,phAlpha,phRotate,phTop,phWidth,phHeight);

		vAnim.setDuration(300);
		vAnim.addUpdateListener(new AnimatorUpdateListener() {
		            @Override
		            public void onAnimationUpdate(ValueAnimator animation) {
		                 float ratio = (Float) animation.getAnimatedValue("ratio");
		                 int margin = (Integer) animation.getAnimatedValue("margin");
		                 int rotate=(Integer) animation.getAnimatedValue("rotate");
		                 int top=(Integer) animation.getAnimatedValue("top");		                 
		                 int width=(Integer) animation.getAnimatedValue("width");
		                 int height=(Integer) animation.getAnimatedValue("height");
		                 
		                 ratioLayout.setScale(ratio);
		                 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
		                 params.width=width;
		                 params.height=height;
		                 params.topMargin=top;		                 
		                 params.leftMargin=(common.root_width-width)/2;
		                 cardView.requestLayout();
		                 
		                 View btPicture = getView().findViewById(R.id.ivImage);
		                 FrameLayout.LayoutParams paramsPicture = (FrameLayout.LayoutParams) btPicture.getLayoutParams();
		                 paramsPicture.leftMargin=margin;
		                 paramsPicture.rightMargin=margin;
		                 btPicture.requestLayout();
		                 
		                 
		                 common.arrow.setRotation(rotate);
		              }
		         });
		vAnim.start();
		
	}
	
	/**
	 * Loads the shared SecretCommon, sizes the card with the same formula toSmall targets, and
	 * wires the click handlers. It must run before showCard, toSmall or toBig, since common is
	 * only assigned here.
	 */
	public void render() {
		common=getSession().get(SecretCommon.class);
		
		int width=common.root_width-100;
		int height=(int)(width*1.2);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
		params.width=width;
		params.height=height;
		
		params.leftMargin=(common.root_width-width)/2;
		// 97dp is the same top offset that toSmall and toBig use for the small layout.
		params.topMargin=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 97, getResources().getDisplayMetrics());
		cardView.requestLayout();
		
		btClose.setOnClickListener(closeListener);
		
		cardBack.setOnClickListener(flipListener);
		
		cardView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isBig) {
					toSmall();
				} else {
					toBig();
				}
				
				
			}
		});
		
		// The question area, answer area, quiz button and answer view all act as the same toggle
		// as the card itself.
		questionParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				if(isBig) {
					toSmall();
				} else {
					toBig();
				}
				
			}
		});
		
		answerViewParent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				if(isBig) {
					toSmall();
				} else {
					toBig();
				}
				
			}
		});
		
		btTest.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(isBig) {
					toSmall();
				} else {
					toBig();
				}
			}
		});
		
		answerView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isBig) {
					toSmall();
				} else {
					toBig();
				}
				
			}
		});
		
		// Comments only open the enlarged layout, never collapse it, then load the list for the
		// current card. card is set by showCard, so that must have run first.
		btComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isBig) {
					toBig();
				}
				
				commentFragment.fetchList(card);
			}
		});
		
		
		
		
	}
	  /**
	   * Flips the card in two 750 ms halves around its centre. It turns the back 0 to -90 degrees
	   * until it is edge-on, swaps back for front while nothing is visible, then turns -270 to
	   * -360 so the front ends facing the viewer. fillAfter keeps each half's final transform
	   * between and after the halves.
	   */
	  OnClickListener flipListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {	
			
			float cardCenterX =cardView.getWidth()/2;
			float cardCenterY =cardView.getHeight()/2;
 
			final float depthZ = 500;
								
			Rotate3dAnimation rotate=new Rotate3dAnimation(0,-90,cardCenterX,cardCenterY,depthZ,true);
			rotate.setDuration(750);
			rotate.setFillAfter(true);
			rotate.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					cardBack.setVisibility(View.GONE);
					cardFront.setVisibility(View.VISIBLE);
					
					// Uses the card's current size again, since the pivot must be its centre at
					// the moment the second half starts.
					Animation rotate2=new Rotate3dAnimation(-270,-360,cardView.getWidth()/2,cardView.getHeight()/2,depthZ,false);
					rotate2.setFillAfter(true);
					rotate2.setDuration(750);
					rotate2.setAnimationListener(new AnimationListener() {
						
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
					
					cardView.startAnimation(rotate2);
				}
			});
	    
			cardView.startAnimation(rotate);
			
			
			
			
			
		}
	};
	
	
	
	/**
	 * EventBus delivers this on the main thread after registerEvents. It refreshes the comment
	 * count from the current card, and any exception is swallowed, for example when no card has
	 * been shown yet and card is null.
	 */
	public void onEventMainThread(SecretUserActionEvent ev) {
		try {
			tvCommentNum.setText(""+card.getInt("comment"));	
		} catch (Exception e) {
			
		}
		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in registerEvents so the bus stops delivering events to a
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
	}
	
	
	

}
