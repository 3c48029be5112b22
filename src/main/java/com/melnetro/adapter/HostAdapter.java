package com.melnetro.adapter;

import android.widget.BaseAdapter;

/**
 * 带有宿主属性的Adapter基类
 * 
 * @param <Host>
 *            宿主对象的类型
 */
public abstract class HostAdapter<Host> extends BaseAdapter {

	/**
	 * 放置该适配器的宿主对象
	 */
	private Host host;

	/**
	 * 构造 {@link HostAdapter}
	 * 
	 * @param host
	 *            放置该适配器的宿主对象
	 */
	public HostAdapter(Host host) {
		// Stored as given with no null check; the adapter keeps it for its whole life.
		this.host = host;
	}

	/**
	 * 获取宿主对象
	 */
	public Host getHost() {
		return host;
	}

}
