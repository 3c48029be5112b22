/*
 * Lists the device's image folders from MediaStore, each row showing the folder name, its picture
 * count and its first picture as a thumbnail, and opens VPicGridActivity for the row tapped.
 * registerEvents uses the views that findViews looked up, and init builds the folder list into the
 * static VPicData.folders, which the adapter reads directly. A tap stores the row index in
 * VPicData.folderIndex, and the grid activity reads it back. The activity subscribes to EventBus
 * and finishes when a PicEvent arrives, so confirming in the grid closes both picker screens.
 */
package com.melnetro.vpic;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.bean.CheckablePicture;
import com.melnetro.bean.Folder;
import com.melnetro.vpic.data.VPicData;
import com.melnetro.vpic.event.PicEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 有两个活动负责图片的选取，这是其中之一，数据源为文件夹列表，专门用于选取文件夹（文件夹中图片的列表由VPicGridActivity负责）
 当有初始化参数要传入时，需要先设置给静态类VPicData,有如下参数
 VPicData.MAX_CHECKED          // 最多选几张
 VPicData.checkMode            // 单选还是多选
 以下为在EventBus中注册的回调事件PicEvent，你需要在所在的activity中进行订阅如下：
 1.需要在类上实现事件回调  public void onEventMainThread(PicEvent ev) ;
 2.生命周期onCreate() 中注册订阅 EventBus.getDefault().register(this);
 3.生命周期onDestroy() 中注销订阅 EventBus.getDefault().unregister(this);
 */
public class VPicListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;

	private View btBack;

	@Override
	public void findViews() {
		setContentView(R.layout.vpic_list_activity);

		btBack = findViewById(R.id.btBack);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void registerEvents() {
		btBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// register event bus
		EventBus.getDefault().register(this);
	}

	@Override
	public void init() {
		// The list is stored statically so that VPicGridActivity can reach the chosen folder
		// through VPicData instead of receiving it in an Intent.
		VPicData.folders = listFolders();


		// The adapter reads VPicData.folders on every call, so it always shows whatever list that
		// field currently holds.
		listView.setAdapter(new BaseAdapter() {

			public int getCount() {
				return VPicData.folders.size();
			}

			public Object getItem(int position) {
				return VPicData.folders.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// A new row view is inflated only when the list has no recycled one to reuse;
					// every call then refills the row's fields below.
					convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.vpic_list_item, null);
				}
				Folder folder = VPicData.folders.get(position);

				ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
				TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				TextView tvCount = (TextView) convertView.findViewById(R.id.tvCount);

				tvTitle.setText(folder.name);
				// Appending "" turns the int into a String; a bare int passed to setText would be
				// read as a string resource id.
				tvCount.setText(folder.pictures.size() + "");

				// the "all" folder is empty when there are no images
				if (!folder.pictures.isEmpty()) {
					ImageLoader.getInstance().displayImage("file://" + folder.pictures.getFirst().path, ivImage, new ImageSize(150, 150));
				}
				return convertView;
			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btBack:
				finish();
				break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This is an index into VPicData.folders, so position 0 is always the combined
		// all-pictures folder.
		VPicData.folderIndex = position;

		startActivity(new Intent(this, VPicGridActivity.class));
	}

	/**
	 * This event is posted by the grid's add button; finishing here means that after a pick,
	 * neither picker screen stays on the back stack.
	 */
	public void onEventMainThread(PicEvent ev) {
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	/** 用于读取图片信息 */
	public LinkedList<Folder> listFolders() {
		// Builds the folder list: one combined folder first, then one folder per MediaStore
		// bucket. Each picture object is added to both the combined folder and its bucket's
		// folder, so the two lists share the same instances.
		LinkedList<Folder> folders = new LinkedList<Folder>();

		// all pics in a folder named "all"
		Folder folderAll = new Folder("所有图片");
		folders.add(folderAll);

		// Pictures are grouped by bucket display name, not by full directory path, so two
		// directories with the same name end up in one folder.
		final Map<String, LinkedList<CheckablePicture>> map = new HashMap<String, LinkedList<CheckablePicture>>();
		String[] projection = {
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.WIDTH,
				MediaStore.Images.Media.HEIGHT,
				MediaStore.Images.Media.DISPLAY_NAME
		};
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// There is no selection and no sort order, so the query returns every external image in
		// the provider's default order; managedQuery ties the cursor to this activity's lifecycle.
		Cursor cur = managedQuery(images, projection, null, null, null);

		// If the query returns no rows, only the empty combined folder is returned, and its row
		// shows count 0 with no thumbnail.
		if (cur.moveToFirst()) {

			// Column indexes are looked up once, before the loop, instead of once for every row.
			int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
			int nameColumn = cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
			int widthColumn = cur.getColumnIndex(MediaStore.Images.Media.WIDTH);
			int heightColumn = cur.getColumnIndex(MediaStore.Images.Media.HEIGHT);


			do {
				String bucket = cur.getString(bucketColumn);
				String data = cur.getString(dataColumn);
				String name = cur.getString(nameColumn);
				int width = cur.getInt(widthColumn);
				int height = cur.getInt(heightColumn);

				// The first picture seen for a bucket creates that bucket's list.
				LinkedList<CheckablePicture> pics = map.get(bucket);
				if (pics == null) {
					pics = new LinkedList<CheckablePicture>();
					map.put(bucket, pics);
				}

				CheckablePicture pic = new CheckablePicture();
				pic.name = name;
				pic.path = data;
				pic.width = width;
				pic.height = height;

				pics.add(pic);
				folderAll.add(pic);


			} while (cur.moveToNext());

			// Bucket folders follow HashMap iteration order, so their order after the combined
			// folder is not fixed.
			Iterator<Map.Entry<String, LinkedList<CheckablePicture>>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, LinkedList<CheckablePicture>> entry = iter.next();
				Folder folder = new Folder();
				folder.name = entry.getKey();
				folder.pictures = entry.getValue();
				folders.add(folder);
			}
		}
		// The returned list always holds at least the combined folder.
		return folders;
	}
}
