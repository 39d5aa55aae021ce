/*
 * Detail screen for one project, identified by the "pid" and "cid" Intent extras. Loading is
 * chained: onCreate requests the project info, its success handler shows the image and builds list
 * rows from the tag list into a new ProjectItemAdapter, and only then requests up to five Export
 * records. updateExportViewContent can therefore hand them to an adapter that already exists. cid
 * chooses the statistics page name and, for "4", school wording. Apply posts an application when a
 * user id is stored and otherwise opens LoginActivity; back returns to HomeActivity in
 * notification mode.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.frontia.api.FrontiaStatistics;
import com.loopj.android.http.RequestParams;
import com.uz24.immigration.adapter.ProjectItemAdapter;
import com.uz24.immigration.api.response.BaseResponse;
import com.uz24.immigration.api.response.GetExportFromProjectResponse;
import com.uz24.immigration.api.response.GetProjectInfoResponse;
import com.uz24.immigration.dialog.ExportDialog;
import com.uz24.immigration.dialog.SimpleTextDialog;
import com.uz24.immigration.uitl.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;

public class ProjectInfoActivity extends Activity implements View.OnClickListener {

	public static final int MODE_NORMAL = 0;
	public static final int MODE_NOTI = 1;
	private int mode;
	
	private ListView listView;
	private NetworkImageView img;
	private TextView headTitle;
	private TextView exportName;
	private NetworkImageView exportIcon;
	/**
	 * Both ids come from the launching Intent; pid drives every request, and cid only drives the
	 * labels in onResume and onPause.
	 */
	public String pid = "";
	public String cid = "";
	public GetExportFromProjectResponse.Export export = null;
	/**
	 * Set by updateViewContent before the adapter is built, because the adapter receives it at
	 * construction.
	 */
	GetProjectInfoResponse.ProjectInfo project;
	
	private ProjectItemAdapter adapter;
	private List<GetExportFromProjectResponse.Export> exports;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info);
		mode = getIntent().getIntExtra("mode", MODE_NORMAL);
		pid = getIntent().getStringExtra("pid");
		cid = getIntent().getStringExtra("cid");
		headTitle = (TextView) findViewById(R.id.head_title);
		img = (NetworkImageView) findViewById(R.id.img);
		exportIcon = (NetworkImageView) findViewById(R.id.export_icon);
		exportName = (TextView) findViewById(R.id.export_name);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.applay).setOnClickListener(this);
		exportIcon.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		invokeGetProject();
	}

	private void invokeGetProject() {
		// pid is appended to the query string as given.
		String url = Constants.HOST + "api/project/getprojectinfo.html"+"?pid="+pid;
		SmartHttpClient.get(this, url, new SmartHandler<GetProjectInfoResponse>(ProjectInfoActivity.this, GetProjectInfoResponse.class) {

					@Override
					public void onSuccess(GetProjectInfoResponse response) {
						// This local shadows the field; the field is assigned inside
						// updateViewContent.
						GetProjectInfoResponse.ProjectInfo project = response.getData();
						
						updateViewContent(project);
					}
		});
	}
	
	private void invokeGetExports() {
		// num=5 caps how many Export records the server returns.
		String url = Constants.HOST + "api/project/getprojectexp.html"+"?num=5&pid="+pid;
		SmartHttpClient.get(this, url, new SmartHandler<GetExportFromProjectResponse>(ProjectInfoActivity.this, GetExportFromProjectResponse.class) {

					@Override
					public void onSuccess(GetExportFromProjectResponse response) {
						List<GetExportFromProjectResponse.Export> exports = response.getData();
						updateExportViewContent(exports);
					}
		});
	}
	
	public void updateViewContent(GetProjectInfoResponse.ProjectInfo project) {
		// Must be assigned before initExpandItem runs, because that method passes this.project to
		// the new adapter.
		this.project = project;
		img.setDefaultImageResId(R.drawable.default_info);
		img.setImageUrl(project.getImg(),
				MyApplication.getImageLoader());
		
		initExpandItem(project.getTaglist());
	}
	
	public void updateExportViewContent(List<GetExportFromProjectResponse.Export> exports) {
		this.exports=exports;
		exportIcon.setDefaultImageResId(R.drawable.user_default_logo);
		// The first Export fills the header icon and name, and the adapter gets the whole list.
		if(exports.size()>0) {
			exportIcon.setVisibility(View.VISIBLE);
			exportName.setVisibility(View.VISIBLE);
			exportIcon.setImageUrl(exports.get(0).getImg(),
					MyApplication.getImageLoader());
			
			exportName.setText(exports.get(0).getTitle());
			// adapter is never null here: this method runs only from the request started at the
			// end of initExpandItem, after the adapter is created.
			adapter.updateExportViewContent(exports);
		} else {
			// INVISIBLE keeps the views' space in the layout, so the header does not shift.
			exportIcon.setVisibility(View.INVISIBLE);
			exportName.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Example: tags A (files "") and B (files "x.jpg,y.jpg") yield four rows. They are the header
	 * row, a plain row for A, a type 2 row for B with images [x.jpg, y.jpg], and the type 1
	 * consultation row.
	 */
	private void initExpandItem(List<GetProjectInfoResponse.ProjectInfoTag> tagList) {
		List<ExpandItem> items = new ArrayList<ExpandItem>();
		// position 0 is the header row of ProjectItemAdapter
		items.add(new ExpandItem("", ""));
		List<String> images;
		for(GetProjectInfoResponse.ProjectInfoTag tag : tagList) {
			String files = tag.getFiles();
			if(files==null||files.trim().length()==0) {
				items.add(new ExpandItem(tag.getTitle(), tag.getValue()));
				continue;
			}
			images= new ArrayList<String>();
			if(!files.equals("")) {
				String[] ss = files.split(",");
				// Arrays.asList gives a fixed-size list over the split array, and spaces around
				// commas are kept in the names.
				images = Arrays.asList(ss);
			}
			// type 2: item with attached image files
			items.add(new ExpandItem(2, tag.getTitle(), tag.getValue(), images));
		}
		// type 1: consultation entry at the end of the list
		items.add(new ExpandItem(1,"项目咨询", "", null));
		adapter = new ProjectItemAdapter(this, items, project);
		listView.setAdapter(adapter);
		invokeGetExports();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if(mode == MODE_NOTI) {
				Intent intent = new Intent(this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.export_icon:
			// exports stays null until the second request succeeds, so an early tap does nothing.
			if(exports!=null&&exports.size()>0) {
				ExportDialog dialog = new ExportDialog(this, exports.get(0), pid);
				dialog.show();
			}
			break;
		case R.id.applay:
			// No application is sent without a project id.
			if(pid!=null && !pid.equals(""))
				applayProject(pid);
			break;
		}
	}
	@Override
	public void onBackPressed() {
		if(mode == MODE_NOTI) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}
	private void applayProject(String pid) {

		// A non-empty USER_ID means logged in; PersonCenterActivity's logout empties it.
		if (Constants.USER_ID != null && !Constants.USER_ID.equals("")) {
			String url = Constants.HOST + "api/user/addapply.html";
			RequestParams params = new RequestParams();
			params.put("uid", Constants.USER_ID);
			params.put("code", Constants.CODE);
			params.put("pid", pid);
			SmartHttpClient.post(this, url, params,
					new SmartHandler<BaseResponse>(ProjectInfoActivity.this, BaseResponse.class) {
						@Override
						public void onSuccess(BaseResponse response) {
							SimpleTextDialog dialog = new SimpleTextDialog(ProjectInfoActivity.this,
									response.getMsg(), R.drawable.dialog_logo_success);
							dialog.show();
						}
					});
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("mode", LoginActivity.MODE_FROM_OTHER);
			startActivity(intent);
		}
	}
	protected void onResume() {
		// cid "4" also switches the button and header to school wording. "7" and "8" only change
		// the page name, and any other value records no page view. onPause must test the same
		// values so starts and ends pair up.
		if(cid.equals("4")) {
			FrontiaStatistics.newInstance(this).pageviewStart(this, "留学校园库->项目详情");
			((Button)findViewById(R.id.applay)).setText("立即申请该院校");
			headTitle.setText("院校详情");
		} else if(cid.equals("7"))
			FrontiaStatistics.newInstance(this).pageviewStart(this, "移民项目->项目详情");
		else if(cid.equals("8"))
			FrontiaStatistics.newInstance(this).pageviewStart(this, "海外置业评估->项目详情");
		AppUtil.registerCallLog(this, pid, export);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(cid.equals("4"))
			FrontiaStatistics.newInstance(this).pageviewEnd(this, "留学校园库->项目详情");
		else if(cid.equals("7"))
			FrontiaStatistics.newInstance(this).pageviewEnd(this, "移民项目->项目详情");
		else if(cid.equals("8"))
			FrontiaStatistics.newInstance(this).pageviewEnd(this, "海外置业评估->项目详情");
		super.onPause();
	}
	
	private View createListView() {
		return null;
	}


	/**
	 * One row of the project list. type 0 is a plain title/content row, 1 the consultation entry
	 * and 2 a row with image files. imgs is left null for types 0 and 1.
	 */
	public static class ExpandItem {
		public int type = 0;
		public String title;
		public String content;
		public List<String> imgs;
		
		public ExpandItem(int type, String title, String content, List<String> imgs) {
			super();
			this.type = type;
			this.title = title;
			this.content = content;
			this.imgs = imgs;
		}
		
		/**
		 * Builds a plain type 0 row and leaves imgs null.
		 */
		public ExpandItem(String title, String content) {
			super();
			this.type = 0;
			this.title = title;
			this.content = content;
		}
	}
}
