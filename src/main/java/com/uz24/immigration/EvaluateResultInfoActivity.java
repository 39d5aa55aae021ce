/*
 * Shows the detailed outcome of an assessment: a grade letter with a matching icon, a description,
 * a list of met points and a grouped list of unmet points. The data is the object held by
 * ModelSingle, read once from onCreate through updateContent. updateContent also flattens the
 * unmet strings into NoItem rows via parseNoItems, and NoItemAdapter renders those rows as country
 * headers and reason rows. The "state" extra decides whether back goes to HomeActivity or just
 * finishes. onResume and onPause report paired page-view start and end events, labelled by project
 * id.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.uz24.immigration.adapter.SimpleTextAdapter;
import com.uz24.immigration.api.response.PostAppraiseResponse;

import java.util.ArrayList;
import java.util.List;

import sdk.util.DimenUtils;

public class EvaluateResultInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Launch modes passed in the "state" extra; MODE_STATE_EV_RESULT is used when the extra is
     * absent.
     */
    public static final int MODE_STATE_EV_RESULT = 0;
    public static final int MODE_STATE_PERSION_CENTER = 1;

    private ListView listY, listN;
    private TextView textEv, textDes, txtListY, txtListN;
    private ImageView icon;
    private int state = MODE_STATE_EV_RESULT;
    /**
     * Assessment data read in updateContent; if ModelSingle holds nothing it stays null, the
     * screen stays unfilled and no page-view events are sent.
     */
    private PostAppraiseResponse.Data result;
    /**
     * Flattened unmet-point rows shown by listN; parseNoItems only appends, so every call adds to
     * what is already there.
     */
    private List<NoItem> noItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluate_result_info);
        super.onCreate(savedInstanceState);
        icon = (ImageView) findViewById(R.id.icon);
        textEv = (TextView) findViewById(R.id.ev_result);
        textDes = (TextView) findViewById(R.id.des);
        txtListY = (TextView) findViewById(R.id.list_y_txt);
        txtListN = (TextView) findViewById(R.id.list_n_txt);
        listY = (ListView) findViewById(R.id.list_y);
        listN = (ListView) findViewById(R.id.list_n);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.back_project).setOnClickListener(this);
        // A missing extra falls back to MODE_STATE_EV_RESULT, which makes back open HomeActivity
        // instead of finishing.
        state = getIntent().getIntExtra("state", MODE_STATE_EV_RESULT);

        updateContent();
    }

    private void updateContent() {
        // The object is cast without a type check, so whatever stored it in ModelSingle must have
        // stored a PostAppraiseResponse.Data.
        result = (PostAppraiseResponse.Data) ModelSingle.getInstance().getObject();
        if (result != null) {
            textDes.setText(result.getRes_des());

            List<String> yList = result.getY_des();
            List<String> nList = result.getN_des();

            SimpleTextAdapter<String> yAdapter = new SimpleTextAdapter<>(this, yList, R.layout.ev_result_y_img_txt_item);
            // Fills noItems before the adapter is built and attached; NoItemAdapter keeps this
            // same list, so the view shows all rows without a data-change notification.
            parseNoItems(nList);
            NoItemAdapter nAdapter = new NoItemAdapter(this, noItems, R.layout.ev_result_n_img_txt_item);
            listY.setAdapter(yAdapter);
            listN.setAdapter(nAdapter);
            // Section headings are hidden when their list is null or empty, while the list views
            // are still given adapters.
            if (yList == null || yList.size() == 0) {
                txtListY.setVisibility(View.GONE);
            }
            if (nList == null || nList.size() == 0) {
                txtListN.setVisibility(View.GONE);
            }
            // This local shadows the field: from here on this.result is the data object and result
            // is the title text.
            String result = this.result.getRes_title();
            if (result.length() > 0) {
                // Only the first character is taken as the grade, e.g. a title starting with "B"
                // shows "B" with ev_result_2; letters outside A to E set no icon, and an empty
                // title leaves both text and icon as in the layout.
                result = result.substring(0, 1);
                textEv.setText(result);
                if (result.equals("A") || result.equals("B")) {
                    icon.setImageResource(R.drawable.ev_result_2);
                } else if (result.equals("C") || result.equals("D")) {
                    icon.setImageResource(R.drawable.ev_result_1);
                } else if (result.equals("E")) {
                    icon.setImageResource(R.drawable.ev_result_0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // In result mode back opens HomeActivity instead of finishing; in person-centre mode it
        // just closes this screen.
        switch (v.getId()) {
            case R.id.back:
                if (state == MODE_STATE_EV_RESULT) {
                    startActivity(new Intent(this, HomeActivity.class));
                } else {
                    finish();
                }
                break;
            // Always opens the result screen with MODE_STATE_PERSION_CENTER, whatever mode this
            // screen is in.
            case R.id.back_project:
                Intent intent = new Intent(this, EvaluateResultActivity.class);
                intent.putExtra("state", MODE_STATE_PERSION_CENTER);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button in onClick, so the hardware key and the on-screen button lead to
        // the same place.
        if (state == MODE_STATE_EV_RESULT) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The project id picks the page-view label; ids other than 1, 2, 3 and 9 record nothing.
        // onPause must use the same label so that each start event gets a matching end event.
        if (result != null) {
            String id = result.getProject_id();
            if (id.equals("1")) {
                FrontiaStatistics.newInstance(this).pageviewStart(this, "移民评估->做题->评估结果->评估详情");
            } else if (id.equals("2")) {
                FrontiaStatistics.newInstance(this).pageviewStart(this, "留学评估->做题->评估结果->评估详情");
            } else if (id.equals("3")) {
                FrontiaStatistics.newInstance(this).pageviewStart(this, "海外置业评估->做题->评估结果->评估详情");
            } else if (id.equals("9")) {
                FrontiaStatistics.newInstance(this).pageviewStart(this, "技术移民->做题->评估结果->评估详情");
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Same id-to-label mapping as onResume, so the end event closes the page view opened
        // there.
        if (result != null) {
            String id = result.getProject_id();
            if (id.equals("1")) {
                FrontiaStatistics.newInstance(this).pageviewEnd(this, "移民评估->做题->评估结果->评估详情");
            } else if (id.equals("2")) {
                FrontiaStatistics.newInstance(this).pageviewEnd(this, "留学评估->做题->评估结果->评估详情");
            } else if (id.equals("3")) {
                FrontiaStatistics.newInstance(this).pageviewEnd(this, "海外置业评估->做题->评估结果->评估详情");
            } else if (id.equals("9")) {
                FrontiaStatistics.newInstance(this).pageviewEnd(this, "技术移民->做题->评估结果->评估详情");
            }
        }
        super.onPause();
    }

    /**
     * Turns "country:reason" strings into rows: a header row (type 0) whenever the country differs
     * from the previous entry, then a reason row (type 1). E.g. ["X:a", "X:b", "Y:c"] gives header
     * X, a, b, header Y, c. Only consecutive entries are grouped, and strings that do not split
     * into exactly two parts on ':' are skipped.
     */
    private void parseNoItems(List<String> list) {
        if (list == null) {
            return;
        }
        String lastCountry = "";
        for (String item : list) {
            String[] ps = item.split(":");
            if (ps.length == 2) {
                if (ps[0].equals(lastCountry)) {
                    noItems.add(new NoItem(1, ps[1]));
                } else {
                    // The header suffix depends on the global Constants.pid, not on the project id
                    // in the data; pids other than 2, 3 and 9 keep the immigration wording.
                    String txt = "不符合移民条件";
                    if (Constants.pid == 1) {
                        txt = "不符合移民条件";
                    } else if (Constants.pid == 2) {
                        txt = "不符合留学条件";
                    } else if (Constants.pid == 3) {
                        txt = "不符合置业条件";
                    } else if (Constants.pid == 9) {
                        txt = "不符合技术移民条件";
                    }
                    noItems.add(new NoItem(0, ps[0] + ":" + txt));
                    noItems.add(new NoItem(1, ps[1]));
                }
                lastCountry = ps[0];
            }
        }
    }

    /**
     * Renders NoItem rows and styles each by its type: headers are short, bottom-aligned and have
     * no icon, while reason rows are taller and show an icon.
     */
    public static class NoItemAdapter extends BaseAdapter {
        private Context context;
        private List<NoItem> arrays;
        private int selectPosition = -1;
        private int layout;

        public NoItemAdapter(Context context, List<NoItem> arrays, int layout) {
            this.context = context;
            this.arrays = arrays;
            this.layout = layout;
        }

        /**
         * Replaces the backing list and redraws; the list is held by reference, so later changes
         * made to it elsewhere appear on the next redraw.
         */
        public List<NoItem> update(List<NoItem> list) {
            this.arrays = list;
            notifyDataSetChanged();
            return arrays;
        }

        @Override
        public int getCount() {
            return arrays.size();
        }

        @Override
        public Object getItem(int position) {
            return arrays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are reused, so both branches below set the line, icon, height and gravity
            // explicitly; leaving one out would carry styling over from a recycled row.
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.ev_result_n_img_txt_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                // 取出holder
                holder = (ViewHolder) convertView.getTag();
            }
            NoItem cur = arrays.get(position);
            if (cur.getType() == 0) {
                // The divider separates country groups, so it shows above every header except the
                // one in the first row.
                if(cur.getType() == 0 && position != 0){
                    holder.line.setVisibility(View.VISIBLE);
                }else{
                    holder.line.setVisibility(View.GONE);
                }
                holder.icon.setVisibility(View.GONE);
                // Heights are given in dp and converted to pixels: 30 dp for headers, 48 dp for
                // reason rows.
                holder.textView.setHeight(DimenUtils.dip2px(context, 30));
                holder.textView.setGravity(Gravity.BOTTOM);
            } else {
                holder.line.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.textView.setHeight(DimenUtils.dip2px(context, 48));
                holder.textView.setGravity(Gravity.CENTER_VERTICAL);
            }
            holder.textView.setText(cur.getTitle());
            return convertView;
        }

        static class ViewHolder {
            ImageView icon;
            TextView textView;
            View line;
        }
    }

    /**
     * One row of the unmet list: type 0 is a country header, type 1 a reason under it.
     */
    public static class NoItem {
        public int type;
        public String title;

        public NoItem(int type, String title) {
            this.type = type;
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
