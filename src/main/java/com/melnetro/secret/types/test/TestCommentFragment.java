/*
 * Shows a slide-up comment panel for one card object: it loads that card's comments
 * (SecretUserActivity rows with type "2") newest first in pages of 20, lets the user post a
 * comment or a reply to a tapped comment, and then sends a push notice. fetchList sets mCard,
 * opens the panel and starts the first refresh; onRefresh and onLoadMore then page through the
 * server results into mList. A row tap stores a reply target in prefix, reviewer_id and
 * reviewer_comment. postComment reads that target, and fetchList, refresh and load-more clear it.
 * Tapping the root backdrop hides the panel and empties the list.
 */
package com.melnetro.secret.types.test;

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

/**
 * Every callback shares mList, mCard and the reply-target strings, so each callback depends on
 * fetchList having set mCard.
 */
public class TestCommentFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	PullToRefreshLayout refreshLayout;

	View root;
	ListView listView;
	EditText etComment;

	BaseAdapter adapter;
	/**
	 * Kept newest first: posted comments are put at the head and older pages are added at the
	 * tail.
	 */
	LinkedList<AVObject> mList = new LinkedList<AVObject>();
	AVObject mCard;

	TextView tvCommentNum;
	View commentView;
	
	/**
	 * Empty reviewer_id means the next comment goes to the card author, and a non-empty one means
	 * it replies to a commenter.
	 */
	String prefix = "";
	String reviewer_id = "";
	String reviewer_comment = "";
	
	View loading;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
		loading=getView().findViewById(R.id.loading);
	}

	@Override
	public void registerEvents() {
		root.setOnClickListener(this);
		
		etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {// send
					postComment();
				}
				// Returns true for every editor action, which consumes it, but only the send
				// action posts.
				return true;
			}
		});
	}

	@Override
	public void init() {
		setListView();
	}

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

				// Inflates a row only when the list has no recycled view to reuse, then fills it
				// again for the current item.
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

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AVObject comment = mList.get(position);
				
				// For a commenter nicknamed A, the prefix is "回复 A ：". It becomes the hint and is
				// later prepended to the sent text.
				prefix = String.format("回复 %s ：", comment.getString("authorNick"));
				reviewer_id = comment.getString("authorID");
				reviewer_comment = comment.getString("content");
				
				etComment.setHint(prefix);
			}
		});

	}

	public void fetchList(AVObject card) {

		mCard = card;
		
		// Opening a card drops any reply target left over from the previous card.
		prefix = "";
		reviewer_id = "";
		reviewer_comment = "";
		etComment.setHint("请输入你的评论");

		tvCommentNum.setText(mCard.getInt("comment") + "条评论");
		
		root.setVisibility(View.VISIBLE);
		// Posted so that commentView has been laid out and has a real height. It then starts one
		// full height below and slides up to 0 over 1000 ms.
		commentView.post(new Runnable() {
			
			@Override
			public void run() {
				ViewCompat.setTranslationY(commentView, commentView.getHeight());
				ViewCompat.animate(commentView).translationY(0).setDuration(1000).start();
			}
		});
		// The refresh listener is attached only here, so a pull cannot query before mCard exists.
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.autoRefresh();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.root:// hide

			// Clearing the list stops the next card from briefly showing this card's comments.
			root.setVisibility(View.GONE);

			mList.clear();
			adapter.notifyDataSetChanged();

			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
		prefix = reviewer_id = reviewer_comment = ""; // the reply target goes with its hint
		etComment.setHint("请输入你的评论");
		
		// First page: the 20 newest comments of this card.
		AVQuery<AVObject> query = new AVQuery<AVObject>("SecretUserActivity");
		query.whereEqualTo("secretID", mCard.getObjectId());
		query.whereEqualTo("type", "2");
		query.orderByDescending("createdAt");

		query.setLimit(20);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				// The spinner is stopped before the result is checked, so it ends on both the
				// error path and the success path.
				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				
				if (e!=null) {
					toast("网络异常，请检查或重试～");
				} else {
					// A refresh replaces the list rather than merging into it.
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

		// nothing loaded yet, so there is no last item to page from
		if (mList.isEmpty()) {
			refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			return;
		}
		
		AVQuery<AVObject> query = new AVQuery<AVObject>("SecretUserActivity");
		query.whereEqualTo("secretID", mCard.getObjectId());
		query.whereEqualTo("type", "2");
		query.orderByDescending("createdAt");

		// Pages by time: only comments older than the last one shown are fetched. This works
		// because the list is sorted by createdAt descending.
		query.whereLessThan("createdAt", mList.getLast().getCreatedAt());
		query.setLimit(20);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				
				if (e!=null) {
					toast("网络异常，请检查或重试～");
				} else {
					// Older results are appended to the tail, which keeps the newest-first order.
					mList.addAll(list);
					adapter.notifyDataSetChanged();
				}
				
			}
		});

	}
	
	public void postComment() {
		if (etComment.getText().toString().trim().length() == 0) return; // nothing to send
		loading.setVisibility(View.VISIBLE);
		final AVObject comment = AVObject.create("SecretUserActivity");
		comment.put("secretID", mCard.getObjectId());
		// Stores the reply prefix inside the content, so a reply to A is saved as "回复 A ："
		// followed by the text.
		comment.put("content", prefix+etComment.getText().toString());
		comment.put("type", "2");
		comment.put("authorID", AVUser.getCurrentUser().getObjectId());
		comment.put("authorAvatarType", SecretUtil.avatarType()+"");// 头像
		comment.put("authorNick", SecretUtil.avatarNick());// 昵称				
		
		comment.put("toID", mCard.getString("authorID"));// 卡主ID
		comment.put("toAvatarType", mCard.getString("avatarType"));// 卡主头像
		comment.put("toNick", mCard.getString("secretNick"));// 卡主昵称				
		comment.saveInBackground(new SaveCallback() {
			
			@Override
			public void done(AVException e) {
				loading.setVisibility(View.GONE);
				if(e!=null){
					Util.handleErr(getContext(), e);
				}else{
					// Added at the head to match the newest-first order without a reload, and the
					// list then scrolls to show it.
					mList.add(0, comment);
					adapter.notifyDataSetChanged();
					
					Util.softHide(etComment);
					etComment.setText(null);
					listView.smoothScrollToPosition(0);
					
					// Increments and saves the card's counter, and the new count is shown right
					// away from the local object.
					mCard.increment("comment");// 增加评论数
					mCard.saveInBackground();
					tvCommentNum.setText(mCard.getInt("comment") + "条评论");
					
					// A stored reply target sends the notice to that commenter, and otherwise it
					// goes to the card author.
					if (reviewer_id.length()>0) {
						pushToSecretReviewer();
					} else {
						pushToSecretMaster();
					}
					EventBus.getDefault().post(new SecretUserActionEvent());
				}
			}
		});
	}
	
	private void pushToSecretMaster() {
		final String toID = mCard.getString("authorID");
		String content = mCard.getString("content");

		// Limits the quoted text: 25 characters become the first 10 plus "...", while text of 10
		// or fewer characters stays whole.
		if (content.length() > 10) {
			content = content.substring(0, 10) + "...";
		}

		Data data = new Data();
		data.setUserId(toID);
		data.setAlert("有人回复了你的秘密：" + content);
		data.setType("3");
		data.setInfo("data");
		PushManager.push(data);
	}

	private void pushToSecretReviewer() {
		final String toID = reviewer_id;
		// Quotes the comment being replied to, cut by the same 10-character rule.
		String content = reviewer_comment;

		if (content.length() > 10) {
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
