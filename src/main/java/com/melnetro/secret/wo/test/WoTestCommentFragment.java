/*
 * Shows, pages and posts the comments of one card, which is an AVOS Cloud AVObject; comments are
 * "SecretUserActivity" objects with type "2". fetchList opens the panel for a card and starts a
 * refresh. onRefresh and onLoadMore fill mList, which the adapter reads directly. Tapping a
 * comment sets a reply target that postComment uses: after a save succeeds it bumps the card's
 * counter and pushes a notice either to that commenter or to the card's author. fetchList must run
 * before any refresh or post, because those read mCard.
 */
package com.melnetro.secret.wo.test;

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

public class WoTestCommentFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    ListView listView;
    View loading;
    EditText etComment;
    TextView tvCommentNum;
    PullToRefreshLayout refreshLayout;
    BaseAdapter adapter;
    AVObject mCard;
    /**
     * Held newest first: a refresh replaces the contents, a load-more appends older entries and a
     * new post is prepended, and each change is followed by notifyDataSetChanged.
     */
    LinkedList<AVObject> mList = new LinkedList<AVObject>();
    View root;
    View commentView;
    /**
     * This field and the next two hold the reply target set by tapping a comment; while all three
     * are empty a post addresses the card itself. fetchList, onRefresh and onLoadMore reset them
     * to empty.
     */
    String prefix = "";
    String reviewer_id = "";
    String reviewer_comment = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.secret_comment_fragment, container, false);
    }

    @Override
    public void findViews() {
        // getView() only returns the layout once onCreateView has returned, so findViews must run
        // after that point.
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
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Send action posts. The method returns true for every action, so the
                // editor treats each one as handled.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        postComment();
                        break;
                }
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
                if (convertView == null) {
                    // A recycled row is reused as it is, and only its three child views are
                    // refilled below.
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
                // The hint becomes, for example, "回复 X ：" for a commenter whose nickname is X.
                // postComment prepends the same text to the stored content.
                prefix = String.format("回复 %s ：", comment.getString("authorNick"));
                reviewer_id = comment.getString("authorID");
                reviewer_comment = comment.getString("content");
                etComment.setHint(prefix);
            }
        });
    }

    public void fetchList(AVObject card) {
        mCard = card;
        prefix = "";
        reviewer_id = "";
        reviewer_comment = "";
        etComment.setHint("请输入你的评论");
        // The counter comes from the card's "comment" field, so a value of 5 shows "5条评论".
        tvCommentNum.setText(mCard.getInt("comment") + "条评论");
        root.setVisibility(View.VISIBLE);
        // Posted so that it runs after layout, when getHeight() is known. The panel starts offset
        // by its own height and slides up to 0 over 1000 ms.
        commentView.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.setTranslationY(commentView, commentView.getHeight());
                ViewCompat.animate(commentView).translationY(0).setDuration(1000).start();
            }
        });
        // The listener is registered before autoRefresh, so the refresh that call starts reaches
        // onRefresh with mCard already set.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.autoRefresh();

    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.root:
                root.setVisibility(View.GONE);
                // Clearing the list on close keeps the previous card's comments from appearing
                // when the panel opens for another card.
                mList.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        prefix = reviewer_id = reviewer_comment = ""; // the reply target goes with its hint
        etComment.setHint("请输入你的评论");
        // Fetches at most the 20 newest comments of this card, ordered by creation time, newest
        // first.
        AVQuery<AVObject> query = new AVQuery<AVObject>("SecretUserActivity");
        query.whereEqualTo("secretID", mCard.getObjectId());
        query.whereEqualTo("type", "2");
        query.orderByDescending("createdAt");
        query.setLimit(20);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // The refresh indicator is ended before the result is checked, so it stops on
                // failure as well as on success.
                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                if (e != null) {
                    toast("网络异常，请检查或重试～");
                } else {
                    // The list is replaced rather than extended, so a refresh never duplicates
                    // entries already shown.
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
        if (mList.isEmpty()) {
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        AVQuery<AVObject> query = new AVQuery<AVObject>("SecretUserActivity");
        query.whereEqualTo("secretID", mCard.getObjectId());
        query.whereEqualTo("type", "2");
        query.orderByDescending("createdAt");
        // The cursor is the oldest loaded comment. If it was created at time T, the next page
        // holds up to 20 comments created before T.
        query.whereLessThan("createdAt", mList.getLast().getCreatedAt());
        query.setLimit(20);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                if (e != null) {
                    toast("网络异常，请检查或重试～");
                } else {
                    // Every fetched entry is older than the current last one, so appending keeps
                    // the list in newest-first order.
                    mList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void postComment(){
        if (etComment.getText().toString().trim().length() == 0) return; // nothing to send
        // The loading view stays visible until the save callback hides it, whatever the outcome.
        loading.setVisibility(View.VISIBLE);
        final AVObject comment = AVObject.create("SecretUserActivity");
        comment.put("secretID", mCard.getObjectId());
        // A reply is stored with its prefix, for example "回复 X ：hello".
        comment.put("content", prefix + etComment.getText().toString());
        comment.put("type", "2");
        comment.put("authorID", AVUser.getCurrentUser().getObjectId());
        comment.put("authorAvatarType", SecretUtil.avatarType() + "");
        comment.put("authorNick", SecretUtil.avatarNick());
        // The to* fields always name the card's author, even for a reply; the tapped commenter is
        // used only for the push.
        comment.put("toID", mCard.getString("authorID"));
        comment.put("toAvatarType", mCard.getString("avatarType"));
        comment.put("toNick", mCard.getString("secretNick"));
        comment.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                loading.setVisibility(View.GONE);
                if (e != null) {
                    Util.handleErr(getContext(), e);
                } else {
                    // The saved object is prepended locally instead of re-querying, which matches
                    // the newest-first order of mList.
                    mList.add(0, comment);
                    adapter.notifyDataSetChanged();
                    Util.softHide(etComment);
                    etComment.setText(null);
                    listView.smoothScrollToPosition(0);
                    // The counter is incremented on the local object and saved without a callback;
                    // the label below shows the local value at once.
                    mCard.increment("comment");
                    mCard.saveInBackground();
                    tvCommentNum.setText(mCard.getInt("comment") + "条评论");
                    // A non-empty reviewer_id means a comment was tapped before posting, so that
                    // commenter is notified instead of the card's author.
                    if(reviewer_id.length() > 0){
                        pushToSecretReviewer();
                    }else {
                        pushToSecretMaster();
                    }
                    // Tells EventBus subscribers elsewhere that the user has acted.
                    EventBus.getDefault().post(new SecretUserActionEvent());
                }
            }
        });
    }

    private void pushToSecretMaster(){
        // Content longer than 10 characters is cut for the alert: a 15-character text becomes its
        // first 10 characters plus "...", and shorter text is sent unchanged.
        String toID = mCard.getString("authorID");
        String content = mCard.getString("content");
        if(content.length() > 10){
            content = content.substring(0,10) + "...";
        }

        Data data = new Data();
        data.setUserId(toID);
        data.setAlert("有人回复了你的秘密："+content);
        data.setType("3");
        data.setInfo("data");
        PushManager.push(data);
    }

    private void pushToSecretReviewer(){
        // Uses the author and text of the tapped comment, captured in onItemClick, and truncates
        // the text by the same 10-character rule as pushToSecretMaster.
        String toID = reviewer_id;
        String content = reviewer_comment;
        if(content.length() > 10){
            content = content.substring(0,10) + "...";
        }

        Data data = new Data();
        data.setUserId(toID);
        data.setAlert("有人回复了你的秘密评论："+content);
        data.setType("3");
        data.setInfo("data");
        PushManager.push(data);
    }
}
