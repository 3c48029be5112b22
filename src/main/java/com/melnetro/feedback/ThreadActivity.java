/*
 * Shows this device's feedback thread and sends new messages to it through the backend. On start
 * it asks for every Feedback object whose installationId is this device's, sorted by creation
 * time, and appends each one as a row of a plain list adapter. Sending builds a new object with
 * the same two fields, saves it in the background and, on success, appends it to the bottom of
 * that list, so the thread stays oldest-first without a reload. Both paths use the installationId
 * read in init, and both pass any error to LcExceptionHandler and leave the list as it was.
 */
package com.melnetro.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.utils.DateFormatter;

import java.util.List;

/**
 * 意见反馈：this device's feedback thread, oldest first, and a box that sends one more message.
 * Each message is a backend "Feedback" object (installationId, content).
 */
public class ThreadActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The backend class is used both to query the thread and to create new messages, so both sides
	 * must use the same name.
	 */
	public static final String CLASS_NAME = "Feedback";

	public View btBack, btSend;
	public ListView listView;
	public EditText etContent;

	private ArrayAdapter<String> adapter;
	private String installationId;
	/**
	 * Timestamps are shown to the minute; seconds are dropped.
	 */
	private DateFormatter dateFormatter = new DateFormatter().apply("yyyy-MM-dd HH:mm");

	@Override
	public void findViews() {
		setContentView(R.layout.thread_activity);
		btBack = findViewById(R.id.btBack);
		btSend = findViewById(R.id.btSend);
		listView = (ListView) findViewById(R.id.listView);
		etContent = (EditText) findViewById(R.id.etContent);
	}

	@Override
	public void registerEvents() {
		btBack.setOnClickListener(this);
		btSend.setOnClickListener(this);
	}

	@Override
	public void init() {
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		// The installation id scopes the thread: the query filters on it and send stores it.
		installationId = AVInstallation.getCurrentInstallation().getInstallationId();

		AVQuery<AVObject> query = new AVQuery<AVObject>(CLASS_NAME);
		query.whereEqualTo("installationId", installationId);
		// Ascending creation time, with rows appended in that order, puts the oldest message at
		// the top; a sent message lands at the bottom, which matches this order.
		query.orderByAscending("createdAt");
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> list, AVException e) {
				if (e != null) {
					// On error the handler reports it and no rows are added.
					LcExceptionHandler.getDefault().handle(getContext(), e);
					return;
				}
				for (AVObject fb : list) {
					show(fb);
				}
			}
		});
	}

	private void show(AVObject fb) {
		// Each row has two lines: the formatted creation time, then the content.
		adapter.add(dateFormatter.format(fb.getCreatedAt()) + "\n" + fb.getString("content"));
	}

	private void send() {
		String content = etContent.getText().toString().trim();
		// The text is trimmed first, so input of only spaces counts as empty and is not sent.
		if (TextUtils.isEmpty(content)) {
			toast("请填写反馈内容");
			return;
		}
		// The button is off while the save runs, so a second tap cannot send the same text twice;
		// the callback turns it back on whether the save worked or failed.
		btSend.setEnabled(false);
		final AVObject fb = new AVObject(CLASS_NAME);
		fb.put("installationId", installationId);
		fb.put("content", content);
		fb.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				btSend.setEnabled(true);
				if (e != null) {
					LcExceptionHandler.getDefault().handle(getContext(), e);
					return;
				}
				// The box is cleared only on success, so failed text stays there to try again.
				etContent.setText("");
				show(fb);
				toast("反馈已发送");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btSend:
			send();
			break;
		}
	}
}
