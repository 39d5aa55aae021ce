/*
 * Fills a form of at most five labelled text fields from a list of TopicInput options and reads
 * the typed values back as a map keyed by option id. updateViewTitle stores the option list on
 * view0's tag and sets each row's title. updateView(HashMap) and getContent read that tag back, so
 * updateViewTitle must be called first. Row i, title i and field i always belong to option i
 * through the three parallel lists built in the constructor, and options past the fifth get no
 * row. updateView(int) then shows the first n rows and hides the rest.
 */
package com.uz24.immigration.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.uz24.immigration.R;
import com.uz24.immigration.api.response.model.TopicInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicComInputWidget {

    private View view;
    private ImageView stateImg;

    public View view0;
    public View view1;
    public View view2;
    public View view3;
    public View view4;

    private TextView title0;
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;

    private EditText content0;
    private EditText content1;
    private EditText content2;
    private EditText content3;
    private EditText content4;
    /**
     * Parallel lists in row order, so index i picks the row container, title and field of the same
     * option.
     */
    private List<View> views = new ArrayList<View>();
    private List<TextView> titles = new ArrayList<TextView>();
    private List<EditText> contents = new ArrayList<EditText>();

    public TopicComInputWidget(View view) {
        this.view = view;
        stateImg = (ImageView) view.findViewById(R.id.state);
        view0 = view.findViewById(R.id.input0);
        view1 = view.findViewById(R.id.input1);
        view2 = view.findViewById(R.id.input2);
        view3 = view.findViewById(R.id.input3);
        view4 = view.findViewById(R.id.input4);

        title0 = (TextView) view.findViewById(R.id.title0);
        title1 = (TextView) view.findViewById(R.id.title1);
        title2 = (TextView) view.findViewById(R.id.title2);
        title3 = (TextView) view.findViewById(R.id.title3);
        title4 = (TextView) view.findViewById(R.id.title4);

        content0 = (EditText) view.findViewById(R.id.content0);
        content1 = (EditText) view.findViewById(R.id.content1);
        content2 = (EditText) view.findViewById(R.id.content2);
        content3 = (EditText) view.findViewById(R.id.content3);
        content4 = (EditText) view.findViewById(R.id.content4);

        views.add(view0);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        titles.add(title0);
        titles.add(title1);
        titles.add(title2);
        titles.add(title3);
        titles.add(title4);

        contents.add(content0);
        contents.add(content1);
        contents.add(content2);
        contents.add(content3);
        contents.add(content4);
    }

    public void updateViewTitle(List<TopicInput.Optlist> optlists) {
        // The tag is the only place the option list is kept; the other methods cast it back from
        // here.
        view0.setTag(optlists);
        for (int i = 0; i < optlists.size(); i++) {
            // Only five rows exist, so the sixth option and later are skipped rather than indexing
            // past the lists.
            if (i < 5) {
                titles.get(i).setText(optlists.get(i).getTag_opt());
            }
        }
        updateView(optlists.size());
    }

    public void updateView(HashMap<String, String> maps) {
        List<TopicInput.Optlist> optlists = (List<TopicInput.Optlist>) view0.getTag();
        for (int i = 0; i < optlists.size(); i++) {
            if (i < 5) {
                // Each field gets the map value for its option's id, so an id missing from the map
                // passes a null value to that field.
                contents.get(i).setText(maps.get(optlists.get(i).getId()));
            }
        }
        // Row visibility follows the map's entry count, not the option count: with three options
        // and a map of two entries, only rows 0 and 1 stay visible.
        updateView(maps.size());
    }

    public HashMap<String, String> getContent() {
        List<TopicInput.Optlist> optlists = (List<TopicInput.Optlist>) view0.getTag();
        HashMap<String, String> maps = new HashMap<String, String>();
        for (int i = 0; i < optlists.size(); i++) {
            if (i < 5) {
                // Every field among the first five is read, so an empty field still yields an
                // entry with an empty string.
                maps.put(optlists.get(i).getId(), contents.get(i).getText().toString());
            }
        }
        return maps;
    }

    public void updateView(int size) {
        // Sizes outside 0 to 5 match no case, so visibility is left as it was; for example, six
        // options reach here as 6 and no row changes.
        switch (size) {
            case 0:
                view0.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                break;
            case 1:
                view0.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                break;
            case 2:
                view0.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                break;
            case 3:
                view0.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
                break;
            case 4:
                view0.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.VISIBLE);
                view4.setVisibility(View.GONE);
                break;
            case 5:
                view0.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.VISIBLE);
                view4.setVisibility(View.VISIBLE);
                break;
        }
    }
}
