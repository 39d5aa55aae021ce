/*
 * Shared paging engine. bind attaches the adapter and the gesture listeners to the list in a root
 * view. load builds the page URL, fetches it, and either replaces or extends the adapter's rows.
 * page holds the last page that loaded successfully, so a failed request leaves it unchanged and
 * the next load-more retries the same target. Gestures go through reload so the owner can add its
 * per-request parameters before load runs, and bind must come before any load.
 */
package sdk.page;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.ixvinor.android.widget.listview.PullToRefreshListView;
import com.uz24.immigration.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

/**
 * PageListActivity 与 PageListFragment 共用的分页加载：记住页码，请求一页并刷新列表
 */
abstract class PageLoader<T> {
    /**
     * Last page shown successfully. It starts at 1, so the first load-more asks for page 2.
     */
    private int page = 1;
    private PullToRefreshListView listView;
    private PageAdapter<T> adapter;

    abstract BasicPageResponse<T> parse(String content);

    abstract void reload(boolean refresh, boolean more);

    /**
     * 找到页面中的 R.id.listview：下拉刷新第一页，点击底部加载下一页
     */
    ListView bind(View root, PageAdapter<T> adapter) {
        this.adapter = adapter;
        // The cast requires R.id.listview to be a PullToRefreshListView.
        listView = (PullToRefreshListView) root.findViewById(R.id.listview);
        listView.setEmptyView(root.findViewById(R.id.empty_view));
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload(true, false);
            }
        });
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                reload(false, true);
            }
        });
        return listView;
    }

    /**
     * 请求 url?page=..&num=.. 加上 params 和 urlParams；more 取下一页接在后面，否则从第一页重新开始
     */
    void load(Activity activity, final boolean more, String url, String pageKey, String sizeKey, final int pageSize,
              Map<String, Object> params, String urlParams) {
        // Example: after pages 1 and 2 have loaded, page is 2, so load-more asks for 3 and refresh
        // asks for 1.
        final int target = more ? page + 1 : 1;
        // Example with url "u", keys page and num, size 10 and target 3: "u?page=3&num=10",
        // followed by params and then urlParams.
        StringBuilder builder = new StringBuilder(url).append('?').append(pageKey).append('=').append(target)
                .append('&').append(sizeKey).append('=').append(pageSize);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values are converted to strings and encoded, but keys are not. urlParams is appended
            // as given, so it must already be encoded and begin with '&'.
            builder.append('&').append(entry.getKey()).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        builder.append(urlParams);
        SmartHttpClient.get(activity, builder.toString(), new SmartHandler<BasicPageResponse>(activity, BasicPageResponse.class) {
            @Override
            public void parse(String content) {
                // Both indicators are stopped, whichever gesture started the request.
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                BasicPageResponse<T> rsp = PageLoader.this.parse(content);
                if (rsp.isSuccess()) {
                    onSuccess(rsp);
                } else {
                    onFail(rsp);
                }
            }

            @Override
            public void onSuccess(BasicPageResponse rsp) {
                // A null page is treated as empty, so a refresh that returns no data clears the
                // list.
                List<T> list = rsp.getData() == null ? new ArrayList<T>() : rsp.getData();
                // page moves forward only here, after a success.
                page = target;
                if (more) {
                    adapter.append(list);
                } else {
                    adapter.update(list);
                }
                // 不满一页说明已经没有下一页
                listView.setCanLoadMore(list.size() >= pageSize);
            }

            // Stops both indicators on a failed request before the default handling runs.
            @Override
            public void onFailQuest() {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                super.onFailQuest();
            }
        });
    }
}
