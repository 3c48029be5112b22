/*
 * List adapter for the detail screen. Row 0 is a web view showing the host's HTML content, and
 * every later row shows one comment from the host's mComments. All data is read live from the host
 * activity, so the count and the items follow mComments. Two view types keep the web row and the
 * comment rows from being recycled into each other.
 */
package com.melnetro.faxian.detail.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.imocca.imocca.R;
import com.melnetro.adapter.HostAdapter;
import com.melnetro.faxian.detail.FaxianDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FaxianDetailAdapter extends HostAdapter<FaxianDetailActivity> {

    public FaxianDetailAdapter(FaxianDetailActivity faxianDetailActivity) {
        super(faxianDetailActivity);
    }

    @Override
    public int getCount() {
        // The extra one is the web row, so with no comments the count is 1.
        return getHost().mComments.size() + 1;
    }

    @Override
    public AVObject getItem(int position) {
        // Row 0 is the web view, so comment rows are shifted down by one.
        return getHost().mComments.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the web view's type, every other row a comment's, so a recycled web view
        // is never handed to a comment row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift whenever comments are inserted ahead
        // of others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 renders the web view; position n shows mComments.get(n - 1).
        switch (getItemViewType(position)){
            case 0:

          convertView = getWebView(position, convertView, parent);
                break;
            default:
                convertView = getCommentView(position, convertView, parent);
                break;
        }
        return convertView;
    }

    private View getWebView(int position, View convertView, ViewGroup parent){
        // Content loads only when the row is first inflated, so a recycled web row keeps its
        // earlier page even if faxianData has changed.
        if(convertView == null){
            // Inflating without a parent means the root layout params from the row XML are not
            // applied.
            convertView = LayoutInflater.from(getHost()).inflate(R.layout.faxian_web_item, null);
            WebView webView = (WebView) convertView;
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Drives the host activity's loading indicator, the same one its own WebView
                    // uses.
                    getHost().loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    getHost().loading.setVisibility(View.GONE);
                }
            });
            webView.loadDataWithBaseURL(null, getHost().faxianData.content, "text/html", "utf-8", null);
        }
        return convertView;
    }

    private View getCommentView(int position, View convertView, ViewGroup parent){
        if(convertView == null){
            // Only inflation is guarded; the lookups and binding below run on every call, so a
            // recycled row shows its new comment.
            convertView = LayoutInflater.from(getHost()).inflate(R.layout.faxian_comment_item, null);
        }

        ImageView ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
        TextView tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);

        // The position is at least 1 here because row 0 always goes to getWebView.
        AVObject item = getItem(position);

        // Options are rebuilt for each row. They cache in memory and on disk, clear the view
        // before loading so a recycled row never shows the previous avatar, and round corners with
        // radius 50.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(50))
                .build();
        ImageLoader.getInstance().displayImage(item.getString("avatar"), ivHead, options);

        tvNickname.setText(item.getString("nickname"));
        tvContent.setText(item.getString("content"));

        return convertView;
    }
}
