/*
 * Shows and posts comments on one secret card as a panel that slides up from the bottom. Comments
 * are SecretUserActivity records of type "2" matched by the card's object id, fetched newest first
 * in pages of 20 into mList, which the list adapter reads directly. fetchList must run before any
 * refresh, load-more or post, because all of them read mCard. Tapping a comment stores a reply
 * target in prefix, reviewer_id and reviewer_comment. A successful post updates the list and the
 * card's counter, then sends a push either to the replied-to commenter or to the card's author.
 */
package com.melnetro.secret.types.normal;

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
 * findViews must run before registerEvents and init, because those two use the views it stores in
 * the fields.
 */
public class NormalCommentFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    ListView listView;
    BaseAdapter adapter;
    EditText etComment;
    TextView tvCommentNum;
    View root, loading, commentView;
    AVObject mCard;
    PullToRefreshLayout refreshLayout;

    /**
     * Comments in newest-first order; the adapter, refresh, load-more and post all read or change
     * this one list, so each change is followed by notifyDataSetChanged.
     */
    LinkedList<AVObject> mList = new LinkedList<>();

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
        loading = getView().findViewById(R.id.loading);
    }

    @Override
    public void registerEvents() {
        root.setOnClickListener(this);
        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView vv, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    postComment();
                }
                // Returns true for every editor action, so the key is consumed even when it is not
                // send.
                return true;
            }
        });
    }

    @Override
    public void init() {
        setListView();
    }

    //评论列表设置
    public void setListView() {
        //设置显示方式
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
                // A recycled row is reused, but its child views are still looked up again on every
                // call.
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.secret_comment_list_item, null);

                ImageView ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
                TextView tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
                TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);

                AVObject o = getItem(position);

                int avatar = SecretUtil.astroIcon(o);
                String nickname = o.getString("authorNick");
                String content = o.getString("content");

                ivHead.setImageResource(avatar);
                tvNickname.setText(nickname);
                tvContent.setText(content);

                return convertView;
            }
        };

        listView.setAdapter(adapter);

        //评论列表点击事件设置
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AVObject obj = mList.get(position);
                prefix = String.format("回复 %s ：", obj.getString("authorNick"));
                reviewer_id = obj.getString("authorID");
                reviewer_comment = obj.getString("content");
                etComment.setHint(prefix);
            }
        });
    }

    /**
     * Reply target state. An empty reviewer_id means the next post notifies the card author
     * instead of a commenter.
     */
    String prefix = "";
    String reviewer_id = "";
    String reviewer_comment = "";

    //获取评论列表
    public void fetchList(AVObject card) {
        // Resets any reply target left from a previous card, so a reply cannot carry over to a new
        // card.
        mCard = card;
        prefix = "";
        reviewer_id = "";
        reviewer_comment = "";
        etComment.setHint("请输入你的评论");
        tvCommentNum.setText(mCard.getInt("comment") + "条评论");
        root.setVisibility(View.VISIBLE);
        // Posted so it runs after layout, when getHeight is known. The panel starts shifted down
        // by its full height and slides to 0 over 1000 ms.
        commentView.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.setTranslationY(commentView, commentView.getHeight());
                ViewCompat.animate(commentView).translationY(0).setDuration(1000).start();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // Registers this fragment as the listener before auto-refreshing, so the first page loads
        // through onRefresh.
        refreshLayout.autoRefresh();
    }

    /**
     * Only the background root view is handled. Tapping it hides the panel and empties the list,
     * so stale comments are not shown when the next card opens.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                root.setVisibility(View.GONE);
                mList.clear();
                adapter.notifyDataSetChanged();
                break;
        }

    }

    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

        prefix = reviewer_id = reviewer_comment = ""; // the reply target goes with its hint
        etComment.setHint("请输入你的评论");

        AVQuery<AVObject> query = new AVQuery<AVObject>("SecretUserActivity");

        query.whereEqualTo("secretID", mCard.getObjectId());
        query.whereEqualTo("type", "2");
        query.orderByDescending("createdAt");
        query.setLimit(20);

        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                // The refresh indicator is stopped before the error is checked, so it ends on both
                // success and failure.
                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                if (e != null) {
                    toast("网络异常，请检查或重试～");
                } else {
                    // Replaces the list with the newest page of at most 20, instead of appending.
                    mList.clear();
                    mList.addAll(avObjects);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        prefix = reviewer_id = reviewer_comment = ""; // the reply target goes with its hint
        etComment.setHint("请输入你的评论");

        AVQuery<AVObject> query = new AVQuery<AVObject>("SecretUserActivity");

        query.whereEqualTo("secretID", mCard.getObjectId());
        query.whereEqualTo("type", "2");
        query.orderByDescending("createdAt");
        // mList is kept newest first, so its last element is the oldest comment loaded and this
        // page fetches only strictly older ones; with none loaded there is nothing older.
        if (mList.isEmpty()) {
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        // For example, if the oldest comment loaded was created at time T, this page holds up to
        // 20 comments with createdAt before T.
        query.whereLessThan("createdAt", mList.getLast().getCreatedAt());
        query.setLimit(20);

        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                if (e != null) {
                    toast("网络异常，请检查或重试～");
                } else {
                    // Appending keeps the list newest first, because each result is sorted
                    // descending and is older than everything already loaded.
                    mList.addAll(avObjects);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    //提交评论
    public void postComment() {
        if (etComment.getText().toString().trim().length() == 0) return; // nothing to send
        loading.setVisibility(View.VISIBLE);
        //这里是NormalSecret那条数据的活动实体
        final AVObject comment = AVObject.create("SecretUserActivity");
        comment.put("secretID", mCard.getObjectId());
        // The reply prefix is stored as part of the content itself, so other clients show "回复 nick
        // ：" inline.
        comment.put("content", prefix + etComment.getText().toString());
        comment.put("type", "2");
        comment.put("authorID", AVUser.getCurrentUser().getObjectId());
        comment.put("authorAvatarType", SecretUtil.avatarType()+"");
        comment.put("authorNick", SecretUtil.avatarNick());
        // The recipient fields always describe the card's author, even when the comment is a reply
        // to another commenter.
        comment.put("toID", mCard.getString("authorID"));//发送去的人
        comment.put("toAvatarType", mCard.getString("avatarType"));
        comment.put("toNick", mCard.getString("secretNick"));

        comment.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                loading.setVisibility(View.GONE);
                if (e != null) {
                    Util.handleErr(getContext(), e);
                } else {
                    // Inserted at the head to keep the newest-first order, and the scroll to
                    // position 0 below brings it into view.
                    mList.add(0, comment);
                    adapter.notifyDataSetChanged();
                    Util.softHide(etComment);
                    etComment.setText(null);

                    listView.smoothScrollToPosition(0);

                    //评论数+1
                    mCard.increment("comment");
                    // The counter is increased locally and saved without a callback. The label
                    // reads the local value, so a count of 5 shows "6条评论" right away.
                    mCard.saveInBackground();
                    tvCommentNum.setText(mCard.getInt("comment") + "条评论");

                    // reviewer_id stays set until the next fetchList, refresh or load-more, so
                    // later posts before then also notify the same commenter.
                    if (reviewer_id.length() > 0) {
                        pushToSecretReviewer();
                    } else {
                        pushToSecretMaster();
                    }

                    // Tells any EventBus subscribers that the user acted on a secret.
                    EventBus.getDefault().post(new SecretUserActionEvent());

                }
            }
        });
    }

    //通知秘密作者
    private void pushToSecretMaster() {
        // Builds the push text from the card's own content, not from the new comment.
        String toID = mCard.getString("authorID");
        String content = mCard.getString("content");
        // Text longer than 10 characters keeps its first 10 plus "..." (a 15-character text
        // becomes 13 characters). Text of 10 or fewer characters is sent unchanged.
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

    //通知被回复的评论者
    private void pushToSecretReviewer() {
        // Uses the reply target saved by the item click. The comment being answered is shortened
        // with the same 10-character rule as pushToSecretMaster.
        String toID = reviewer_id;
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
