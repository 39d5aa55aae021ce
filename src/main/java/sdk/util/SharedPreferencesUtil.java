/*
 * Static access to one private preferences file for strings and booleans. Every write is made
 * synchronously with commit.
 */
package sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用的配置（同一个配置文件）
 */
public class SharedPreferencesUtil {
    private static final String NAME = "sdk_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        // A missing key reads as an empty string, so a signed-out account shows up as "".
        return prefs(context).getString(key, "");
    }

    public static void set(Context context, String key, String value) {
        // commit blocks until the value is written, so a read straight afterwards sees it.
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean isOk(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setOk(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
