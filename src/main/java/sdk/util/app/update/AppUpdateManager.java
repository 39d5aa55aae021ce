/*
 * Reads the installed version of a named package and, when it differs from a wanted version name,
 * downloads a new package file through DownloadManageUtil and opens the system installer once the
 * download finishes. checkVersion and getVersionName both refresh the cached name and code fields
 * from the package manager, and installApk receives the downloaded file's local path from the
 * download callback.
 */
package sdk.util.app.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class AppUpdateManager {
    private String packageName;
    private Context context;
    /**
     * Both cached fields are filled only after checkVersion or getVersionName has run.
     */
    private int mVersionCode;//版本号
    private String mVersionName;//版本名称
    public AppUpdateManager(Context context,String packageName){
        this.context=context;
        this.packageName=packageName;
    }
    //获取app版本号和版本名称
    //执行函数后，如果版本不同，自动下载并安装apk
    public void checkVersion(String desVersionName,String url,String des) {
        try {
            PackageManager pm=context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            mVersionName=packageInfo.versionName;
            mVersionCode=packageInfo.versionCode;
            // TextUtils.equals treats two nulls as equal; any difference, older or newer, starts
            // the download, since no ordering is checked.
            if(!TextUtils.equals(desVersionName,mVersionName)) {
                DownloadManageUtil downloadManageUtil = new DownloadManageUtil(context);
                // The file is saved under this fixed name in the public Downloads directory, so
                // each update reuses the same name.
                String saveFile="移民官.apk";
                downloadManageUtil.download(url, saveFile, des, new DownloadManageUtil.DownloadCallback() {
                    @Override
                    public void downloadCallback(String path,String uri) {
                        // path comes from the download manager's local filename column and is used
                        // as a plain file path.
                        installApk(path);
                    }
                });
            }
            Log.d("SDK_LOG", "versionName " + mVersionName+" versionCode "+mVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not installed, nothing is downloaded.
            Log.d("SDK_LOG",e.getMessage());
        }
    }
    //返回当前版本号
    public String getVersionName(){
        try {
            PackageManager pm=context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            mVersionName=packageInfo.versionName;
            mVersionCode=packageInfo.versionCode;
            Log.d("SDK_LOG", "versionName " + mVersionName+" versionCode "+mVersionCode);
            return mVersionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("SDK_LOG",e.getMessage());
            // An empty string tells callers the package was not found.
            return "";
        }
    }
    // 安装app
    public void installApk(String mSavePath) {
        File apkfile = new File(mSavePath);
        // A missing file ends the call silently, with no install screen.
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start even when the context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d("SDK_LOG", apkfile.toString());
        i.setDataAndType(Uri.fromFile(apkfile),
                "application/vnd.android.package-archive");
        context.startActivity(i);
    }

}
