/*
 * Fragment version of the paged-list base. onCreateView runs initParams, inflates the subclass
 * view, binds its list through a PageLoader, reports the list and returns the view. Unlike the
 * activity version, updateEnv is optional and does nothing by default.
 */
package sdk.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分页列表页面（Fragment）：与 PageListActivity 相同的参数和回调
 */
public abstract class PageListFragment<T> extends Fragment {
    protected String url;
    protected String _L_PAGE = "page";
    protected String _L_PAGE_SIZE = "num";
    protected int pageSize = 10;
    protected PageAdapter<T> _pageAdapter;
    protected String urlParams = "";

    private PageLoader<T> loader = new PageLoader<T>() {
        @Override
        BasicPageResponse<T> parse(String content) {
            return parseResponse(content);
        }

        @Override
        void reload(boolean refresh, boolean more) {
            PageListFragment.this.load(refresh, more);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initParams();
        View view = onCreatePageView(inflater, container, savedInstanceState);
        // Binding searches the view returned by the subclass rather than the activity window, so
        // the list must be inside that view.
        onFinishCreateListView(loader.bind(view, _pageAdapter));
        return view;
    }

    public abstract void initParams();

    public void updateEnv(Map<String, Object> paramMaps) {
    }

    public abstract View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onFinishCreateListView(ListView listView);

    public abstract BasicPageResponse<T> parseResponse(String content);

    public void load(boolean refresh, boolean more) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        updateEnv(params);
        // Requests run against the hosting activity from getActivity(). As in the activity
        // version, refresh takes priority over more.
        loader.load(getActivity(), more && !refresh, url, _L_PAGE, _L_PAGE_SIZE, pageSize, params, urlParams);
    }
}
