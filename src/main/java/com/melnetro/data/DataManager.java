/*
 * Process-wide registry holding one object per class key. getInstance lazily creates the single
 * manager, and get returns the object stored for a class, creating it through its no-argument
 * constructor on first request.
 */
package com.melnetro.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 全局管理单例
 *
 */

public class DataManager {
	
	public static DataManager instance ;
	
	private Map<Object, Object> map;
	
	public static DataManager getInstance() {
		synchronized (DataManager.class) {
			if(instance == null) {
				instance = new DataManager() ;
			}
			return instance ;
		}
	}
	
	protected DataManager() {
		map = new HashMap<Object, Object>() ;
	}
	
	/**
	 * If instantiation throws, nothing is stored and the call returns null.
	 */
	synchronized public <T> T get(Class<T> clazz) {
		try {
			T obj = (T) map.get(clazz) ;
			if(null == obj) {
				obj = clazz.newInstance() ;
				map.put(clazz, obj) ;
			}
			return obj ;
		} catch (Exception exp) {
			exp.printStackTrace() ;
			return null ;
		}
	}
	
	public <T> T put(Class<T> clazz, Object value) {
		map.put(clazz, value) ;
		return (T) value ;
	}
	
	public void erase(Class<?> clazz) {
		map.remove(clazz) ;
	}
	
	public void clear() {
		map.clear() ;
	}

}
