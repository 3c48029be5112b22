/*
 * Shows a slide-up comment panel for one card object: fetchList must run first, since it stores
 * the card that every query, post and push reads, then shows the panel and starts a refresh.
 * Comments are newest-first AVObject records held in mList, rendered by an anonymous adapter and
 * paged by creation time. Tapping a row makes that comment's author the reply target through
 * shared prefix and reviewer fields, which postComment uses to prefix the text and pick who gets
 * the push. Refresh, load-more and fetchList all clear that reply target.
 */
package com.melnetro.secret.types.exam;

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
import com.melnetro.push.Data;
import com.melnetro.push.PushManager;
import com.melnetro.secret.event.SecretUserActionEvent;
import com.melnetro.secret.wo.util.SecretUtil;
import com.melnetro.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class ExamCommentFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	View root, commentView, loading;
	ListView listView;
	EditText etComment;
	PullToRefreshLayout refreshLayout;
	/**
	 * Backing store for the adapter, ordered newest first so the last element is the oldest loaded
	 * comment and the paging cursor.
	 */
	LinkedList<AVObject> mList = new LinkedList<AVObject>();
	TextView tvCommentNum;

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
		refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refreshLayout);
		loading = getView().findViewById(R.id.loading);
	}

	@Override
	public void registerEvents() {
		root.setOnClickListener(this);
		// Returning true consumes every editor action, including ones other than send, which then
		// do nothing.
		etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
			
			// Reuses convertView when given and fills the avatar icon, nickname and text from the
			// comment at that position.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.secret_comment_list_item, null);
				}
				ImageView ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
				TextView tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
				TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				AVObject comment = getItem(position);
				int astroIcon = SecretUtil.astroIcon(comment);
				String nickname = comment.getString("authorNick");
				String content = comment.getString("content");
				ivHead.setImageResource(astroIcon);
				tvNickname.setText(nickname);
				tvContent.setText(content);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		// Picking a comment turns the next post into a reply: the hint shows the quoted nickname,
		// and reviewer_id switches the push from the card author to this comment's author.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AVObject comment = mList.get(position);
				prefix = String.format("回复 %s ：", comment.getString("authorNick"));
				reviewer_id = comment.getString("authorID");
				reviewer_comment = comment.getString("content");
				etComment.setHint(prefix);
			}
		});
	}
	
	AVObject mCard;
	/**
	 * Reply state; all three are empty strings when the next post is a plain comment, and
	 * postComment tests reviewer_id's length to choose the push target.
	 */
	String prefix = "";
	String reviewer_id = "";
	String reviewer_comment = "";
	
	/**
	 * Entry point for showing comments of a card; it must be called before refresh, load-more or
	 * posting, which all read mCard.
	 */
	public void fetchList(AVObject card) {
		this.mCard = card;
		prefix = "";
		reviewer_id = "";
		reviewer_comment = "";
		etComment.setHint("请输入你的评论");
		// The count comes from the card's own comment counter, not from the number of loaded rows.
		tvCommentNum.setText(mCard.getInt("comment") + "条评论");
		root.setVisibility(View.VISIBLE);
		// Posted so it runs after layout, when getHeight is real; the panel starts one full height
		// down and slides to rest over 1000 ms.
		commentView.post(new Runnable() {

			@Override
			public void run() {
				ViewCompat.setTranslationY(commentView, commentView.getHeight());
				ViewCompat.animate(commentView).translationY(0).setDuration(1000).start();
			}
		});
		// The listener is attached before autoRefresh so the refresh it starts has somewhere to
		// go.
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.autoRefresh();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Tapping the backdrop hides the panel and drops the loaded comments, so the next
		// fetchList starts from an empty list.
		case R.id.root:
			root.setVisibility(View.GONE);
			mList.clear();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		prefix = reviewer_id = reviewer_comment = ""; // the reply target goes with its hint
		etComment.setHint("请输入你的评论");
		// Loads the 20 newest records matching this card and the comment type value, replacing the
		// list; on error the old rows stay and a toast appears.
		AVQuery<AVObject> query = new AVQuery<AVObject>("SecretUserActivity");
		query.whereEqualTo("secretID", mCard.getObjectId());
		query.whereEqualTo("type", "2");
		query.orderByDescending("createdAt");
		query.setLimit(20);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				// The refresh indicator is always closed with SUCCEED, even when the query failed.
				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				if(e != null) {
					toast("网络异常，请检查或重试～");
				} else {
					mList.clear();
					mList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		prefix = reviewer_id = reviewer_comment = ""; // the reply target goes with its hint
		etComment.setHint("请输入你的评论");
		// Nothing loaded yet, so there is no older comment to page from
		if(mList.isEmpty()) {
			refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			return;
		}
		AVQuery<AVObject> query = new AVQuery<AVObject>("SecretUserActivity");
		query.whereEqualTo("secretID", mCard.getObjectId());
		query.whereEqualTo("type", "2");
		query.orderByDescending("createdAt");
		// Keyset paging: only records strictly older than the oldest loaded one are fetched, 20 at
		// a time, and appended at the tail to keep newest-first order.
		query.whereLessThan("createdAt", mList.getLast().getCreatedAt());
		query.setLimit(20);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				if(e != null) {
					toast("网络异常，请检查或重试～");
				} else {
					mList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	public void postComment() {
		// Whitespace-only input is ignored, but the stored text is the untrimmed input with the
		// reply prefix in front.
		if (etComment.getText().toString().trim().length() == 0) return; // nothing to send
		loading.setVisibility(View.VISIBLE);
		final AVObject comment = AVObject.create("SecretUserActivity");
		comment.put("secretID", mCard.getObjectId());
		comment.put("content", prefix + etComment.getText().toString());
		comment.put("type", "2");
		comment.put("authorID", AVUser.getCurrentUser().getObjectId());
		comment.put("authorAvatarType", "" + SecretUtil.avatarType());
		comment.put("authorNick", SecretUtil.avatarNick());
		// The to-fields always name the card's author, even when the post is a reply to another
		// comment.
		comment.put("toID", mCard.getString("authorID"));
		comment.put("toAvatarType", mCard.getString("avatarType"));
		comment.put("toNick", mCard.getString("secretNick"));
		comment.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException e) {
				loading.setVisibility(View.GONE);
				if(e != null) {
					Util.handleErr(getContext(), e);
				} else {
					// Inserted at index 0 because the list is newest first, then the list scrolls
					// to the top to show it.
					mList.add(0, comment);
					adapter.notifyDataSetChanged();
					Util.softHide(etComment);
					etComment.setText(null);
					listView.smoothScrollToPosition(0);
					// The card counter is bumped locally and saved in the background; the label
					// updates at once from the local value without waiting for that save.
					mCard.increment("comment");
					mCard.saveInBackground();
					tvCommentNum.setText(mCard.getInt("comment") + "条评论");
					if(reviewer_id.length() > 0) {
						pushToSecretReviewer();
					} else {
						pushToSecretMaster();
					}
					EventBus.getDefault().post(new SecretUserActionEvent());
				}
			}
		});
	}
	
	/**
	 * Notifies the card author, quoting at most the first 10 characters of the card; a
	 * 14-character text becomes its first 10 plus "...".
	 */
	private void pushToSecretMaster() {
		String toID = mCard.getString("authorID");
		String content = mCard.getString("content");
		if(content.length() > 10) {
			content = content.substring(0, 10) + "...";
		}
		Data data = new Data();
		data.setUserId(toID);
		data.setAlert("有人回复了你的秘密：" + content);
		data.setType("3");
		data.setInfo("data");
		PushManager.push(data);
	}
	
	/**
	 * Same truncation as pushToSecretMaster, but it goes to the replied-to comment's author and
	 * quotes that comment.
	 */
	private void pushToSecretReviewer() {
		String toID = reviewer_id;
		String content = reviewer_comment;
		if(content.length() > 10) {
			content = content.substring(0, 10) + "...";
		}
		Data data = new Data();
		data.setUserId(toID);
		data.setAlert("有人回复了你的秘密评论：" + content);
		data.setType("3");
		data.setInfo("data");
		PushManager.push(data);
	}
}
