/*
 * Single-field form: updateViewTitle keeps the TopicInput on view0's tag, getContent returns the
 * field's text keyed by its tag id, and updateView writes a map value into the field.
 */
package com.uz24.immigration.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.uz24.immigration.R;
import com.uz24.immigration.api.response.model.TopicInput;

import java.util.HashMap;
import java.util.Iterator;

public class TopicInputWidget {
    private View view;
    public View view0;
    private EditText content0;
    private ImageView stateImg;

    public TopicInputWidget(View view) {
        this.view = view;
        stateImg = (ImageView) view.findViewById(R.id.state);
        view0 = view.findViewById(R.id.input0);
        content0 = (EditText) view.findViewById(R.id.content0);
    }

    public void updateViewTitle(TopicInput inputTopic) {
        view0.setTag(inputTopic);
    }

    public void updateView(HashMap<String, String> maps) {
        Iterator<String> it = maps.keySet().iterator();
        // Every entry is written into the same field, so only the last one iterated remains, and
        // HashMap gives no iteration order. An empty map leaves the text unchanged.
        while (it.hasNext()) {
            String key = it.next();
            content0.setText(maps.get(key));
        }

    }

    public HashMap<String, String> getContent() {
        TopicInput inputTopic = (TopicInput) view0.getTag();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(inputTopic.getTag_id(),content0.getText().toString());
        return map;
    }
}
