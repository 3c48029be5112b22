/*
 * Shows a slide-up panel of comments for one card object, loads them from the "SecretUserActivity"
 * class 20 at a time in newest-first order, and posts new comments. fetchList must be called
 * first: it stores the card in mCard, which onRefresh, onLoadMore and postComment all read, and
 * then starts a refresh. mList backs the adapter. A refresh replaces it, load-more appends to it,
 * a post adds to its front, and dismissing the overlay clears it. Tapping a row sets prefix, which
 * is put before the next posted comment's text until a refresh or a new fetch resets it.
 */
package com.melnetro.secret.wo;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.imocca.imocca.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.secret.event.SecretUserActionEvent;
import com.melnetro.secret.wo.util.SecretUtil;
import com.melnetro.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class SecretCommentFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	View root;
	ListView listView;
	EditText etComment;
	TextView tvCommentNum;
	View commentView;
	PullToRefreshLayout refreshLayout;
	View loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.secret_comment_fragment, container, false);
	}

	@Override
	public void findViews() {
		root = getView().findViewById(R.id.root);
		listView = (ListView) getView().findViewById(R.id.listView);
		etComment = (EditText) getView().findViewById(R.id.etComment);
		tvCommentNum = (TextView) getView().findViewById(R.id.tvCommentNum);
		commentView = getView().findViewById(R.id.commentView);
		refreshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refreshLayout);
		loading = getView().findViewById(R.id.loading);
	}

	@Override
	public void registerEvents() {
		root.setOnClickListener(this);
		etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the send action posts, but returning true consumes every editor action.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					postComment();
				}
				return true;
			}
		});
	}

	@Override
	public void init() {
		setListView();
	}

	/**
	 * Comments in newest-first order, shared by the adapter and the paging code; getLast() is the
	 * oldest loaded comment.
	 */
	LinkedList<AVObject> mList = new LinkedList<AVObject>();
	BaseAdapter adapter;

	public void setListView() {
		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public AVObject getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled convertView is reused and a new row is inflated only when none
				// exists; all three fields are rebound each time, so recycled rows never show
				// stale text or icons.
				convertView = convertView == null ? LayoutInflater.from(
						getContext()).inflate(
						R.layout.secret_comment_list_item, null) : convertView;
				ImageView ivHead = (ImageView) convertView
						.findViewById(R.id.ivHead);
				TextView tvNickname = (TextView) convertView
						.findViewById(R.id.tvNickname);
				TextView tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);

				AVObject item = getItem(position);
				int astroIcon = SecretUtil.astroIcon(item);
				String nickname = item.getString("authorNick");
				String content = item.getString("content");

				ivHead.setImageResource(astroIcon);
				tvNickname.setText(nickname);
				tvContent.setText(content);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AVObject comment = mList.get(position);
				// For example, tapping a comment whose authorNick is "X" sets the hint to "回复 X
				// ：", and typing "hi" then saves "回复 X ：hi".
				prefix = String.format("回复 %s ：", comment.getString("authorNick"));
				etComment.setHint(prefix);
			}
		});
	}

	AVObject mCard = null;

	/**
	 * Clears any reply state left from an earlier card and shows the count stored in the card's
	 * "comment" field before any comments load.
	 */
	public void fetchList(AVObject card) {
		mCard = card;
		prefix = "";
		etComment.setHint("请输入你的评论");
		tvCommentNum.setText(mCard.getInt("comment") + "条评论");
		root.setVisibility(View.VISIBLE);
		// Posting defers the work until commentView has been laid out, so getHeight() returns its
		// real height. The view starts shifted down by that height and slides up to its resting
		// position over 1000 ms.
		commentView.post(new Runnable() {
			public void run() {
				ViewCompat.setTranslationY(commentView,
						commentView.getHeight());
				ViewCompat.animate(commentView).translationY(0).setDuration(1000)
						.start();
			}
		});
		// The refresh listener is attached here, not in registerEvents, so the refresh and
		// load-more callbacks can only run once mCard is set.
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.autoRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root:
			root.setVisibility(View.GONE);
			// Clearing on dismiss keeps the previous card's comments from showing while the next
			// card's refresh is still loading.
			mList.clear();
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		prefix = "";
		etComment.setHint("请输入你的评论");
		// Selects this card's rows of type "2", newest first, limited to the first 20.
		AVQuery<AVObject> query = new AVQuery<AVObject>("SecretUserActivity");
		query.whereEqualTo("secretID", mCard.getObjectId());
		query.whereEqualTo("type", "2");
		query.orderByDescending("createdAt");
		query.setLimit(20);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				// The header is finished with SUCCEED even when the query fails; on failure mList
				// is left unchanged.
				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				if (e != null) {
					toast("网络异常，请检查或重试～");
					return;
				}
				// Replacing the list drops any pages loaded earlier, so only the newest 20 remain.
				mList.clear();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		prefix = "";
		etComment.setHint("请输入你的评论");
		AVQuery<AVObject> query = new AVQuery<AVObject>("SecretUserActivity");
		query.whereEqualTo("secretID", mCard.getObjectId());
		query.whereEqualTo("type", "2");
		query.orderByDescending("createdAt");
		// page after the oldest loaded comment, if any are loaded
		if (!mList.isEmpty()) {
			// With an empty list no cursor is added, so this returns the same first page as
			// onRefresh.
			query.whereLessThan("createdAt", mList.getLast().getCreatedAt());
		}
		query.setLimit(20);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				if (e != null) {
					toast("网络异常，请检查或重试～");
					return;
				}
				// Every returned row is older than the current last item, so appending keeps the
				// list newest-first.
				mList.addAll(list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	String prefix = "";

	public void postComment() {
		if (etComment.getText().toString().trim().length() == 0) return; // nothing to send
		loading.setVisibility(View.VISIBLE);
		final AVObject comment = AVObject.create("SecretUserActivity");
		comment.put("secretID", mCard.getObjectId());
		// prefix is empty unless a row was tapped; the typed text is stored untrimmed.
		comment.put("content", prefix + etComment.getText().toString());
		comment.put("type", "2");
		comment.put("authorID", AVUser.getCurrentUser().getObjectId());
		comment.put("authorAvatarType", SecretUtil.avatarType() + "");
		comment.put("authorNick", SecretUtil.avatarNick());
		// The "to" fields always name the card's author, even in a reply to another commenter; a
		// reply differs only by its text prefix.
		comment.put("toID", mCard.getString("authorID"));
		comment.put("toAvatarType", mCard.getString("avatarType"));
		comment.put("toNick", mCard.getString("secretNick"));
		comment.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException e) {
				loading.setVisibility(View.GONE);
				if (e != null) {
					Util.handleErr(getContext(), e);
					return;
				}
				// Inserting at index 0 matches the newest-first order, and the scroll below brings
				// the new comment into view.
				mList.add(0, comment);
				adapter.notifyDataSetChanged();
				Util.softHide(etComment);
				etComment.setText(null);
				listView.smoothScrollToPosition(0);
				// The count is incremented locally and saved with no callback, so the label
				// updates at once, for example from 5 to "6条评论", before the save finishes.
				mCard.increment("comment");
				mCard.saveInBackground();
				tvCommentNum.setText(mCard.getInt("comment") + "条评论");
				// Notifies other EventBus subscribers that a user action happened; the event
				// carries no data.
				EventBus.getDefault().post(new SecretUserActionEvent());
			}
		});
	}
}
