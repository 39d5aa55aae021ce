/*
 * Base activity for paged lists. onCreate runs initParams, then onCreatePageView, then binds the
 * pull-to-refresh list through a PageLoader and hands it to onFinishCreateListView. initParams
 * must set url and _pageAdapter before the bind, because the loader attaches the adapter at that
 * point. Each load gathers fresh per-request parameters from updateEnv and then delegates to the
 * loader, whose pull and load-more gestures call back into load.
 */
package sdk.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分页列表界面：子类在 initParams 中设置接口和适配器，在 onCreatePageView 中设置布局（布局包含 sdk_list_layout）
 */
public abstract class PageListActivity<T> extends Activity {
    protected String url;
    /**
     * Query keys for the page number and page size; subclasses may rename them in initParams.
     */
    protected String _L_PAGE = "page";
    protected String _L_PAGE_SIZE = "num";
    protected int pageSize = 10;
    protected PageAdapter<T> _pageAdapter;
    // 附加在请求后面的参数，如 "&region=..."
    protected String urlParams = "";

    private PageLoader<T> loader = new PageLoader<T>() {
        @Override
        BasicPageResponse<T> parse(String content) {
            return parseResponse(content);
        }

        @Override
        void reload(boolean refresh, boolean more) {
            PageListActivity.this.load(refresh, more);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        onCreatePageView(savedInstanceState);
        // The list is looked up in the whole window, so the layout set in onCreatePageView must
        // already be in place.
        onFinishCreateListView(loader.bind(getWindow().getDecorView(), _pageAdapter));
    }

    public abstract void initParams();

    /**
     * 放入每次请求都要带的参数
     */
    public abstract void updateEnv(Map<String, Object> paramMaps);

    public abstract void onCreatePageView(Bundle savedInstanceState);

    public abstract void onFinishCreateListView(ListView listView);

    public abstract BasicPageResponse<T> parseResponse(String content);

    /**
     * refresh 从第一页重新加载，more 加载下一页
     */
    public void load(boolean refresh, boolean more) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        updateEnv(params);
        // refresh takes priority over more, so load(true, true) restarts from page one.
        loader.load(this, more && !refresh, url, _L_PAGE, _L_PAGE_SIZE, pageSize, params, urlParams);
    }
}
