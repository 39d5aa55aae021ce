/*
 * Shows a list of objects in a titleless dialog, one row per object drawn with its toString, and
 * hands the tapped object to a callback. Each call to show stores the list, resets the selection
 * and binds a new adapter, so one dialog can be reused for different lists. A tap records the
 * index, calls the callback and then dismisses the dialog. getSelect later returns the object at
 * the recorded index in the list shown last.
 */
package com.uz24.immigration.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.uz24.immigration.R;

import java.util.List;

public class ListDialog<T> {

	public Activity activity;
	public Dialog dialog;
	private List<T> objects;
	private int itemLayout;
	private String title;
	private ListView listView;

	OnListDialogItemClick listDialogItemClick;
	/**
	 * -1 means nothing has been chosen since the last show; any other value is an index into
	 * objects.
	 */
	private int position=-1;

	/**
	 * The layout must contain a view with id list, plus close, which show wires up; when a title
	 * is given, it also needs a view with id title.
	 */
	public ListDialog(Activity activity, int layoutId, int itemLayout) {

		this.activity = activity;
		this.itemLayout = itemLayout;

		dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		dialog.setContentView(layoutId);
		listView = (ListView) dialog.findViewById(R.id.list);

	}

	// 构建一个带有标题的弹出框
	public ListDialog(Activity activity, int layoutId, int itemLayout,
			String title) {

		this.activity = activity;
		this.itemLayout = itemLayout;
		this.title = title;
		dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		dialog.setContentView(layoutId);
		listView = (ListView) dialog.findViewById(R.id.list);

	}

	/**
	 * objects must not be null, because getCount reads its size. listDialogItemClick may be null;
	 * then a tap only records the index and dismisses the dialog.
	 */
	public void show(final List<T> objects, final OnListDialogItemClick listDialogItemClick) {
		this.objects = objects;
		this.position = -1;
		this.listDialogItemClick = listDialogItemClick;
		SingleListAdapter adapter = new SingleListAdapter();
		listView.setAdapter(adapter);
		
		//设置title
		if (title != null && !title.equals("")) {
			TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
			txtTitle.setText(title);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				position = index;
				if (ListDialog.this.listDialogItemClick != null) {
					ListDialog.this.listDialogItemClick.onItemClick(objects.get(index));
				}
				ListDialog.this.dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ListDialog.this.dialog.dismiss();
					}
				});
		dialog.show();
		
	}

	/**
	 * getItem and getItemId return fixed values; the click handler and getSelect read objects
	 * directly by index instead.
	 */
	class SingleListAdapter extends BaseAdapter {

		@Override
		public int getCount( ) {
			return objects.size();
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {

			ViewHolder holder;
			// Rows are recycled. A new row inflates itemLayout, which must hold a TextView with id
			// text, and keeps it in a holder set as the row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(itemLayout, null);// 进行初始化
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(objects.get(index).toString());
			return convertView;
		}

	}

	class ViewHolder {
		TextView textView;

	}

	public static interface OnListDialogItemClick<T> {
		public void onItemClick(T object);
	}
	
	/**
	 * 获取用户在列表中选中的项
	 */
	public T getSelect(){
		// show resets the index, so it never points into an earlier list.
		if(position != -1){
			// Example: after row 2 of a five-item list is tapped, this returns objects.get(2)
			// until show is called again.
			return objects.get(position);
		}else{
			return null;
		}
	}
}
