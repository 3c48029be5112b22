/*
 * Shows a newest-first list of rows from the StatusGF table whose type matches the shared
 * TypedData, with pull-down refresh and pull-up paging. init reads TypedData, attaches the adapter
 * and listeners in setListView, and then calls refresh, which builds refreshQuery and starts the
 * refresh layout. The refresh listener posts loadFirstPage, which replaces the list, and the
 * load-more listener posts loadNextPage, which appends older rows. avObjects is the same list
 * object the adapter reads, so every change to it is followed by notifyDataSetChanged. Tapping a
 * row copies its fields into the shared FaxianData and opens the detail screen.
 */
package com.melnetro.faxian.typed.list;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.imocca.imocca.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.melnetro.activity.BaseActivity;
import com.melnetro.data.DataManager;
import com.melnetro.data.FaxianData;
import com.melnetro.faxian.typed.data.TypedData;
import com.melnetro.faxian.typed.detail.FaxianTypedDetailActivity;
import com.melnetro.faxian.typed.list.adapter.FaxianTypedListAdapter;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FaxianTypedActivity extends BaseActivity {

    View btBack;
    public ListView listView;
    private TextView tvTitle;

    private TypedData typedData;

    public FaxianTypedListAdapter adapter;
    /**
     * Passed by reference to FaxianTypedListAdapter, which keeps this instance rather than a copy;
     * it must be changed on the main thread and always followed by notifyDataSetChanged.
     */
    public LinkedList<AVObject> avObjects = new LinkedList<AVObject>();

    private String TABLE_STATUS = "StatusGF";
    private String TABLE_COMMENT = "StatusComment";

    /**
     * 是否能够加载更多
     */
    private boolean enableLoadingMore;
    private int currentPage;
    private int pageCount;
    /**
     * Page size shared by the first-page query and every next-page query.
     */
    private static int PAGE_LIMIT = 10;

    /**
     * Created with the activity, so the delayed loads it posts run on the main thread, where
     * avObjects and the adapter may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Null until refresh runs, so loadFirstPage and the pull-down path rely on init having called
     * refresh first.
     */
    AVQuery<AVObject> refreshQuery;

    private PullToRefreshLayout refreshLayout;
    private Date lastUpdateTime;



    @Override
    public void findViews() {
        setContentView(R.layout.faxian_typed_activity);
        btBack = findViewById(R.id.btBack);
        listView = (ListView)findViewById(R.id.listView);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        refreshLayout = (PullToRefreshLayout)findViewById(R.id.pullView);
    }

    @Override
    public void registerEvents() {
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaxianTypedActivity.this.finish();
            }
        });
    }

    @Override
    public void init() {
        // type filters both queries and title heads the screen; init relies on findViews having
        // already bound tvTitle.
        typedData = DataManager.getInstance().get(TypedData.class);
        tvTitle.setText(typedData.title);

        // The refresh listener must be set before refresh starts the refresh layout, which is why
        // setListView runs first.
        setListView();
        refresh();
    }



    /**
     * Builds the first-page query and keeps it in refreshQuery. loadFirstPage reuses it on every
     * pull, so the type filter, limit and order stay the same.
     */
    void refresh() {
        refreshQuery = new AVQuery<AVObject>(TABLE_STATUS);
        //先取缓存
        refreshQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);

        // 最长愿意接受1天以前的缓存
        refreshQuery.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));

        refreshQuery.whereEqualTo("type", typedData.type);

        refreshQuery.setLimit(PAGE_LIMIT);
        refreshQuery.orderByDescending("createdAt");

        if (refreshQuery.hasCachedResult()) {
            refreshLayout.forceRefresh();
        } else {
            refreshLayout.autoRefresh();
        }
    }


    /**
     * 设置列表
     */
    private void setListView() {
        adapter = new FaxianTypedListAdapter(getContext(),avObjects);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes avObjects directly, because the adapter shows the same list
                // and no header views are added.
                final AVObject avObject = avObjects.get(i);
                // The detail screen gets its data through this shared holder and not through
                // Intent extras, so the fields are filled before startActivity.
                FaxianData faxianData = DataManager.getInstance().get(FaxianData.class);
                faxianData.objectId = avObject.getObjectId();
                faxianData.summary = avObject.getString("summary");
                faxianData.content = avObject.getString("content");
                startActivity(new Intent(getContext(),FaxianTypedDetailActivity.class));
            }
        });


        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A visible pull bar over a non-empty list waits 1750 ms before loading; the first
                // load, with an empty list, runs at once (delay 0).
                long delayTime = refreshLayout.isRefreshViewVisible() && !avObjects.isEmpty() ? 1750 : 0;
                // A pull (the refresh bar showing) drops the cached first page, so the network
                // answers; the start from a cached page (forceRefresh, no bar) keeps it.
                if (refreshLayout.isRefreshViewVisible()) {
                    refreshQuery.clearCachedResult();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage();
                    }
                }, delayTime);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more always waits 1750 ms before querying.
                long delayTime = 1750;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, delayTime);
            }
        });


    }

    private void loadFirstPage() {
        refreshQuery.hasCachedResult();

        refreshQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // The bar is closed with SUCCEED before the error check, so a failed query also
                // ends the refresh and leaves the list unchanged.
                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                if (e == null) {
                    // Clearing before adding replaces everything, including any pages that were
                    // appended by loadNextPage.
                    avObjects.clear();
                    avObjects.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (pageCount == 1) {
                        currentPage = 0;
                        enableLoadingMore = false;
                    } else {
                        enableLoadingMore = true;
                    }
                }
            }
        });
    }

    /**
     * 下拉刷新，获取更多，位于列表尾部的时候
     */
    private void loadNextPage() {
        // With nothing listed there is no cursor, so the pull-up is finished at once.
        if (avObjects.isEmpty()) {
            refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            return;
        }
        // A new query is built on each call because its createdAt bound depends on the current
        // last row.
        AVQuery<AVObject> findQuery = new AVQuery<AVObject>(TABLE_STATUS);
        findQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        findQuery.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));

        findQuery.setLimit(PAGE_LIMIT);

        findQuery.whereEqualTo("type",typedData.type);


        // Descending createdAt plus the strictly-less-than filter below fetch the next 10 rows
        // older than the last one shown; avObjects is not empty here (checked above).
        findQuery.orderByDescending("createdAt");

        /**
         * 小于最后一条数据的最后出现的时间
         */
        findQuery.whereLessThan("createdAt",avObjects.getLast().getCreatedAt());
        findQuery.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Like the first page, the pull-up ends before the error is checked, and a failure
                // adds nothing.
                refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                if (e == null) {
                    // Appending keeps the list ordered oldest-last. For example, after a first
                    // page whose last row has createdAt T10, this call fetches up to 10 rows older
                    // than T10, and the next call uses the new last row.
                    avObjects.addAll(list);
                    adapter.notifyDataSetChanged();
                    currentPage++;
                    if (currentPage >= pageCount - 1) {
                        currentPage = pageCount - 1;
                        enableLoadingMore = false;
                    }
                }
            }
        });
    }
}
