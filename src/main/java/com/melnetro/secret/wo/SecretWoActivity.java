/*
 * Screen listing the current user's SecretUserActivity records, where the user is either author or
 * target, with pull-to-refresh and load-more paging. It also shows the user's current pseudonym
 * and astro icon, which can be re-rolled. init calls fetchDatas, which stores a fresh SecretCommon
 * in the session and defers all rendering until the root view has been laid out. That work fills
 * common with measurements, binds the adapter, then starts the first refresh. Tapping a row
 * fetches the referenced secret and hands it to one of two fragments declared in the layout.
 */
package com.melnetro.secret.wo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.imocca.imocca.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.melnetro.activity.BaseFragmentActivity;
import com.melnetro.conf.astro.AstroConf;
import com.melnetro.dao.Secret;
import com.melnetro.secret.data.SecretCommon;
import com.melnetro.secret.wo.normal.SecretWoNormalFragment;
import com.melnetro.secret.wo.test.WoTestFindFragment;
import com.melnetro.secret.wo.util.SecretUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SecretWoActivity extends BaseFragmentActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener{

	View root;
	SecretCommon common;
	View btBack;
	View btChange;
	ImageView ivAstro;
	TextView tvNickname;
	ListView listView;
	PullToRefreshLayout refreshLayout;
	View loading;
	View arrow;
	
	WoTestFindFragment testFragment;
	SecretWoNormalFragment cardFragment;
	/**
	 * Records ordered newest first; a refresh replaces them, load-more appends, and the last
	 * element is the oldest and serves as the paging cursor.
	 */
	LinkedList<AVObject> mList = new LinkedList<AVObject>();
	BaseAdapter adapter;
	
	@Override
	public void findViews() {
		setContentView(R.layout.secret_wo_activity);
		root = findViewById(R.id.root);
		btBack = findViewById(R.id.btBack);
		btChange = findViewById(R.id.btChange);
		ivAstro = (ImageView) findViewById(R.id.ivAstro);
		tvNickname = (TextView) findViewById(R.id.tvNickname);
		listView = (ListView) findViewById(R.id.listView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
		loading = findViewById(R.id.loading);
		arrow = findViewById(R.id.arrow);
		// Both fragments come from the layout by id, so they exist before render calls render on
		// them.
		cardFragment = (SecretWoNormalFragment) getSupportFragmentManager().findFragmentById(R.id.cardFragment);
		testFragment = (WoTestFindFragment) getSupportFragmentManager().findFragmentById(R.id.testFragment);
	}

	@Override
	public void registerEvents() {
		// 返回
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 更换昵称
		btChange.setOnClickListener(this);
	}

	@Override
	public void init() {
		fetchDatas();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not handled in place: a fresh instance is started with a bare intent
		// (the received extras are not passed on) and this one finishes, rebuilding the whole
		// screen.
		super.onNewIntent(intent);
		setIntent(intent);
		startActivity(new Intent(getContext(), SecretWoActivity.class));
		finish();
	}

	/** 准备数据 */
	public void fetchDatas() {
		// put returns the stored SecretCommon, which render fills later and the fragments can
		// reach through the session.
		common = getSession().put(SecretCommon.class, new SecretCommon());
		// Posting to root waits until layout has run, so getWidth and getHeight in render are real
		// sizes rather than 0. setListView must come before fetchList because the refresh callback
		// calls notifyDataSetChanged on adapter.
		root.post(new Runnable() {
			@Override
			public void run() {
				render();
				setAstro();
				setListView();
				fetchList();
			}
		});
	}

	/** 准备列表 */
	public void setListView() {
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mList.size();
			}
			@Override
			public AVObject getItem(int position) {
				return mList.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows keep their inflated layout, but every child and the click listener
				// are rebound below, so no stale data from an earlier position survives.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.secret_wo_action_item, null);
				}
				TextView tvNick = (TextView) convertView.findViewById(R.id.tvNick);
				ImageView ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
				ImageView ivAction = (ImageView) convertView.findViewById(R.id.ivAction);
				TextView tvActionName = (TextView) convertView.findViewById(R.id.tvActionName);
				TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				
				final AVObject action = getItem(position);
				int astroIcon = SecretUtil.astroIcon(action);
				int actionIcon = SecretUtil.actionIcon(action);
				String actionName = SecretUtil.actionName(action);
				
				String authorNick = action.getString("authorNick");
				String toNick = action.getString("toNick");
				bindTime(tvTime, action);
				
				ivHead.setImageResource(astroIcon);
				ivAction.setImageResource(actionIcon);
				// If the current user wrote the action, the row reads as "you did X to toNick's
				// secret"; otherwise it reads as "authorNick did X to your secret".
				if(action.getString("authorID").equals(AVUser.getCurrentUser().getObjectId())){
					tvNick.setText("你");
					tvActionName.setText(actionName + toNick + " 的秘密");
				}else{
					tvNick.setText(authorNick);
					tvActionName.setText(actionName + "你 的秘密");
				}
				
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String secretID = action.getString("secretID");
						String toID = action.getString("toID");
						// A toID of "SecretPsychtest" means the secretID points into the
						// SecretPsychtest class, shown by testFragment. Every other value is
						// looked up in SecretUserPost and shown by cardFragment.
						if("SecretPsychtest".equals(toID)){
							loading.setVisibility(View.VISIBLE);
							SecretUtil.fetch("SecretPsychtest", secretID, new GetCallback<AVObject>() {
								public void done(AVObject card, AVException e) {
									// The spinner is hidden before the error check, so it clears
									// on both success and failure.
									loading.setVisibility(View.GONE);
									if (e != null) {
										toast("网络异常，请检查或重试～");
									} else {
										testFragment.showCard(card);
									}
								};
							});
						}else {
							loading.setVisibility(View.VISIBLE);
							SecretUtil.fetch("SecretUserPost", secretID, new GetCallback<AVObject>() {
								public void done(AVObject card, AVException e) {
									loading.setVisibility(View.GONE);
									if (e != null) {
										toast("网络异常，请检查或重试～");
									} else {
										cardFragment.showCard(card);
									}
								};
							});
						}
					}
				});
				
				return convertView;
			}
		};
		listView.setAdapter(adapter);
	}

	/** 拉取列表数据 */
	public void fetchList() {
		// The listener must be set before autoRefresh, so the refresh started here reaches
		// onRefresh.
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.autoRefresh();
	}

	/** 刷新 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// OR of two queries: records where the current user is the target, or where they are the
		// author.
		AVQuery<AVObject> query = AVQuery.or(Arrays.asList(
				(new AVQuery<AVObject>("SecretUserActivity")).whereEqualTo("toID", AVUser.getCurrentUser().getObjectId()),
				(new AVQuery<AVObject>("SecretUserActivity")).whereEqualTo("authorID", AVUser.getCurrentUser().getObjectId())
				));
		query.orderByDescending("createdAt");
		query.setLimit(20);
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> list, AVException e) {
				// The refresh indicator is stopped before the error check, so it ends on failure
				// too. On error, the previous list stays visible.
				refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				if (e != null) {
					toast("网络异常，请检查或重试～");
				} else {
					// A refresh replaces the whole list with the newest 20 records.
					mList.clear();
					mList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** 加载更多 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		AVQuery<AVObject> query = AVQuery.or(Arrays.asList(
				(new AVQuery<AVObject>("SecretUserActivity")).whereEqualTo("toID", AVUser.getCurrentUser().getObjectId()),
				(new AVQuery<AVObject>("SecretUserActivity")).whereEqualTo("authorID", AVUser.getCurrentUser().getObjectId())
				));
		// 列表为空时从头加载
		if (!mList.isEmpty()) {
			// The cursor keeps only records strictly older than the oldest one shown. For example,
			// if the last row was created at 10:05, this page holds up to 20 records from before
			// 10:05, newest first.
			query.whereLessThan("createdAt", mList.getLast().getCreatedAt());
		}
		query.orderByDescending("createdAt");
		query.setLimit(20);
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> list, AVException e) {
				refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				if (e != null) {
					toast("网络异常，请检查或重试～");
				} else {
					// Appended without clearing, keeping the newest-first order across pages.
					mList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** 点击响应 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btChange:
			changeAstro();
			break;
		default:
			break;
		}
	}

	/** 更换昵称 */
	public void changeAstro() {
		// When SecretUtil.lessOneDay reports true, the change is refused with a toast. Otherwise
		// newRandomInfos yields a new identity that is displayed immediately.
		if (SecretUtil.lessOneDay()) {
			toast("昵称每天只能更换一次哟！");
		} else {
			Secret secret = SecretUtil.newRandomInfos();
			ivAstro.setImageResource(AstroConf.getResId(secret.getAstroCode()));
			tvNickname.setText(secret.getAstroName());
		}
	}

	/** 显示昵称和头像 */
	public void setAstro() {
		// Reads the stored identity and shows its astro icon and name; changeAstro updates the
		// same two views.
		Secret secret = SecretUtil.getInfo();
		ivAstro.setImageResource(AstroConf.getResId(secret.getAstroCode()));
		tvNickname.setText(secret.getAstroName());
	}

	/** 填充变量 */
	public void render() {
		common.root_width = root.getWidth();
		common.root_height = root.getHeight();
		common.arrow = arrow;
		common.btBack = btBack;
		// Scale compares the root width against a 750-unit design width. For example, a
		// 1080px-wide root gives 1080 / 750 = 1.44.
		common.scale = common.root_width / 750f;
		common.btShare = new View(getContext());
		// The fragments render only after every common field above is set.
		testFragment.render();
		cardFragment.render();
	}

	/** 绑定时间显示 */
	public void bindTime(TextView textView, AVObject obj) {
		// Only hours and minutes are shown, so records from different days look alike. A new
		// formatter is created per call, using the device's default locale and time zone.
		String time = new SimpleDateFormat("HH:mm").format(obj.getCreatedAt());
		textView.setText(time);
	}
}
