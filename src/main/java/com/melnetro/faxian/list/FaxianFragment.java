/*
 * Shows a feed of StatusGF records in a ListView whose row 0 is a header holding a banner pager
 * and four tab buttons. Choosing a tab calls setPage, which builds that tab's query with
 * pageQuery, clears the list and fills it when the background find returns; loading more reuses
 * the same query object with a createdAt cursor and appends older rows. The header fetches banners
 * once for each setPage through the advStale flag. Tapping a row or a banner fills a FaxianData
 * holder and starts a detail activity. init needs findViews to have run first, since setListView
 * and setPage use listView, loading and pullToRefreshLayout.
 */
package com.melnetro.faxian.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imocca.imocca.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.melnetro.data.DataManager;
import com.melnetro.data.FaxianData;
import com.melnetro.faxian.detail.FaxianDetailActivity;
import com.melnetro.faxian.typed.detail.FaxianTypedDetailActivity;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.main.MainActivity;
import com.melnetro.secret.SecretActivity;
import com.melnetro.utils.Toaster;
import com.melnetro.utils.Util;
import com.melnetro.widget.sheet.button.ButtonGroup;
import com.melnetro.widget.sheet.button.ButtonGroup.EventsHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class FaxianFragment extends BaseFragment<MainActivity> implements OnClickListener {
    /**
     * Feed rows shown from list position 1 onward; the adapter maps position p to index p - 1.
     */
    LinkedList<AVObject> avObjects = new LinkedList<AVObject>();
    PullToRefreshLayout pullToRefreshLayout;
    ListView listView;
    BaseAdapter adapter;
    /**
     * Bar under the tabs, resized to one tab's width and slid under the selected tab.
     */
    View invicator;

    ViewPager advPager;

    View btZuixin;
    View btManhua;
    View btCeshi;
    View btXingzuo;
    View btSecret;
    ButtonGroup tabBtnGroup;

    View loading;
    View adv0;
    View adv1;
    View adv2;

    ViewGroup advContainer;
    ButtonGroup advBtnGroup;

    /**
     * Query of the current tab; loadMore adds its cursor to this same object, and the identity
     * check in loadMore depends on setPage replacing it.
     */
    AVQuery query;
    /**
     * Index of the selected tab, 0 to 3, also used to place the indicator.
     */
    int mPageIdx;
    /**
     * Set by setPage and cleared by the header's posted task, so banners are fetched once per page
     * set and not on every header rebind.
     */
    boolean advStale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.faxian_fragment, container, false);
    }

    @Override
    public void findViews() {

	// Only views outside the header are found here; header views are looked up again in getTopView
	// on each bind.
	loading = getView().findViewById(R.id.loading);
	listView = (ListView) getView().findViewById(R.id.listView);
	pullToRefreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.pullToRefreshLayout);
	btSecret = getView().findViewById(R.id.btSecret);
    }

    @Override
    public void registerEvents() {

	// Page queries are served from cache for up to a day, so a pull-refresh clears the caches
	// first; without that it would show the same cached rows again.
	pullToRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
	    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		clearCaches();
		setPage(mPageIdx);
	    }

	    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadMore();
	    }
	});
	btSecret.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		AVAnalytics.onEvent(getContext(), "Android_ClickSecret");
		fetchSecretBanner();
	    }
	});;
    }

    /**
     * Shows the spinner, loads all SecretBanner rows with isTraditional false, and passes them to
     * SecretActivity through the session key "secretBanners". The spinner is hidden before the
     * error check, so it goes away on failure as well.
     */
    public void fetchSecretBanner() {

	loading.setVisibility(View.VISIBLE);
	AVQuery<AVObject> query = secretBannerQuery();
	query.findInBackground(new FindCallback<AVObject>() {
	    @Override
	    public void done(List<AVObject> list, AVException e) {
		loading.setVisibility(View.GONE);
		if (e != null) {
		    Util.handleErr(getContext(), e);
		} else {
		    getSession().put("secretBanners", list);
		    startActivity(new Intent(getContext(), SecretActivity.class));
		}
	    }
	});

    }

    @Override
    public void init() {

	// Loaded before setListView because getNormalView starts this animation on every row it
	// creates.
	itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.faxian_layout_animation);
	setListView();
	setPage(0);

    }

    private void openInBrowser(String uri) {
	Intent intent = new Intent();
	intent.setAction(Intent.ACTION_VIEW);
	intent.setData(Uri.parse(uri));
	startActivity(intent);
    }

    /**
     * Fetches one StatusGF object by id, cached for up to a day, copies its id, summary and
     * content into the FaxianData held by DataManager, and opens FaxianTypedDetailActivity. Row
     * taps use the session's FaxianData and FaxianDetailActivity instead. Errors go to
     * LcExceptionHandler.
     */
    private void findDetail(String objectId) {

	getActivity_().showLoading();
	AVQuery<AVObject> query = new AVQuery<AVObject>("StatusGF");
	query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
	query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));
	query.getInBackground(objectId, new GetCallback<AVObject>() {
	    @Override
	    public void done(AVObject avObject, AVException e) {
		getActivity_().hideLoading();
		if (e != null) {
		    LcExceptionHandler.getDefault().handle(getContext(), e);
		} else {
		    FaxianData faxianData = DataManager.getInstance().get(FaxianData.class);
		    faxianData.objectId = avObject.getObjectId();
		    faxianData.summary = avObject.getString("summary");
		    faxianData.content = avObject.getString("content");
		    faxianData.justId = false;
		    startActivity(new Intent(getContext(), FaxianTypedDetailActivity.class));
		}
	    }

	});

    }

    public void onClick(View v) {
    }

    /**
     * Banner query sorted oldest first; clearCaches drops its cached result so a refresh fetches
     * banners anew.
     */
    public static AVQuery advQuery() {
	AVQuery<AVObject> query = new AVQuery<AVObject>("StatusGFBannerAndroid");
	query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
	query.orderByAscending("createdAt");
	return query;
    }

    public static AVQuery secretBannerQuery() {
        AVQuery<AVObject> query = new AVQuery<AVObject>("SecretBanner");
        query.whereEqualTo("isTraditional", false);
	return query;
    }

    /**
     * Drops cached results by building each query again with the same constraints that pageQuery
     * and advQuery use, for tab indices 0 to 3 and the banners.
     */
    public static void clearCaches() {
	pageQuery(0).clearCachedResult();
	pageQuery(1).clearCachedResult();
	pageQuery(2).clearCachedResult();
	pageQuery(3).clearCachedResult();
	advQuery().clearCachedResult();
    }

    /**
     * Maps a tab index to an OR of StatusGF type filters: 0 takes types 1 to 8, 1 takes type 3, 2
     * takes type 4, and any other index takes types 1, 5, 2, 8 and 6, so pageQuery(7) gives the
     * same query as pageQuery(3). Each query returns the 20 newest rows and is cached for up to a
     * day.
     */
    public static AVQuery pageQuery(int pageIdx) {
	AVQuery query;
	switch (pageIdx) {
	case 0:
	    query = AVQuery.or(Arrays.asList(
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "1"),
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "2"),
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "3"),
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "4"),
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "5"),
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "6"),
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "7"),
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "8")
	    ));
	    break;
	case 1:
	    query = AVQuery.or(Arrays.asList(
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "3")
	    ));
	    break;
	case 2:
	    query = AVQuery.or(Arrays.asList(
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "4")
	    ));
	    break;
	default:
	    query = AVQuery.or(Arrays.asList(
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "1"),
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "5"),
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "2"),
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "8"),
		    new AVQuery<AVObject>("StatusGF").whereEqualTo("type", "6")
	    ));
	    break;
	}
	query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
	query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));
	query.setLimit(20);
	query.orderByDescending("createdAt");
	return query;
    }

    public void setPage(int pageIdx) {
	// Tab 0 always clears the caches, so it always goes to the network, while other tabs can be
	// served from a cache up to a day old.
	if (pageIdx == 0) {
	    clearCaches();
	}
	mPageIdx = pageIdx;
	advStale = true;
	// The old rows are removed before the fetch so they don't stay on screen under the new tab
	// while it loads.
	avObjects.clear();
	adapter.notifyDataSetChanged();
	loading.setVisibility(View.VISIBLE);

	// Stored in the field so loadMore pages through this tab's query.
	query = pageQuery(pageIdx);
	query.findInBackground(new FindCallback<AVObject>() {
	    @Override
	    public void done(List<AVObject> list, AVException e) {
		loading.setVisibility(View.GONE);
		// Called on every setPage result, including tab switches that did not come from a pull.
		pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		if (e != null) {
		    // On failure the list stays empty, since it was cleared before the fetch.
		    Toaster.getInstance().showCenter(getContext(), "网络异常，请检查或重试～");
		} else {
		    avObjects.clear();
		    avObjects.addAll(list);
		    adapter.notifyDataSetChanged();
		}
	    }
	});
    }

    public void loadMore() {
	// An empty list has no last row to take a cursor from, so loading finishes at once.
	if (avObjects.isEmpty()) {
	    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	    return;
	}
	// The last loaded item's createdAt, the sort key, is the paging cursor; older results are appended after it.
	final AVQuery moreQuery = query;
	query.whereLessThan("createdAt", avObjects.getLast().getCreatedAt());
	// Limit 20 and newest-first order are kept from pageQuery; for example, if the last row was
	// created at T, this fetch returns up to 20 rows created before T.
	query.findInBackground(new FindCallback<AVObject>() {
	    @Override
	    public void done(List<AVObject> list, AVException e) {
		// Reported as SUCCEED even when the fetch failed; the toast below is the only sign of an
		// error.
		pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		if (e != null) {
		    Toaster.getInstance().showCenter(getContext(), "网络异常，请检查或重试～");
		} else if (moreQuery == query) {
		    // A tab set meanwhile (setPage) has its own query; these older rows belong to the old one.
		    avObjects.addAll(list);
		    adapter.notifyDataSetChanged();
		}
	    }
	});
    }

    /**
     * One Animation instance shared by every row and started in getNormalView.
     */
    Animation itemAnimation;

    /**
     * Adapter with two view types: the header at position 0 and feed rows after it.
     */
    public void setListView() {
	adapter = new BaseAdapter() {

	    // row 0 is the header with the banner and the tabs
	    @Override
	    public int getCount() {
		// The extra row is the header, so an empty feed still shows the banner and tabs.
		return avObjects.size() + 1;
	    }

	    @Override
	    public AVObject getItem(int position) {
		// Valid only for positions from 1 on; getView never calls this for the header.
		return avObjects.get(position - 1);
	    }

	    @Override
	    public long getItemId(int position) {
		return position;
	    }

	    @Override
	    public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	    }

	    @Override
	    public int getViewTypeCount() {
		return 2;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
		    return getTopView(position, convertView, parent);
		default:
		    return getNormalView(position, convertView, parent);
		}
	    }

	    // Reuses convertView when it is given, then looks the header views up again and stores
	    // them in fields that refreshAdv and the posted task use. A new ButtonGroup is built on
	    // each bind, and its handler turns a tab press into setPage.
	    public View getTopView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
		    convertView = LayoutInflater.from(getContext()).inflate(R.layout.faxian_item_top, null);
		}

		advPager = (ViewPager) convertView.findViewById(R.id.advPager);
		advContainer = (ViewGroup) convertView.findViewById(R.id.advContainer);

		adv0 = convertView.findViewById(R.id.adv0);
		adv1 = convertView.findViewById(R.id.adv1);
		adv2 = convertView.findViewById(R.id.adv2);

		btZuixin = convertView.findViewById(R.id.btZuixin);
		btManhua = convertView.findViewById(R.id.btManhua);
		btCeshi = convertView.findViewById(R.id.btCeshi);
		btXingzuo = convertView.findViewById(R.id.btXingzuo);
		invicator = convertView.findViewById(R.id.invicator);

		tabBtnGroup = new ButtonGroup();
		tabBtnGroup.add(btZuixin);
		tabBtnGroup.add(btManhua);
		tabBtnGroup.add(btCeshi);
		tabBtnGroup.add(btXingzuo);
		tabBtnGroup.setEventsHandler(new ButtonGroup.EventsHandler() {
		    @Override
		    public void onButtonSelect(int position, View button) {
			setPage(position);
		    }
		});

		// Posted so it runs after layout, when the tab button has a width. The indicator takes
		// that width and moves to mPageIdx times it; with 120px tabs, tab 2 puts it at x = 240.
		convertView.post(new Runnable() {
		    @Override
		    public void run() {
			View button = tabBtnGroup.selectSilence(mPageIdx);
			LayoutParams params = invicator.getLayoutParams();
			params.width = button.getWidth();
			invicator.requestLayout();
			ViewCompat.animate(invicator).
				x(mPageIdx * params.width).
				setDuration(250).start();
			// The banner is fetched once for each page set (setPage), not on every rebind.
			if (advStale) {
			    advStale = false;
			    refreshAdv();
			}
		    }
		});
		return convertView;
	    }

	    // Banner rows backing the pager adapter below.
	    List<AVObject> advList = new ArrayList<AVObject>();

	    // On an error or a null list the current banners are left as they are. An empty result
	    // hides the banner area; otherwise the three dot views adv0 to adv2 are grouped, dot 0 is
	    // selected, and page changes move the dot selection along with the pager.
	    public void refreshAdv() {
		AVQuery<AVObject> query = FaxianFragment.advQuery();
		query.findInBackground(new FindCallback<AVObject>() {
		    @Override
		    public void done(List<AVObject> list, AVException e) {
			if (e != null || list == null) {
			} else {
			    advList.clear();
			    advList.addAll(list);
			    if (advList.isEmpty()) {
				advContainer.setVisibility(View.GONE);
			    } else {
				advBtnGroup = new ButtonGroup();
				advBtnGroup.add(adv0, new EventsHandler());
				advBtnGroup.add(adv1, new EventsHandler());
				advBtnGroup.add(adv2, new EventsHandler());
				advBtnGroup.selectSilence(0);
				advContainer.setVisibility(View.VISIBLE);
				advPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				    @Override
				    public void onPageSelected(int position) {
					advBtnGroup.selectSilence(position);
				    }
				});
				advPager.setAdapter(new PagerAdapter() {

				    @Override
				    public int getCount() {
					return advList.size();
				    }

				    @Override
				    public boolean isViewFromObject(View view, Object object) {
					return view == object;
				    }

				    @Override
				    public Object instantiateItem(ViewGroup container, int position) {

					// Any exception while reading the image file or its url leaves imgUri empty,
					// so the page still shows, with no image.
					AVObject banner = advList.get(position);
					String imgUri = "";
					try {
					    imgUri = banner.getAVFile("image").getUrl();
					} catch (Exception ex) {
					}

					View convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.faxian_item_top_image, null);
					ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
					// The page view is added to the container and returned as its key, so
					// isViewFromObject compares by identity and destroyItem removes that same
					// view.
					container.addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

					Glide.with(getContext()).load(imgUri).diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(ivImage);

					final String link = banner.getString("link");

					convertView.setOnClickListener(new OnClickListener() {
					    @Override
					    public void onClick(View v) {
						// Links starting with "http" (https as well) open in the browser; anything
						// else is used as a StatusGF object id.
						// A banner without a link opens nothing.
						if (link == null) {
						} else if (link.startsWith("http")) {
						    openInBrowser(link);
						} else {
						    findDetail(link);
						}
					    }
					});
					return convertView;
				    }

				    @Override
				    public void destroyItem(ViewGroup container, int position, Object view) {
					container.removeView((View) view);
				    }
				});

			    }
			}
		    }
		});
	    }

	    // Inflates a new view on every call and ignores convertView, so each bound row is new and
	    // plays itemAnimation.
	    public View getNormalView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.faxian_typed_item, null);

		ImageView ivHead = (ImageView) view.findViewById(R.id.ivHead);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
		TextView tvNickname = (TextView) view.findViewById(R.id.tvNickname);
		TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
		TextView tvZan = (TextView) view.findViewById(R.id.tvZan);
		TextView tvShare = (TextView) view.findViewById(R.id.tvShare);
		TextView tvComment = (TextView) view.findViewById(R.id.tvComment);

		AVObject avObject = getItem(position);
		String title = avObject.getString("title");
		// A row without a title hides the title view instead of leaving an empty gap.
		if (TextUtils.isEmpty(title)) {
		    tvTitle.setVisibility(View.GONE);
		} else {
		    tvTitle.setVisibility(View.VISIBLE);
		    tvTitle.setText(title);
		}

		Glide.with(getContext()).load(avObject.getString("avatar")).diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(ivHead);
		tvNickname.setText(avObject.getString("nickname"));
		tvDesc.setText(avObject.getString("summary"));
		try {
		    // Only the first image is shown; an empty array throws JSONException, which is caught
		    // so the row still renders without the image, as it does when the field is missing (null url).
		    JSONArray images = avObject.getJSONArray("images");
		    String url = images == null ? null : images.getString(0);
		    Glide.with(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivImage);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		tvZan.setText(String.valueOf(avObject.getInt("likes")));
		tvShare.setText(String.valueOf(avObject.getInt("share")));
		tvComment.setText(String.valueOf(avObject.getInt("comment")));

		// 10dp and 5dp converted to pixels for the current screen density.
		int padding10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
			.getDisplayMetrics());
		int padding5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
			.getDisplayMetrics());

		// The first row gets 10dp on top and the last row 10dp at the bottom, while inner edges
		// get 5dp, so two neighbours leave 10dp between them. With three rows: 10/5, 5/5, 5/10.
		// With a single row the first branch wins, so its bottom padding is 5dp.
		if (position == 1) {
		    view.setPadding(padding10, padding10, padding10, padding5);
		} else if (position == getCount() - 1) {
		    view.setPadding(padding10, padding5, padding10, padding10);
		} else {
		    view.setPadding(padding10, padding5, padding10, padding5);
		}

		view.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			// Reads the row at tap time through the captured position and fills the session's
			// FaxianData, which FaxianDetailActivity is started after.
			AVObject avObject = avObjects.get(position - 1);
			FaxianData faxianData = getSession().get(FaxianData.class);
			faxianData.objectId = avObject.getObjectId();
			faxianData.summary = avObject.getString("summary");
			faxianData.content = avObject.getString("content");
			faxianData.justId = false;
			startActivity(new Intent(getContext(), FaxianDetailActivity.class));
		    }
		});
		view.startAnimation(itemAnimation);
		return view;
	    }
	};
	listView.setAdapter(adapter);
    }
}
