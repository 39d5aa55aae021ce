/*
 * Starts a phone call and keeps the number in a static field, so the screen can later claim it
 * once through takeCalledPhone.
 */
package sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {
    // 最近一次拨出的号码，回到界面后由 takeCalledPhone 取走
    private static String calledPhone;

    /**
     * 拨打电话
     */
    public static void openCall(Activity activity, String phone) {
        // The number is recorded before dialing, so it is already set even if starting the call
        // activity throws.
        calledPhone = phone;
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    /**
     * 取走最近一次拨出的号码（没有则为 null），一次通话只取一次
     */
    public static String takeCalledPhone() {
        String phone = calledPhone;
        calledPhone = null;
        return phone;
    }
}
