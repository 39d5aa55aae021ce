/*
 * Runs a step-by-step questionnaire for one project id: it downloads the questions, shows one per
 * page in a ViewPager, and submits the collected answers for an appraisal. The question array
 * comes from the server and `solutions` holds one answer per question at the same index.
 * `savePageData` copies the visible page's input into that list and checks it, and
 * `updatePageData` pushes a stored answer back into the page's widgets. Both run whenever the page
 * changes. Questions and answers are cached per project id so a half-finished questionnaire can be
 * resumed, and `createEvalute` turns the answers into a single `tagid` string that is either
 * posted or handed to the registration screen.
 */
package com.uz24.immigration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.uz24.immigration.adapter.TopicMutiAdapter;
import com.uz24.immigration.adapter.TopicSingleAdapter;
import com.uz24.immigration.api.response.PostAppraiseResponse;
import com.uz24.immigration.api.response.model.TopicCategory;
import com.uz24.immigration.api.response.model.TopicInput;
import com.uz24.immigration.api.response.model.TopicSingleMuti;
import com.uz24.immigration.api.response.model.TopicSolution;
import com.uz24.immigration.cache.TopicSolutionCache;
import com.uz24.immigration.dialog.PickDialog;
import com.uz24.immigration.dialog.SimpleTextDialog;
import com.uz24.immigration.widget.TopicCategoryWidget;
import com.uz24.immigration.widget.TopicComInputWidget;
import com.uz24.immigration.widget.TopicInputWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.http.SmartHandler;
import sdk.http.SmartHttpClient;
import sdk.http.StrongResponseHandler;
import sdk.util.ACache;
import sdk.widget.tip.AppProgressBar;

/**
 * 问题
 */
public class TopicActivity extends Activity implements View.OnClickListener {

    private TextView title;
    private TextView num;
    private ViewPager viewPager;
    /**
     * bottom0 is the lone button shown on the first page; bottom1 is the bar holding the "after"
     * button for every later page, and `updateBottomView` swaps between them.
     */
    private View bottom0;
    private View bottom1;

    /**
     * Page views indexed like `topics`; entries stay in the list after the pager detaches them, so
     * save/update can still read them by index.
     */
    private List<View> views;

    /**
     * Question array from the response's "data" field; each element carries at least "tag_type"
     * and "title".
     */
    private JSONArray topics;

    /**
     * Project id taken from the intent extra, defaulting to 1; it picks the title, the statistics
     * label, the request parameter and the cache key suffix.
     */
    private int pid = 1;

    /**
     * Index of the page currently shown; `savePageData`, `updatePageData` and the single-choice
     * click listener all act on this index.
     */
    private int position = 0;

    /**
     * Raw response text of the question list, kept so it can be written to the cache and compared
     * with the next download.
     */
    private String topic_json = "";

    /**
     * Answers parallel to `topics`: an entry is appended the first time a page index is reached,
     * so solutions.get(i) answers question i.
     */
    private List<TopicSolution> solutions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        title = (TextView) findViewById(R.id.topic_title);
        num = (TextView) findViewById(R.id.num);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.back).setOnClickListener(this);

        bottom0 = findViewById(R.id.bottom0);
        bottom1 = findViewById(R.id.bottom1);
        bottom0.setOnClickListener(this);
        findViewById(R.id.before).setOnClickListener(this);
        findViewById(R.id.after).setOnClickListener(this);

        // Maps pid to a title: 1, 2, 3 and 9 each have their own string; any other pid leaves the
        // layout's default title.
        pid = this.getIntent().getIntExtra("pid", 1);
        if (pid == 1) {
            title.setText(R.string.l_title_immigrate);
        } else if (pid == 2) {
            title.setText(R.string.l_title_board);
        } else if (pid == 3) {
            title.setText(R.string.l_title_board_buying);
        } else if (pid == 9) {
            title.setText(R.string.l_tech_immigrate);
        }

        // The request is asynchronous, so the pager gets its adapter only later, in
        // `updateContent`, once the response arrives.
        invokeTopics();

        // Changing pages first saves the old page's answer (its result is ignored here, so swiping
        // past an unanswered question is allowed). Then it moves `position`, restores the new page
        // and relabels the buttons.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {}

            @Override
            public void onPageSelected(int posi) {
                Log.d("SDK_LOG", "TopicActivity onPageSelected " + posi);

                savePageData();

                position = posi;
                updatePageData();
                updateBottomView();

                // Page counter is 1-based, e.g. selected index 2 of 5 questions shows "3/5".
                num.setText(String.valueOf(posi+1) + "/" + topics.length());
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    @Override
    protected void onResume() {
        // Starts page-view tracking with a label chosen by pid; `onPause` ends it with the same
        // label, so each start has a matching end. Other pids are not tracked.
        if(pid == 1){
            FrontiaStatistics.newInstance(TopicActivity.this).pageviewStart(TopicActivity.this,
                    "移民评估->做题");
        }else if(pid == 2){
            FrontiaStatistics.newInstance(TopicActivity.this).pageviewStart(TopicActivity.this,
                    "留学评估->做题");
        }else if(pid == 3){
            FrontiaStatistics.newInstance(TopicActivity.this).pageviewStart(TopicActivity.this,
                    "海外置业评估->做题");
        }
        else if(pid==9){
            FrontiaStatistics.newInstance(TopicActivity.this).pageviewStart(TopicActivity.this,
                    "技术移民->做题");
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(pid == 1){
            FrontiaStatistics.newInstance(TopicActivity.this).pageviewEnd(TopicActivity.this,
                    "移民评估->做题");
        }else if(pid == 2){
            FrontiaStatistics.newInstance(TopicActivity.this).pageviewEnd(TopicActivity.this, "留学评估->做题");
        }else if(pid == 3){
            FrontiaStatistics.newInstance(TopicActivity.this).pageviewEnd(TopicActivity.this, "海外置业评估->做题");
        }else if(pid==9){
            FrontiaStatistics.newInstance(TopicActivity.this).pageviewEnd(TopicActivity.this, "技术移民->做题");
        }
        super.onPause();
    }

    /**
     * GETs the question list for `pid`, showing a progress bar that both the success and failure
     * callbacks close.
     */
    private void invokeTopics() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Constants.HOST + "api/project/getopt.html?pid=" + pid;
        Log.d("SDK_LOG", "url " + url);
        AppProgressBar.checkAndCreateProgressBar(this);
        client.get(url, new StrongResponseHandler() {
            @Override
            public void onSuccess(String content) {
                AppProgressBar.closeProgressBar();
                try {
                    JSONObject root = new JSONObject(content);
                    int status = root.getInt("state");
                    // A "state" of 1 means success. Any other value shows the server's "msg" text
                    // in a dialog and leaves the pager empty.
                    if (status == 1) {
                        topics = root.getJSONArray("data");
                        // With no questions the method returns before any adapter is set, so the
                        // screen shows no pages.
                        if (topics == null || topics.length() == 0) {
                            return;
                        }

                        updateContent(content);
                    } else {
                        // A JSONException from missing fields is only printed, and the progress
                        // bar was already closed above.
                        SimpleTextDialog dialog = new SimpleTextDialog(TopicActivity.this, root.getString("msg"));
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppProgressBar.closeProgressBar();
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }

    /**
     * Chooses the cache keys for this pid: 1→topic_0, 2→topic_1, 3→topic_2, 9→topic_3, each with a
     * matching "_solution" key.
     */
    private void updateContent(String content) throws JSONException {
        String topic_key = "";
        String topic_solution_key = "";
        if (pid == 1) {
            topic_key = "topic_0";
            topic_solution_key = "topic_0_solution";
        } else if (pid == 2) {
            topic_key = "topic_1";
            topic_solution_key = "topic_1_solution";
        } else if (pid == 3) {
            topic_key = "topic_2";
            topic_solution_key = "topic_2_solution";
        } else if (pid == 9) {
            topic_key = "topic_3";
            topic_solution_key = "topic_3_solution";
        }
        String topic_ = ACache.get(this).getAsString(topic_key);
        String topic_solution = ACache.get(this).getAsString(topic_solution_key);
        // Saved answers are restored only when both the cached question list and its answers exist
        // and are non-empty.
        if (topic_ != null && !topic_.equals("") && topic_solution != null && !topic_solution.equals("")) {
            // The cached questions must equal the fresh response exactly. If the server's list
            // changed in any way, the old answers are dropped and `solutions` stays empty, since
            // their indexes might no longer line up with the questions.
            if (topic_.equals(content)) {
                topic_json = topic_;
                TopicSolutionCache topicSolutionCache = new Gson().fromJson(topic_solution, TopicSolutionCache.class);
                solutions = topicSolutionCache.getSolutions();
            } else {
                topic_json = content;
            }
        } else {
            topic_json = content;
        }

        // `topics` is parsed again from `topic_json`, which in every branch holds the same text as
        // `content`.
        JSONObject object = new JSONObject(topic_json);
        topics = object.getJSONArray("data");
        // The size is only an initial capacity; the list starts empty and is filled by
        // `instantiateItem`.
        views = new ArrayList<>(topics.length());

        viewPager.setAdapter(new TopicPageAdapter());
        num.setText("1/" + topics.length());
    }

    private void saveTopicCache() {
        // Writes the cache only when at least one answer entry exists, so opening and leaving at
        // once does not overwrite an earlier saved session.
        if (topic_json != null && !topic_json.equals("") && solutions != null && solutions.size() != 0) {
            if (pid == 1) {
                ACache.get(this).put("topic_0", topic_json);
                ACache.get(this).put("topic_0_solution", new Gson().toJson(new TopicSolutionCache(solutions)));
            } else if (pid == 2) {
                ACache.get(this).put("topic_1", topic_json);
                ACache.get(this).put("topic_1_solution", new Gson().toJson(new TopicSolutionCache(solutions)));
            } else if (pid == 3) {
                ACache.get(this).put("topic_2", topic_json);
                ACache.get(this).put("topic_2_solution", new Gson().toJson(new TopicSolutionCache(solutions)));
            } else if (pid == 9) {
                ACache.get(this).put("topic_3", topic_json);
                ACache.get(this).put("topic_3_solution", new Gson().toJson(new TopicSolutionCache(solutions)));
            }
        }
    }

    /**
     * Stores the appraisal result under topic_N_result, using the same pid→N mapping as the
     * question cache.
     */
    private void saveTopicResultCache(PostAppraiseResponse.Data data) {
        if (pid == 1) {
            ACache.get(this).put("topic_0_result", new Gson().toJson(data));
        } else if (pid == 2) {
            ACache.get(this).put("topic_1_result", new Gson().toJson(data));
        } else if (pid == 3) {
            ACache.get(this).put("topic_2_result", new Gson().toJson(data));
        } else if (pid == 9) {
            ACache.get(this).put("topic_3_result", new Gson().toJson(data));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back asks for confirmation; only the right-hand choice saves progress to the
                // cache and closes the screen.
                final PickDialog dialog = new PickDialog(this, null, "是否退出评估?");
                dialog.setListener(new PickDialog.OnDialogPickListener() {
                    @Override
                    public void onRightClick(View view) {
                        saveTopicCache();
                        finish();
                    }

                    @Override
                    public void onLeftClick(View view) {}
                });
                dialog.show();
                break;
            case R.id.bottom0:
                // "Next" on the first page moves on only if the current answer passes the check.
                // With a single question, index 0 is also the last, so this button starts the
                // appraisal instead.
                boolean _next = savePageData();
                if (_next) {
                    if (position < topics.length() - 1) {
                        viewPager.setCurrentItem(position + 1);
                    }else{
                        createEvalute();
                    }
                }
                break;
            case R.id.before:
                // Going back saves the current input without requiring it to be valid.
                savePageData();
                viewPager.setCurrentItem(position - 1);
                break;
            case R.id.after:
                // "After" needs a valid answer. On the last page (index length-1) it submits;
                // otherwise it advances one page.
                boolean next = savePageData();
                if (next) {
                    if (position == topics.length()-1) {
                        createEvalute();
                    }else{
                        viewPager.setCurrentItem(position + 1);
                    }
                }
                break;
        }
    }

    /**
     * Restores the stored answer for page `position` into that page's widgets and sets its state
     * icon to done or undo. Any exception, such as the page view not being in `views` yet, is
     * printed and ignored.
     */
    public void updatePageData() {
        try {
            JSONObject object = topics.getJSONObject(position);
            View view = views.get(position);
            ImageView state = (ImageView) view.findViewById(R.id.state);
            String type = object.getString("tag_type");
            int _type = Integer.parseInt(type);
            // First visit to this index: append an empty answer so solutions.get(position) exists,
            // e.g. 3 stored answers and position 3 adds the fourth.
            if (position > solutions.size() - 1) {
                solutions.add(new TopicSolution(position, type, null, null, null, null));
            } else {
                TopicSolution solution = solutions.get(position);
                // Type 0 is a text-input page: an empty map counts as unanswered, and it is done
                // only if at least one field value is non-empty.
                if (_type == 0) {
                    if (solution.maps == null || solution.maps.size() == 0) {
                        state.setImageResource(R.drawable.topic_undo);
                        return;
                    }
                    TopicInputWidget inputWidget = new TopicInputWidget(view);
                    inputWidget.updateView(solution.maps);

                    boolean hasText = false;
                    for (String value : solution.maps.values()) {
                        if (!value.equals("")) {
                            hasText = true;
                            break;
                        }
                    }
                    if (hasText) {
                        state.setImageResource(R.drawable.topick_done);
                    } else {
                        state.setImageResource(R.drawable.topic_undo);
                    }
                }else if(_type==99){
                    // Type 99 uses the combined input widget but the same rule: done only when
                    // some value is non-empty.
                    if (solution.maps == null || solution.maps.size() == 0) {
                        state.setImageResource(R.drawable.topic_undo);
                        return;
                    }
                    TopicComInputWidget inputWidget = new TopicComInputWidget(view);
                    inputWidget.updateView(solution.maps);

                    boolean hasText = false;
                    for (String value : solution.maps.values()) {
                        if (!value.equals("")) {
                            hasText = true;
                            break;
                        }
                    }
                    if (hasText) {
                        state.setImageResource(R.drawable.topick_done);
                    } else {
                        state.setImageResource(R.drawable.topic_undo);
                    }
                } else if (_type == 1) {
                    // Type 1 is single choice: the adapter already on the list gets the stored key
                    // highlighted.
                    ListView listView = (ListView) view.findViewById(R.id.list);
                    TopicSingleAdapter adapter = (TopicSingleAdapter) listView.getAdapter();
                    if (solution.key == null || solution.key.equals("")) {
                        state.setImageResource(R.drawable.topic_undo);
                        return;
                    }
                    adapter.setSelected(solution.key);
                    state.setImageResource(R.drawable.topick_done);
                } else if (_type == 2) {
                    // Type 2 is multiple choice: the stored key list is reselected in the adapter,
                    // and an empty list means undo.
                    ListView listView = (ListView) view.findViewById(R.id.list);
                    TopicMutiAdapter adapter = (TopicMutiAdapter) listView.getAdapter();
                    if (solution.keys == null || solution.keys.size() == 0) {
                        state.setImageResource(R.drawable.topic_undo);
                        return;
                    }
                    adapter.setSelected(solution.keys);
                    state.setImageResource(R.drawable.topick_done);
                } else if (_type > 999) {
                    // Any type above 999 is a category page, whose selected classes are restored
                    // through a new `TopicCategoryWidget` on the same view.
                    if (solution.sortClasses == null || solution.sortClasses.size() == 0) {
                        state.setImageResource(R.drawable.topic_undo);
                        return;
                    }
                    TopicCategoryWidget widget = new TopicCategoryWidget(this, view);
                    widget.setSelected(solution.sortClasses);
                    state.setImageResource(R.drawable.topick_done);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the current page's input into its answer entry and reports whether the page may be
     * left. It returns false for an empty required choice, an unknown type, or any exception such
     * as a missing answer entry.
     */
    private boolean savePageData() {
        boolean ret = false;
        try {
            JSONObject object = topics.getJSONObject(position);
            View view = views.get(position);
            ImageView state = (ImageView) view.findViewById(R.id.state);
            String type = object.getString("tag_type");
            int _type = Integer.parseInt(type);
           // The entry is expected to exist already, because `createView` or `updatePageData`
           // appended it.
           TopicSolution solution = solutions.get(position);
            // Text inputs of types 0 and 99 are read and always accepted, even when every field is
            // blank.
            if (_type == 0) {
                TopicInputWidget inputWidget = new TopicInputWidget(view);
                solution.maps = inputWidget.getContent();

                ret = true;
            } else if (_type ==99) {
                TopicComInputWidget inputWidget = new TopicComInputWidget(view);
                solution.maps = inputWidget.getContent();

                ret = true;
            } else if (_type == 1) {
                // The single-choice answer is not read here: the list's item click listener writes
                // `solution.key` at the moment of selection.
                if (solution.key == null || solution.key.equals("")) {
                    state.setImageResource(R.drawable.topic_error);
                    ret = false;
                } else {
                    state.setImageResource(R.drawable.topick_done);
                    ret = true;
                }
            } else if (_type == 2) {
                // Multiple choices live only in the adapter until this read copies them into the
                // answer.
                ListView listView = (ListView) view.findViewById(R.id.list);
                TopicMutiAdapter adapter = (TopicMutiAdapter) listView.getAdapter();
                solution.keys = adapter.getSelect();
                if (solution.keys == null || solution.keys.size() == 0) {
                    state.setImageResource(R.drawable.topic_error);
                    ret = false;
                } else {
                    state.setImageResource(R.drawable.topick_done);
                    ret = true;
                }
            } else if (_type > 999) {
                // Category selections are read back from the widget; an empty selection marks the
                // page as an error.
                TopicCategoryWidget widget = new TopicCategoryWidget(this, view);
                solution.sortClasses = widget.getSelected();
                if (solution.sortClasses == null || solution.sortClasses.size() == 0) {
                    state.setImageResource(R.drawable.topic_error);
                    ret = false;
                } else {
                    state.setImageResource(R.drawable.topick_done);
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private void updateBottomView() {
        // Chooses the buttons by page: index 0 shows bottom0 as "next", middle pages show bottom1
        // as "after", and the last page shows bottom1 as "create evaluation". A one-question list
        // matches the first case.
        if (position == 0) {
            ((Button) bottom0).setText(R.string.btn_next);
            bottom1.setVisibility(View.GONE);
            bottom0.setVisibility(View.VISIBLE);
        } else if (position > 0 && position < topics.length() - 1) {
            // Middle pages satisfy 0 < position < length-1, e.g. indexes 1 to 3 of 5.
            bottom0.setVisibility(View.GONE);
            bottom1.setVisibility(View.VISIBLE);
            ((Button)bottom1.findViewById(R.id.after)).setText(R.string.btn_after);
        } else if (position == topics.length() - 1) {
            bottom0.setVisibility(View.GONE);
            bottom1.setVisibility(View.VISIBLE);
            ((Button)bottom1.findViewById(R.id.after)).setText(R.string.btn_create_evualte);
        }
    }

    /**
     * Saves the cache before submitting so the answers survive if the request or registration does
     * not finish.
     */
    private void createEvalute() {
        saveTopicCache();
        String url = Constants.HOST + "api/project/appraise.html";
        RequestParams params = new RequestParams();
        params.put("uid", Constants.USER_ID);
        params.put("code", Constants.CODE);
        params.put("pid", pid + "");

        String tagid = getTagId();
        params.put("tagid", tagid);

        // With a user id the answers are posted directly. Without one, the registration screen
        // gets `tagid` and pid as strings, and this screen stays open underneath.
        if (Constants.USER_ID != null && !Constants.USER_ID.equals("")) {
            SmartHttpClient.post(this, url, params, new SmartHandler<PostAppraiseResponse>(this, PostAppraiseResponse.class) {
                @Override
                public void onSuccess(PostAppraiseResponse response) {
                    Intent intent = new Intent(TopicActivity.this, EvaluateResultInfoActivity.class);

                    // The result is handed to the next screen through the shared `ModelSingle`
                    // instance rather than the intent, and is also cached for this pid.
                    ModelSingle.getInstance().setObject(response.getData());

                    saveTopicResultCache(response.getData());

                    startActivity(intent);
                    finish();
                }
            });
        } else {
            Intent intent = new Intent(this, EvaluateRegisterActivity.class);
            intent.putExtra("tagid", tagid);
            intent.putExtra("pid", pid+"");
            startActivity(intent);
        }
    }

    /**
     * Concatenates every answer in question order into one string. Worked example: a type-0 map
     * {a:"x"}, a type-1 key "12" and type-2 keys ["3","4"] give "val[a]=x&,12,3,4,". Each segment
     * ends with a comma, including the last.
     */
    public String getTagId() {
        StringBuilder builder = new StringBuilder();
        for (TopicSolution solution : solutions) {
            int type = Integer.parseInt(solution.type);
            // Each map entry becomes "val[key]=value&" in key-set order, followed by one comma; a
            // null map adds nothing.
            if(type==99||type==0){
                if(solution.maps!=null){
                    Set<String> key=solution.maps.keySet();
                    for (String str:key) {
                        builder.append("val["+str+"]="+solution.maps.get(str)+"&");
                    }
                    builder.append(",");
                }

            }else if (type == 1) {
                // Single choice adds its key even when it is null, giving "null,".
                builder.append(solution.key + ",");
            } else if (type == 2) {
                for (String key : solution.keys) {
                    builder.append(key + ",");
                }
            } else if (type > 999) {
                // Category answers contribute each selected class id followed by a comma.
                for (TopicCategory.SortClass sortClass : solution.sortClasses) {
                    builder.append(sortClass.getId() + ",");
                }
            }
        }
        return builder.toString();
    }

    /**
     * The system back key shows the same exit confirmation as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        final PickDialog dialog = new PickDialog(this, null, "是否退出评估?");
        dialog.setListener(new PickDialog.OnDialogPickListener() {
            @Override
            public void onRightClick(View view) {
                saveTopicCache();
                finish();
            }

            @Override
            public void onLeftClick(View view) {}
        });
        dialog.show();
    }

    /**
     * Builds one page per question from `topics` and keeps `views` up to date by index.
     */
    class TopicPageAdapter extends PagerAdapter {

        LayoutInflater inflater = LayoutInflater.from(TopicActivity.this);

        public TopicPageAdapter() {

        }

        @Override
        public int getCount() {
            return topics.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page from the container but keeps it in `views`.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // A page is rebuilt on every instantiate. A new index is appended and a known one is
            // replaced, which relies on pages first being built in increasing index order.
            if (position > views.size() - 1) {
                view = createView(position);
                views.add(view);
            } else {
                view = createView(position);
                views.set(position, view);
            }
            container.addView(view);
            return view;
        }

        /**
         * Inflates the layout for the question's "tag_type" (0, 99, 1, 2, or anything over 999),
         * binds the question data, and sets the title. It returns null if parsing or binding
         * throws.
         */
        private View createView(int position) {
            View view = null;
            try {
                JSONObject object = topics.getJSONObject(position);
                String type = object.getString("tag_type");
                int _type = Integer.parseInt(type);
                // Ensures an answer entry exists before binding, because the single-choice click
                // listener reads solutions.get(position) directly.
                if (position > solutions.size() - 1) {
                    solutions.add(new TopicSolution(position, type, null, null, null, null));
                }
                if (_type == 0) {
                    view = inflater.inflate(R.layout.topic_input, null);
                    TopicInput topic = new Gson().fromJson(object.toString(),TopicInput.class);
                    bindTopicInputView(view, topic);
                } else if (_type == 99) {
                    view = inflater.inflate(R.layout.topic_com_input, null);
                    TopicInput topic = new Gson().fromJson(object.toString(),TopicInput.class);
                    bindTopicComInputView(view,topic);
                } else if (_type == 1) {
                    view = inflater.inflate(R.layout.topic_single, null);
                    TopicSingleMuti topic = new Gson().fromJson(object.toString(), TopicSingleMuti.class);
                    bindTopicSingleView(view, topic);
                } else if (_type == 2) {
                    view = inflater.inflate(R.layout.topic_multiply, null);
                    TopicSingleMuti topic = new Gson().fromJson(object.toString(), TopicSingleMuti.class);
                    bindTopicMutiView(view, topic);
                } else if (_type > 999) {
                    view = inflater.inflate(R.layout.topic_category, null);
                    TopicCategory topic = new Gson().fromJson(object.toString(), TopicCategory.class);
                    bindTopicCategory(view, topic);
                }
                TextView title = (TextView) view.findViewById(R.id.topic_title);
                title.setText(object.getString("title"));

                // `updatePageData` works on the activity's current `position` field, not on the
                // index being built here.
                updatePageData();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return view;
        }

        private void bindTopicInputView(View view, TopicInput inputTopic) {
            TopicInputWidget inputWidget = new TopicInputWidget(view);
            inputWidget.updateViewTitle(inputTopic);
        }

        private void bindTopicComInputView(View view, TopicInput inputTopic) {
            TopicComInputWidget inputWidget = new TopicComInputWidget(view);
            inputWidget.updateViewTitle(inputTopic.getOptlist());
        }

        /**
         * Single choice writes the chosen key straight into the answer on click. `position` here
         * is the activity's current page, which is the page the user is touching.
         */
        private void bindTopicSingleView(View view, TopicSingleMuti topic) {
            ListView listView = (ListView) view.findViewById(R.id.list);
            TopicSingleAdapter adapter = new TopicSingleAdapter(TopicActivity.this, topic.getOptlist(), (ImageView) view.findViewById(R.id.state));
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TopicSingleAdapter adapter = (TopicSingleAdapter) adapterView.getAdapter();
                    TopicSolution solution = solutions.get(position);
                    solution.key = adapter.setSelected(i);
                }
            });
        }

        /**
         * Unlike single choice, no click listener is set; the selection stays in the adapter until
         * `savePageData` reads it.
         */
        private void bindTopicMutiView(View view, TopicSingleMuti topic) {
            ListView listView = (ListView) view.findViewById(R.id.list);
            TopicMutiAdapter adapter = new TopicMutiAdapter(TopicActivity.this, topic.getOptlist(), (ImageView) view.findViewById(R.id.state));
            listView.setAdapter(adapter);
        }

        private void bindTopicCategory(View view, TopicCategory topic) {
            TopicCategoryWidget widget = new TopicCategoryWidget(TopicActivity.this, view);
            widget.bindData(topic);
        }
    }
}
