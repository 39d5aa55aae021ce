/*
 * Base list adapter that holds the rows in its own list. Subclasses supply only the row view, and
 * item ids are simply positions.
 */
package sdk.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的适配器：update 换成新的一页，append 接上下一页
 */
public abstract class PageAdapter<T> extends BaseAdapter {
    protected List<T> objects = new ArrayList<T>();

    public void update(List<T> list) {
        // Copies the list, so later changes to the caller's list do not change the rows.
        objects = new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public void append(List<T> list) {
        // Appends into the adapter's own list, never into a list a caller passed in. A null list
        // would throw, which is why PageLoader passes an empty list instead.
        objects.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
