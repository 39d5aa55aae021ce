/*
 * Shared constants, including the log tag used by SDK code.
 */
package sdk;

public class SdkContants {

    public static final boolean TAP_REFRESH = true;
    public static final String LOG = "SDK_LOG";

}
