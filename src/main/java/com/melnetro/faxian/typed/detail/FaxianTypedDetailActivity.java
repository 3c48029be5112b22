/*
 * Shows one discovery post: its HTML content goes into a WebView with a loading indicator, and
 * likes and comments are handed to ZanModule and CommentModule. Both modules receive this activity
 * when its fields are initialized, before any view exists. The view fields are public and only
 * filled in by findViews. registerEvents then binds the back and share buttons and the modules'
 * events. init reads the post from DataManager, loads its content, sets the like state and loads
 * the comments. Sharing builds a OnekeyShare carrying the post's link and a snapshot of
 * viewToShare, then passes it to ShareActivity through static fields.
 */
package com.melnetro.faxian.typed.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ScrollView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.avos.avoscloud.AVObject;
import com.imocca.imocca.R;
import com.mob.tools.utils.BitmapHelper;
import com.melnetro.activity.BaseActivity;
import com.melnetro.data.DataManager;
import com.melnetro.data.FaxianData;
import com.melnetro.faxian.typed.detail.modules.CommentModule;
import com.melnetro.faxian.typed.detail.modules.ZanModule;
import com.melnetro.share.beans.ShareActivity;

import java.util.LinkedList;

public class FaxianTypedDetailActivity extends BaseActivity implements View.OnClickListener {

    public FaxianData faxianData;
    public WebView webView;
    public View btBack;
    public View loading;
    public ViewGroup commentContainer;
    public EditText etComment;
    public View commentBtn;
    public ScrollView scrollView;
    public LinkedList<AVObject> mComments = new LinkedList<AVObject>();
    public View btZan;
    public View btShare;
    public View viewToShare;
    public CommentModule commentModule = new CommentModule(this);
    public ZanModule zanModule = new ZanModule(this);

    @Override
    public void findViews() {
        // The content view must be set first; every findViewById call below depends on it.
        setContentView(R.layout.faxian_typed_detail_activity);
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
        btBack.setOnClickListener(this);
        btShare.setOnClickListener(this);
        zanModule.bindEvents();
        commentModule.bindEvents();
    }


    @Override
    public void init() {
        setWebView();
        zanModule.initZanState();
        commentModule.loadComments();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.btShare:
                // The shared link embeds the post's objectId, which comes from the faxianData read
                // in setWebView.
                String url = String.format("http://www.share-host.example:8081/imocca/mstatusGF/selnstatusinfo?objid=%s", faxianData.objectId);
                OnekeyShare share = new OnekeyShare();
                share.setTitle(faxianData.summary);
                share.setText(faxianData.summary + " " + url);
                share.setUrl(url);
                share.setTitleUrl(url);
                // If the snapshot fails, the error is only printed and the share goes ahead
                // without an image path.
                try {
                    share.setImagePath(BitmapHelper.saveViewToImage(viewToShare));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // ShareActivity receives the share through static fields, so they must be assigned
                // before it starts; the next share overwrites them.
                ShareActivity.share = share;
                ShareActivity.share_type = 1;
                startActivity(new Intent(getContext(), ShareActivity.class));
                overridePendingTransition(-1, -1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void setWebView() {
        // faxianData is assigned only here, so the share handler relies on init having run first.
        faxianData = DataManager.getInstance().get(FaxianData.class);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Followed links load inside this same WebView; returning true marks the
                // navigation as handled.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading view stays visible from the start of each page load until
                // onPageFinished hides it.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
            }
        });
        // The post's HTML is loaded as a UTF-8 string with no base URL, so relative links in it
        // have nothing to resolve against.
        webView.loadDataWithBaseURL(null, faxianData.content, "text/html", "utf-8", null);

    }
}
