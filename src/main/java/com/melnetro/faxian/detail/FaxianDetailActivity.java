/*
 * Shows one discovery item as HTML in a WebView together with its likes and comments, and lets the
 * user share it. fetchDatas reads the FaxianData from the session and runs a two-task Queue. If
 * the item carries only an id, the first task fetches summary and content from the StatusGF object
 * in the background before calling runNext; otherwise it advances at once. The second task renders
 * the HTML and starts the like and comment modules. onNewIntent reruns this sequence, so a reused
 * instance shows the item now held in the session.
 */
package com.melnetro.faxian.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ScrollView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.imocca.imocca.R;
import com.mob.tools.utils.BitmapHelper;
import com.melnetro.activity.BaseActivity;
import com.melnetro.data.FaxianData;
import com.melnetro.faxian.detail.modules.CommentModule;
import com.melnetro.faxian.detail.modules.ZanModule;
import com.melnetro.share.beans.ShareActivity;
import com.melnetro.task4.Queue;
import com.melnetro.task4.Task;

import java.util.LinkedList;

public class FaxianDetailActivity extends BaseActivity implements View.OnClickListener {

    public ViewGroup commentContainer;
    public FaxianData faxianData;
    /**
     * Starts empty, so the adapter's getCount counts only the web row until comments are added.
     */
    public LinkedList<AVObject> mComments = new LinkedList<>();
    /**
     * Both modules receive this activity before any view is looked up; their bindEvents and load
     * calls come later, from registerEvents and fetchDatas.
     */
    public CommentModule commentModule = new CommentModule(this);

    public ZanModule zanModule = new ZanModule(this);
    public View btBack;
    public WebView webView;
    public View loading;
    public View btZan;
    public View btShare;
    public View commentBtn;
    public EditText etComment;
    public ScrollView scrollView;
    /**
     * 分享内容
     */
    public View viewToShare;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can mean a different item, so the session data is read again and rendered
        // into the existing views.
        fetchDatas();
    }

    @Override
    public void findViews() {
        setContentView(R.layout.faxian_detail_activity);

        // This view is later rendered into an image file for the share picture.
        viewToShare = findViewById(R.id.viewToShare);

        btBack = findViewById(R.id.btBack);
        loading = findViewById(R.id.loading);
        webView = (WebView) findViewById(R.id.webView);
        commentContainer = (ViewGroup) findViewById(R.id.commentContainer);
        btZan = findViewById(R.id.btZan);
        btShare = findViewById(R.id.btShare);
        commentBtn = findViewById(R.id.btComment);
        etComment = (EditText) findViewById(R.id.etComment);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    @Override
    public void registerEvents() {
        // Only back and share go through onClick; like and comment handling is left to the
        // modules' bindEvents.
        btBack.setOnClickListener(this);
        btShare.setOnClickListener(this);
        zanModule.bindEvents();
        commentModule.bindEvents();
    }

    @Override
    public void init() {
        fetchDatas();
    }

    /**
     * 初始化界面
     */
    public void fetchDatas() {
        // The session must hold a FaxianData here, because the first task reads justId without a
        // null check.
        faxianData = getSession().get(FaxianData.class);

        Queue queue = new Queue();
        queue.addTask(new Task(getContext()) {
            @Override
            public void run() {
                // When justId is set, only objectId is known, so summary and content must be
                // fetched before anything can render.
                if (faxianData.justId) {
                    AVObject o = AVObject.createWithoutData("StatusGF", faxianData.objectId);
                    o.fetchInBackground(new GetCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            if (e != null) {
                                // On error, runNext is skipped and the message is passed to the
                                // queue's onFail instead.
                                getQueue().onFail("\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u68c0\u67e5\u6216\u91cd\u8bd5\uff5e");
                            } else {
                                faxianData.summary = avObject.getString("summary");
                                faxianData.content = avObject.getString("content");
                                // The rendering task is reached only after both fields are filled.
                                getQueue().runNext();
                            }
                        }
                    });
                } else {
                    // The data is already complete, so the queue advances straight to rendering.
                    getQueue().runNext();
                }
            }
        });
        queue.addTask(new Task(getContext()) {
            @Override
            public void run() {
                // Rendering, like-state setup and comment loading all read faxianData, which is
                // why they run in the second task.
                setWebView();
                zanModule.initZanState();

                commentModule.loadComments();
            }
        });
        // Any error passed to done is shown as a toast; success needs no action.
        queue.start(new Queue.CallbackAdapter() {
            @Override
            public void done(Queue queue, Throwable e) {
                if (e != null) {
                    toast(e.getMessage());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.btShare:
                // The share link embeds objectId, so it points to this same item.
                String url = String.format("http://www.share.example:8081/app/mstatusGF/selnstatusinfo?objid=%s",faxianData.objectId);
                OnekeyShare share = new OnekeyShare();
                share.setTitle(faxianData.summary);
                share.setText(faxianData.summary+" "+url);
                share.setUrl(url);
                share.setTitleUrl(url);
                // If the view can't be saved as an image, the share goes ahead without one; the
                // error is only printed.
                try{
                    share.setImagePath(BitmapHelper.saveViewToImage(viewToShare));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // Share data reaches ShareActivity through its static fields, so they must be set
                // before it is started.
                ShareActivity.share = share;
                ShareActivity.share_type = 1;
                startActivity(new Intent(getContext(), ShareActivity.class));
                overridePendingTransition(-1,-1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setWebView() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView instead of an external browser; returning true
                // marks the load as handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading indicator follows every page load, including links followed inside
                // the view.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
            }
        });
        // With a null base URL the content loads as about:blank, so relative paths inside it
        // resolve against no host.
        webView.loadDataWithBaseURL(null, faxianData.content, "text/html", "utf-8", null);
    }
}
