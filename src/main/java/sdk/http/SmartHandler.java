package sdk.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.uz24.immigration.R;
import com.uz24.immigration.api.response.BaseResponse;
import com.uz24.immigration.dialog.SimpleTextDialog;

/**
 * 封装需要进行JSON处理的一些操作
 *
 */
public abstract class SmartHandler<T extends BaseResponse> {

    private Activity context;
    private Class<T> className;

    public SmartHandler(Activity context, Class<T> className) {
        this.context = context;
        this.className = className;
    }

    /**
     * Parses the body into className with Gson, then dispatches on the response's success flag;
     * an empty or non-JSON body counts as a failed request.
     */
    public void parse(String content) {
        Gson gson = new Gson();
        T rsp;
        try {
            rsp = gson.fromJson(content, className);
        } catch (JsonParseException e) {
            rsp = null;
        }
        if (rsp == null) {
            onFailQuest();
        } else if (rsp.isSuccess()) {
            onSuccess(rsp);
        } else {
            onFail(rsp);
        }
    }


    public abstract void onSuccess(T rsp);

    /**
     * Default failure handling shows the server message in an error dialog; subclasses may
     * override.
     */
    public void onFail(T rsp) {
        // 显示提示对话框
        new SimpleTextDialog(context, rsp.getMsg(), R.drawable.dialog_logo_error)
                .show();
    }

    /**
     * Called on network failure or an unreadable answer; the null check avoids building a dialog
     * without an Activity.
     */
    public void onFailQuest() {

        if (context != null)
            new SimpleTextDialog(context, "请检查网络")
                    .show();
    }

}
