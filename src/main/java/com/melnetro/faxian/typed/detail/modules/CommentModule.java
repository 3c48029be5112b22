/*
 * Loads, shows and posts comments on the host's status through the StatusComment cloud class.
 * Loaded comments and newly saved ones both go through addComment, which puts each at the top of
 * the host's mComments list and its commentContainer. A click on the comment button or on a
 * comment fills the shared reply field, then showCommentEdit shows the edit box or opens login.
 * The send action on that box calls comment, which saves a record and, on success, adds it and
 * raises the status's comment count. bindEvents must run first, and reply must be set before
 * comment runs.
 */
package com.melnetro.faxian.typed.detail.modules;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.imocca.imocca.R;
import com.melnetro.faxian.typed.detail.FaxianTypedDetailActivity;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.login.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CommentModule extends Module<FaxianTypedDetailActivity> {

	/**
	 * Shared between the click handlers that create it and comment(), which reads it; it is null
	 * until one of those clicks runs.
	 */
	Reply reply;

	public CommentModule(FaxianTypedDetailActivity host) {
		super(host);
	}

	public void showCommentEdit() {
		// With no logged-in user the edit box stays hidden and login opens instead; the reply
		// prepared by the click is kept.
		if (AVUser.getCurrentUser() == null) {
			getHost().startActivity(new Intent(getHost(), LoginActivity.class));
		} else {
			getHost().etComment.setHint(reply.hint);
			getHost().etComment.setVisibility(View.VISIBLE);
		}

	}

	public void loadComments() {
		AVQuery<AVObject> query = new AVQuery<AVObject>("StatusComment");
		query.whereEqualTo("statusID", getHost().faxianData.objectId);
		// Fetches at most 10 comments for this status; on error the callback adds nothing.
		query.setLimit(10);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> comments, AVException e) {
				if (e == null) {
					// addComment inserts at index 0, so the results end up reversed: results A, B,
					// C are shown as C, B, A.
					for (AVObject comment : comments) {
						addComment(comment);
					}
				}
			}

		});
	}

	View addComment(final AVObject comment) {

		// The list and the container both get the comment at index 0, so each keeps the
		// newest-added comment first.
		getHost().mComments.add(0,comment);
		View commentView = getCommentView(comment);

		commentView.setTag(comment);
		commentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on a comment starts a reply of type "1" aimed at that comment's author,
				// using the author's nickname as both hint and saved prefix.
				reply = new Reply();
				reply.type = "1";
				reply.toID = comment.getString("authorID");
				reply.prefix = "回复 " + comment.getString("nickname") + "：";
				reply.hint = reply.prefix;
				showCommentEdit();
			}
		});

		getHost().commentContainer.addView(commentView, 0);
		return commentView;
	}

	/**
	 * Describes the comment being written: the click handlers set type, target, prefix and hint,
	 * and comment() fills in the author, status, avatar and content.
	 */
	class Reply {
		String type;
		String toID;
		String nickname;
		String authorID;
		String statusID;
		String avatar;
		String content;
		String hint;
		String prefix;
	}

	public void comment() {
		// Needs a non-null reply and a logged-in user, because both are dereferenced here; the
		// loading indicator stays up until the save callback.
		getHost().loading.setVisibility(View.VISIBLE);
		reply.statusID = getHost().faxianData.objectId;
		reply.content = getHost().etComment.getText().toString();
		reply.authorID = AVUser.getCurrentUser().getObjectId();
		reply.nickname = AVUser.getCurrentUser().getString("username");
		reply.avatar = AVUser.getCurrentUser().getString("photo");
		final AVObject comment = new AVObject("StatusComment");
		comment.put("type", reply.type);
		comment.put("statusID", reply.statusID);
		// The stored text is the prefix followed by the typed text, so the prefix "回复 X：" plus the
		// input "ok" saves "回复 X：ok"; top-level comments have an empty prefix.
		comment.put("content", reply.prefix + reply.content);
		comment.put("authorID", reply.authorID);
		comment.put("nickname", reply.nickname);
		comment.put("avatar", reply.avatar);
		// Asks the SDK to refresh the object's fields from the server as part of the save, before
		// the callback adds it.
		comment.setFetchWhenSave(true);
		comment.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException e) {
				getHost().loading.setVisibility(View.GONE);
				// On failure the typed text and the open edit box are left as they are, so the
				// user can send again.
				if (e != null) {
					LcExceptionHandler.getDefault().handle(getHost(), e);
				} else {
					addComment(comment);
					increase();
					InputMethodManager imm = (InputMethodManager) getHost().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getHost().etComment.getWindowToken(), 0); // 强制隐藏键盘
					getHost().etComment.setVisibility(View.GONE);
					getHost().etComment.setText(null);
				}
			}
		});
	}

	private View getCommentView(AVObject comment) {
		// Always inflates a new view, because these views go straight into the container and are
		// not recycled.
		View convertView = LayoutInflater.from(getHost()).inflate(R.layout.faxian_comment_item, null);
		ImageView ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
		TextView tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getHost().getResources().getDisplayMetrics()))).build();
		ImageLoader.getInstance().displayImage(comment.getString("avatar"), ivHead, options);
		tvNickname.setText(comment.getString("nickname"));
		tvContent.setText(comment.getString("content"));
		return convertView;
	}

	public void bindEvents() {
		getHost().commentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reply = new Reply();
				// The comment button starts a top-level comment of type "2" with an empty prefix,
				// so the saved content is exactly the typed text.
				reply.type = "2";
				reply.prefix = "";
				reply.hint = "请输入你的评论";
				getHost().commentModule.showCommentEdit();
			}
		});
		getHost().etComment.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send action submits, but every editor action is reported as handled by
				// returning true.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					getHost().commentModule.comment();
				}
				return true;
			}
		});
	}

	void increase() {
		// Builds a reference to the status from its id alone and increments its comment field;
		// saveEventually lets the SDK put off the save until it can reach the server.
		AVObject statusGF = AVObject.createWithoutData("StatusGF", getHost().faxianData.objectId);
		statusGF.increment("comment");
		statusGF.saveEventually();
	}

}
