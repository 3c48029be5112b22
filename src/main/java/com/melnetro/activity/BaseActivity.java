/*
 * Base for plain activities. onCreate runs findViews, then registerEvents, then init, so
 * subclasses set their layout and look up views in findViews before anything uses them. Pause and
 * resume are forwarded to two analytics agents, and helpers return the application-wide Session
 * and show a centered custom toast.
 */
package com.melnetro.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.imocca.imocca.R;
import com.melnetro.app.ImoccaApplication;
import com.melnetro.app.Session;
import com.umeng.analytics.MobclickAgent;

/**
 * 界面活动的基类
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: registerEvents and init use view fields that findViews assigns, so
		// swapping the calls would dereference null fields.
		findViews();
		registerEvents();
		init();
	}

	/**
	 * 查找界面控件
	 */
	public abstract void findViews();
	
	/**
	 * 注册事件
	 */
	public void registerEvents() {
		
	}

	/**
	 * 初始化数据
	 */
	public abstract void init();
	
	/**
	 * 获取界面上下文对象
	 */
	public Context getContext() {
		return this;
	}
	

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		MobclickAgent.onResume(this);
	}

	/**
	 * 获取应用程序全局的会话对象{@link Session}
	 * 
	 * @return {@link Session}
	 */
	public Session getSession() {
		// The cast throws ClassCastException unless the application object is an
		// ImoccaApplication.
		return ((ImoccaApplication) getApplication()).getSession();
	}

	/**
	 * 显示Toast消息
	 * 
	 * @param text
	 *            需要显示的文本
	 */
	public void toast(String text) {
		// The toast layout is inflated with no parent, and its text is set before the toast is
		// shown.
		View view = LayoutInflater.from(getContext())
				.inflate(R.layout.toast, null);
		TextView tv = (TextView) view.findViewById(R.id.tvText);
		tv.setText(text);

		Toast toast = new Toast(getContext());
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
}
