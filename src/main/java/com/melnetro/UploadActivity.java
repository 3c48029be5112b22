/*
 * When the screen is created, builds a multipart request holding three image files under one key
 * and posts it asynchronously through a proxy, reporting start, failure and success with toasts.
 * findViews is empty, so no layout is set.
 */
package com.melnetro;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.melnetro.activity.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 上传文件测试
 */
public class UploadActivity extends BaseActivity {

	@Override
	public void findViews() {

	}

	@Override
	public void init() {
		RequestParams params = new RequestParams();
		// put with files throws FileNotFoundException if a file cannot be found; the toast and
		// return then stop init before any request is built or sent.
		try {
			params.put("image", new File[] { new File("/sdcard/1.png"), new File("/sdcard/2.png"),
					new File("/sdcard/3.png") });
		} catch (FileNotFoundException e) {
			toast("找不到文件");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setProxy("192.168.1.16", 8080);
		// The callbacks run after init has returned: onStart before sending, then onFailure or
		// onSuccess.
		client.post("",params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
				toast("开始上传");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				toast("上传失败");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				toast("上传成功");
			}
		});
	}

}
