/*
 * Sequential task runner with a shared key-value store. start stores the callback, calls onStart,
 * then runNext runs the first task. Each task calls done, which re-enters runNext; runNext reports
 * that task, removes it and runs the new head, or reports done(queue, null) once the list is
 * empty. Tasks stay listed while they run, so curTask is always the head. The Handler posts work
 * to the looper of the thread that built the queue, and the map lets tasks share values.
 */
package com.melnetro.task4;

import android.os.Handler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class Queue {
	public static String UPDATE="QUEUE_UPDATE";
	private LinkedList<Task> tasks = new LinkedList<Task>();
	private Task curTask;
	private Callback callback;
	private Handler mHandler;
	private Map<Object,Object> map;
	public Queue() {
		mHandler=new Handler();
		map=new HashMap<Object, Object>();
	}
	public void setStatus(int status){
		put(UPDATE, status);
	}
	public int getStatus(){
		return getInt(UPDATE);
	}
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public Callback getCallback() {
		return callback;
	}

	public void addTask(Task task) {
		if (!tasks.contains(task))
			tasks.add(task);

		task.setQueue(this);
	}

	/**
	 * Drops every pending task; runNext then reports the current task and, finding the list empty,
	 * finishes the queue with no error.
	 */
	public void done() {
		tasks.clear();
		runNext();
	}

	public void runNext() {
		// Needs a callback to be set, which start does before the first call.
		if (curTask != null) {
			callback.done(curTask);
			tasks.remove(curTask);
		}
		if (tasks.isEmpty()) {
			callback.done(this, null);
		} else {
			curTask = tasks.getFirst();
			// Runs on the caller's thread, so a task that calls done inside run re-enters runNext
			// before run returns.
			curTask.run();
		}

	}
	
	/**
	 * A failure goes straight to the callback, and no further task is started.
	 */
	public void onFail(Throwable e) {
		callback.done(this, e);
	}

	public void onFail(String errMsg) {
		callback.done(this, new Exception(errMsg));
	}

	public void startWithoutCallback(){
		start(new CallbackAdapter() {

			@Override
			public void done(Queue queue, Throwable e) {
			}
		});
	}
	public void start(Callback callback) {
		setCallback(callback);
		callback.onStart(this);
		runNext();
	}

	public static interface Callback {
		void onStart(Queue queue);

		void done(Task task);

		void done(Queue queue, Throwable e);

		void update(Queue queue);
	}

	public static abstract class CallbackAdapter implements Callback {

		@Override
		public void onStart(Queue queue) {
		}

		@Override
		public abstract void done(Queue queue, Throwable e);

		@Override
		public void done(Task task) {
		}

		@Override
		public void update(Queue queue) {
		}

	}

	public void runOnUiThread(Runnable action) {
		mHandler.post(action);
	}
	public Handler getHandler() {
		return mHandler;
	}
	
	public void put(Object key,Object value){
		map.put(key, value);
	}
	public boolean getBoolean(String key) { 
		boolean res = false; 
		try { 
			// A missing key unboxes null and throws, which is caught, so the result is false.
			res = (Boolean) map.get(key);
		} catch (Exception e) { 

		} 
		return res; 
	} 
	public void remove(Object key) { 
		map.remove(key);
	}
	public Object get(Object key) { 
		return map.get(key);
	}
	/**
	 * t only fixes the return type; the cast is unchecked, so a wrong type fails where the caller
	 * uses the value.
	 */
	public <T> T get(String key,T t) { 
		return  (T)map.get(key);
	} 
	public String getString(Object key) { 
		return (String) get(key); 
	}
	public int getInt(String key) { 
		// Unboxing a missing key throws NullPointerException, so getStatus before any setStatus
		// fails.
		return (Integer)get(key); 
	}
	public void clearValues() { 
		map.clear(); 
	} 
}
