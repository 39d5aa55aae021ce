/*
 * Drives a two-step category picker. The first button opens a dialog of the bound TopicCategory's
 * master classes, and the chosen master's sort list feeds the second button's dialog. Sort picks
 * collect into a list shown in a ListView. State passes between calls through fields and view
 * tags: bindData puts the TopicCategory on the root view's tag for onClick to read, and each sort
 * pick stores the selected list on the ListView's tag for getSelected to return. bindData must run
 * before the first button is clicked, and a master must be picked before the second button opens.
 */
package com.uz24.immigration.widget;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.uz24.immigration.R;
import com.uz24.immigration.adapter.TopicCategoryResultAdapter;
import com.uz24.immigration.api.response.model.TopicCategory;
import com.uz24.immigration.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

import sdk.SdkContants;

public class TopicCategoryWidget implements View.OnClickListener {
    private Button btnCt0;
    private Button btnCt1;
    private ImageView stateImg;
    private View view;
    private Activity activity;
    ListDialog<TopicCategory.MasterClass> masterDialog;
    ListDialog<TopicCategory.SortClass> sortDialog;
    private TopicCategory.MasterClass masterClass;
    private List<TopicCategory.SortClass> sortlist;
    private ListView result;
    private TopicCategoryResultAdapter resultAdapter;
    /**
     * Handed to the adapter in the constructor and then grown in place by sort picks, so the
     * adapter and this field share one list until setSelected replaces it.
     */
    private List<TopicCategory.SortClass> selected = new ArrayList<TopicCategory.SortClass>();
    private TopicCategory topicCategory;

    public TopicCategoryWidget(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        btnCt0 = (Button) view.findViewById(R.id.category0);
        btnCt1 = (Button) view.findViewById(R.id.category1);
        btnCt0.setOnClickListener(this);
        btnCt1.setOnClickListener(this);
        result = (ListView) view.findViewById(R.id.list);
        resultAdapter = new TopicCategoryResultAdapter(activity, selected);
        resultAdapter.selectMode = false;
        result.setAdapter(resultAdapter);
        stateImg = (ImageView) view.findViewById(R.id.state);
    }

    public void bindData(TopicCategory topicCategory) {
        this.topicCategory = topicCategory;
        view.setTag(topicCategory);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.category0) {
            // Read from the tag rather than the field, so the dialog uses whatever bindData last
            // stored on the root view.
            topicCategory = (TopicCategory) view.getTag();
            masterDialog = new ListDialog<TopicCategory.MasterClass>(activity, R.layout.topic_list_dialog, R.layout.topic_single_item, topicCategory.getTitle());
            masterDialog.show(topicCategory.getOptlist(), new ListDialog.OnListDialogItemClick<TopicCategory.MasterClass>() {
                @Override
                public void onItemClick(TopicCategory.MasterClass o) {
                    masterClass = o;
                    // Choosing a master replaces the sort list the second button offers; items
                    // already in selected stay, since nothing here clears that list.
                    sortlist = o.getSelectlist();
                    btnCt0.setText(o.toString());
                    btnCt0.setPressed(true);
                    btnCt1.setText("未选择");
                    btnCt1.setPressed(false);
                }
            });
        } else if (v.getId() == R.id.category1) {
            // masterClass and sortlist are set together, so a non-empty sortlist also means
            // masterClass is not null when it supplies the dialog title.
            if (sortlist != null && sortlist.size() != 0) {
                sortDialog = new ListDialog<TopicCategory.SortClass>(activity, R.layout.topic_list_dialog, R.layout.topic_single_item, masterClass.getTitle());
                sortDialog.show(sortlist, new ListDialog.OnListDialogItemClick<TopicCategory.SortClass>() {
                    @Override
                    public void onItemClick(TopicCategory.SortClass o) {
                        if (selected == null) {
                            selected = new ArrayList<TopicCategory.SortClass>();
                        }
                        // Caps the picks at three: once three items are held, a fourth pick only
                        // shows a toast. Picking an item already held adds nothing, because
                        // contains compares with equals.
                        if (selected.size() >= 3) {
                            Toast.makeText(activity, "最多只能选三项", Toast.LENGTH_SHORT).show();
                        } else if (!selected.contains(o)) {
                            selected.add(o);
                        }
                        resultAdapter.update(selected);
                        btnCt0.setPressed(true);
                        btnCt1.setText(o.toString());
                        btnCt1.setPressed(true);
                        // The ListView tag is what getSelected returns, so it stays null until the
                        // first sort pick or a setSelected call.
                        result.setTag(selected);
                        stateImg.setImageResource(R.drawable.topick_done);
                    }
                });
            } else {
                Toast.makeText(activity, R.string.null_mater_class, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public List<TopicCategory.SortClass> getSelected() {
        selected = (List<TopicCategory.SortClass>) result.getTag();
        return selected;
    }

    public void setSelected(List<TopicCategory.SortClass> selected) {
        this.selected = resultAdapter.update(selected);
        result.setTag(selected);
        topicCategory = (TopicCategory) view.getTag();
        Log.d(SdkContants.LOG, "setSelected " + topicCategory);
    }
}
