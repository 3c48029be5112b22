/*
 * Shows one web page row and then the comment rows, all read from the host detail activity. Row 0
 * renders the host's faxianData.content in a WebView, which also drives the host's loading
 * indicator. Rows 1 and on show the host's mComments, so comment i sits at row i + 1. No copy of
 * the list is kept, so changes to it show up on the next count and bind.
 */
package com.melnetro.faxian.typed.detail.adapter;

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
import com.melnetro.faxian.typed.detail.FaxianTypedDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FaxianDetailAdapter extends HostAdapter<FaxianTypedDetailActivity> {

	public FaxianDetailAdapter(FaxianTypedDetailActivity host) {
		super(host);

	}

	/**
	 * The count is one row for the web view plus one for each of the host's comments.
	 */
	@Override
	public int getCount() {
		return getHost().mComments.size() + 1;
	}

	@Override
	public AVObject getItem(int position) {
		// Shifts by one to skip the web row: position 1 returns comment 0, and position 3 returns
		// comment 2.
		return getHost().mComments.get(position - 1);
	}

	/**
	 * Position 0 has the web view's type and every other row a comment's, so a recycled web view
	 * is never handed to a comment row.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so an id is not tied to one comment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			convertView = getWebView(position, convertView, parent);
			break;
		default:
			convertView = getCommentView(position, convertView, parent);
		}
		return convertView;
	}

	private View getWebView(int position, View convertView, ViewGroup parent) {
		// The page is set up and loaded only when the view is first inflated; a recycled web view
		// is returned as it is, still showing its page.
		if (convertView == null) {
			convertView = LayoutInflater.from(getHost()).inflate(R.layout.faxian_web_item, null);
			WebView webView = (WebView) convertView;
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every clicked link opens in this same WebView, and returning true marks the
					// URL as handled.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Page start and page finish show and hide the host's shared loading
					// indicator.
					getHost().loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					getHost().loading.setVisibility(View.GONE);
				}
			});
			// Loads the host's HTML content from a string in memory rather than from a URL.
			webView.loadDataWithBaseURL(null, getHost().faxianData.content, "text/html", "utf-8", null);
		}
		return convertView;
	}

	private View getCommentView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getHost()).inflate(R.layout.faxian_comment_item, null);
		}
		ImageView ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
		TextView tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		AVObject avObject = getItem(position);
		// The options are rebuilt on each bind. Resetting before the load clears a recycled row's
		// old avatar, and the corner radius is 50 raw pixels, not scaled by density.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(50)).build();
		ImageLoader.getInstance().displayImage(avObject.getString("avatar"), ivHead, options);
		tvNickname.setText(avObject.getString("nickname"));
		tvContent.setText(avObject.getString("content"));
		return convertView;
	}

}
