package sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {
    /**
     * 拨打电话
     */
    public static void openCall(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }
}
