/*
 * Downloads the APK from the given URL through DownloadManageUtil. When the download callback
 * fires, it asks AppUpdateManager to install the file at the reported path.
 */
package sdk.util.app.update;

import android.app.Activity;

/**
 * 下载新版本的安装包，下载完成后安装
 */
public class HttpUpdate {
    private Activity activity;
    private String url;

    public HttpUpdate(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void downLoadApk() {
        final AppUpdateManager manager = new AppUpdateManager(activity, activity.getPackageName());
        new DownloadManageUtil(activity).download(url, "移民官.apk", "移民官", new DownloadManageUtil.DownloadCallback() {
            @Override
            public void downloadCallback(String filePath, String fileUri) {
                manager.installApk(filePath);
            }
        });
    }
}
