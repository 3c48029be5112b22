/*
 * Loads, shows and posts comments on the status shown by the host detail activity, stored as
 * StatusComment rows in the cloud. bindEvents wires up the comment button and the send action of
 * the comment field. A click on the button or on an existing comment builds a fresh Reply for a
 * new comment or a reply, then showCommentEdit reveals the field, or opens login for a logged-out
 * user. comment() saves the typed text using that Reply, and on success it inserts the view, bumps
 * the status counter and, for replies, pushes a notification. The reply field is the state shared
 * between these steps.
 */
package com.melnetro.faxian.detail.modules;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.imocca.imocca.R;
import com.melnetro.faxian.detail.FaxianDetailActivity;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.login.LoginActivity;
import com.melnetro.push.Data;
import com.melnetro.push.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CommentModule extends Module<FaxianDetailActivity> {
    /**
     * Assigned on each click before the field is shown; showCommentEdit, comment() and push() all
     * read it, so it must be set before any of them run.
     */
    Reply reply;
    public CommentModule(FaxianDetailActivity host) {
        super(host);
    }

    /**
     * The hint comes from the current reply, so a click handler must set reply before this is
     * called.
     */
    public void showCommentEdit(){
        if(AVUser.getCurrentUser() == null){
            getHost().startActivity(new Intent(getHost(), LoginActivity.class));
        }else {
            getHost().etComment.setHint(reply.hint);
            getHost().etComment.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Replaces the shown comments with those whose statusID matches this status.
     */
    public void  loadComments(){
        AVQuery<AVObject> query = new AVQuery<>("StatusComment");
        query.whereEqualTo("statusID", getHost().faxianData.objectId);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> comments, AVException e) {
                if(e==null){
                    // Clearing happens only inside a successful callback, so on an error the views
                    // already shown stay in place.
                    getHost().commentContainer.removeAllViews();
                    for(AVObject comment:comments){
                        addComment(comment);
                    }
                }
            }
        });
    }
    /**
     * Inserts at index 0 of both the host list and the container, so after loading N results in
     * order, the last result sits on top.
     */
    View addComment(final AVObject comment){
        getHost().mComments.add(0, comment);
        View commentView = getCommentView(comment);
        commentView.setTag(comment);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Reply per click keeps fields of an earlier reply, such as origin_content,
                // from carrying over to this one.
                reply = new Reply();
                reply.type = "1";
                reply.toID = comment.getString("authorID");
                // The prefix names the commenter and is later saved as part of the content; the
                // hint only shows it in the empty field.
                reply.prefix = "回复 "+comment.getString("nickname")+"：";
                reply.hint = reply.prefix;
                reply.origin_content = comment.getString("content");
                reply.origin_authorID = comment.getString("authorID");
                showCommentEdit();
            }
        });
        getHost().commentContainer.addView(commentView, 0);
        return commentView;
    }
    /**
     * Builds a StatusComment from the current reply and the logged-in user and saves it in the
     * background; the loading view stays visible until the callback runs.
     */
    public void comment(){
        getHost().loading.setVisibility(View.VISIBLE);
        reply.statusID = getHost().faxianData.objectId;
        reply.content = getHost().etComment.getText().toString();
        reply.authorID = AVUser.getCurrentUser().getObjectId();
        reply.nickname = AVUser.getCurrentUser().getString("username");
        reply.avatar = AVUser.getCurrentUser().getString("photo");
        final AVObject comment = new AVObject("StatusComment");
        comment.put("type", reply.type);
        comment.put("statusID", reply.statusID);
        // For a plain comment the prefix is empty, so only the typed text is stored.
        comment.put("content", reply.prefix+reply.content);
        comment.put("authorID", reply.authorID);
        comment.put("nickname", reply.nickname);
        comment.put("avatar", reply.avatar);
        // Makes the save refresh the object from the server, so addComment shows the server's
        // copy.
        comment.setFetchWhenSave(true);
        comment.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                getHost().loading.setVisibility(View.GONE);
                if(e==null){
                    addComment(comment);
                    increase();
                    // Only replies to an existing comment set origin_content, so only they notify
                    // the original author.
                    if(reply.origin_content!=null)
                        push(reply.origin_authorID);
                    // The keyboard is hidden and the field cleared only after a successful save,
                    // so text from a failed save stays in the field for another try.
                    InputMethodManager imm = (InputMethodManager) getHost().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getHost().etComment.getWindowToken(), 0);
                    getHost().etComment.setVisibility(View.GONE);
                    getHost().etComment.setText(null);
                }else{
                    LcExceptionHandler.getDefault().handle(getHost(), e);
                }
            }
        });
    }
    /**
     * The alert quotes the original comment: a 15-character comment becomes its first 10
     * characters plus "...", while one of 10 or fewer passes unchanged.
     */
    public void push(String userId){
        String content = reply.origin_content;
        if(content.length()>10)
            content = content.substring(0, 10)+"...";
        Data data = new Data();
        data.setUserId(userId);
        data.setAlert("有人回复了你的文章评论："+ content);
        data.setType("2");
        data.setInfo(getHost().faxianData.objectId);
        PushManager.push(data);
    }
    private View getCommentView(AVObject comment){
        LayoutInflater inflater = LayoutInflater.from(getHost());
        View convertView = inflater.inflate(R.layout.faxian_comment_item, null);
        ImageView ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
        TextView tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        // The 5dp corner radius is converted to pixels for the screen, e.g. 10 px at density 2;
        // images are cached in memory and on disk, and the view is cleared before each load.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getHost().getResources().getDisplayMetrics()))).
                build();
        ImageLoader.getInstance().displayImage(comment.getString("avatar"), ivHead, options);
        tvNickname.setText(comment.getString("nickname"));
        tvContent.setText(comment.getString("content"));
        return convertView;
    }

    public void bindEvents() {
        getHost().commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A top-level comment: type "2", an empty prefix and no origin fields, so saving
                // it sends no push.
                reply = new Reply();
                reply.type = "2";
                reply.prefix = "";
                reply.hint = "请输入你的评论";
                getHost().commentModule.showCommentEdit();
            }
        });
        getHost().etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionid, KeyEvent keyEvent) {
                if (actionid == EditorInfo.IME_ACTION_SEND) {
                    comment();
                }
                // Returns true for every action, so the field consumes all editor actions, not
                // only send.
                return true;
            }
        });
    }
    /**
     * Adds one to the comment count on the StatusGF row that shares the status objectId;
     * saveEventually lets the SDK send the change later if it cannot be sent now.
     */
    void increase(){
        AVObject statusGF = AVObject.createWithoutData("StatusGF", getHost().faxianData.objectId);
        statusGF.increment("comment");
        statusGF.saveEventually();
    }
    /**
     * Data for one pending comment or reply; the origin_ fields are set only when replying to an
     * existing comment.
     */
    class Reply{
        String type;
        String statusID;
        String content;
        String toID;
        String authorID;
        String nickname;
        String avatar;
        String prefix;
        String hint;
        String origin_authorID;
        String origin_content;
    }
}
