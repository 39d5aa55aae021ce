/*
 * Wraps the system DownloadManager: a request for a URL is enqueued into the public Downloads
 * directory, and a broadcast receiver waits for the completion broadcast carrying that download's
 * id. When a callback is supplied, the receiver is registered before enqueueing. On success the
 * callback gets the local filename and URI and the receiver is unregistered; a failed download
 * unregisters without calling back.
 */
package sdk.util.app.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

public class DownloadManageUtil {
    DownloadManager downloadManager;
    private Context context;
    private DownloadCallback downloadCallback;
    /**
     * Id of the most recent enqueue; only broadcasts with this id are handled, so a second
     * download on the same object replaces the one being watched.
     */
    long mDownloadId;
    public DownloadManageUtil(Context context){
        this.context=context;
        downloadManager=(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);

    }
    public void download(String url,String savedFileName,String des, final DownloadCallback downloadCallback){
        this.downloadCallback=downloadCallback;
        // Registering before enqueueing means a fast completion broadcast is not missed.
        this.registerBroadcastReceiver();
        this.download(url,savedFileName,des);

    }
    /**
     * Called on its own, this registers no receiver, so completion is never reported.
     */
    public void download(String url,String savedFileName,String des){

        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        // Mobile data and Wi-Fi are both allowed, while roaming is excluded on the next line.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setTitle("移民官评估工具版本更新");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, savedFileName);

        mDownloadId = downloadManager.enqueue(request);
    }


    public interface DownloadCallback{
        void downloadCallback(String filePath,String fileUri);
    }
    public void unRegisterBroadcastReceiver() {
        // downloadCallback doubles as the registered flag: it is set only by the callback variant,
        // so calling this twice or after a plain download does nothing.
        if(downloadCallback!=null) {
            context.unregisterReceiver(receiver);
            downloadCallback = null;
        }
    }
    public void registerBroadcastReceiver(){
        IntentFilter intFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(receiver, intFilter);
    }
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the extra is absent and will not equal an id returned by
            // enqueue.
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (mDownloadId == reference){
                DownloadManager.Query query = new DownloadManager.Query();

                query.setFilterById(reference);
                Cursor c = downloadManager.query(query);
                if(c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL){
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    int columnIndex_uri=c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String fileName= c.getString(columnIndex);
                    String fileUri= c.getString(columnIndex_uri);
                    Log.d("download",fileName+" : "+fileUri);
                    if(downloadCallback!=null){
                        downloadCallback.downloadCallback(fileName,fileUri);
                        // Unregistering also clears the callback, so a repeated broadcast for this
                        // id cannot call it twice.
                        unRegisterBroadcastReceiver();
                    }
                } else {
                    unRegisterBroadcastReceiver();
                }
                c.close();
            }
        }
    };
}
