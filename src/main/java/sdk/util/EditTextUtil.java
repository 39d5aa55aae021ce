/*
 * Limits an EditText to max characters with a length filter and keeps a counter view showing how
 * many characters are left, forwarding every text-change callback to an optional extra watcher.
 */
package sdk.util;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 限制输入框的字数，并在 counter 中显示还能输入多少字
 */
public class EditTextUtil {
    private EditText editText;
    private TextView counter;

    public EditTextUtil(Activity activity, EditText editText, TextView counter) {
        this.editText = editText;
        this.counter = counter;
    }

    /**
     * watcher 可为 null；不为 null 时也会收到每次改动
     */
    public void setLimit(final int max, final TextWatcher watcher) {
        // Replaces any filters already on the field.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        // The counter starts from the existing text: with max 140 and 20 characters already typed
        // it shows 120.
        counter.setText(String.valueOf(max - editText.length()));
        // Each call adds another listener, so after two calls to setLimit both listeners run.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (watcher != null) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (watcher != null) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter updates before the extra watcher's afterTextChanged runs.
                counter.setText(String.valueOf(max - s.length()));
                if (watcher != null) {
                    watcher.afterTextChanged(s);
                }
            }
        });
    }
}
