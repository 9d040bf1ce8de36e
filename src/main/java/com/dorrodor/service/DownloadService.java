/*
 * Runs as an Android service that owns two broadcast receivers, both registered on the SDK's
 * application context rather than on the service itself. Download-complete and notification-click
 * broadcasts go to DownloadReciver. The app's own apk-download action goes to the inner receiver.
 * That receiver reads a DownloadInfo extra and rejects names that resolve outside the download
 * folder. It then sends a report with the app key, package, clicked ad id and MAC address, and
 * enqueues a DownloadManager request. onCreate must run before any apk broadcast arrives, because
 * it sets the downloadManager field that the receiver uses; onDestroy unregisters both receivers.
 */
package com.dorrodor.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.DownloadInfo;
import com.dorrodor.init.SdkInit;
import com.dorrodor.receiver.DownloadReciver;
import com.velnovex.ClickedAdHolder;
import com.velnovex.AdRequest;
import com.velnovex.ApiUrls;
import com.velnovex.DownloadReportCallback;
import com.velnovex.JsonMapper;
import com.velnovex.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service {

    /**
     * Receiver for download-complete and notification-click actions; stays null until onCreate
     * registers it, which is why onDestroy checks it.
     */
    private DownloadReciver downloadReceiver;
    /**
     * Set once in onCreate and read by the apk receiver through getDownloadManager.
     */
    private DownloadManager downloadManager;

    public DownloadService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册下载广播
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The DownloadManager is fetched first so it exists before either receiver can fire;
        // apkDownloadReceiver is a field initializer, so it is already non-null when it is
        // registered next.
        registDownloadReceiver();
        //注册处理apk下载广播
        registApkDownloadReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering must use the same context that registered, which is why
        // SdkInit.getContext() is used here too.
        if (apkDownloadReceiver != null) {
            SdkInit.getContext().unregisterReceiver(apkDownloadReceiver);
        }
        if (downloadReceiver != null) {
            SdkInit.getContext().unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * 注册下载广播
     */
    private void registDownloadReceiver() {
        JsonMapper.logger.dob("开始注册广播");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sampledev.nihao");
        intentFilter.addAction(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // Priority only orders receivers of ordered broadcasts; the largest int puts this one
        // ahead of lower-priority receivers.
        intentFilter.setPriority(Integer.MAX_VALUE);
        downloadReceiver = new DownloadReciver();
        SdkInit.getContext().registerReceiver(downloadReceiver, intentFilter);
        JsonMapper.logger.dob("注册广播成功");
    }

    /*
 处理apk下载
  */
    private void registApkDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorrodor.apk.download");
        // Only the app itself sends this action (DownloadClickListener), so from API 33, where the
        // flag exists, the receiver is not exported to other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SdkInit.getContext().registerReceiver(apkDownloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            SdkInit.getContext().registerReceiver(apkDownloadReceiver, intentFilter);
        }
    }

    /**
     * 处理apk下载广播
     */
    private BroadcastReceiver apkDownloadReceiver = new BroadcastReceiver() {
        // Any early return drops the broadcast silently: no intent, another action, or a missing
        // or non-DownloadInfo extra.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent == null) {
                    return;
                } else {
                    if (!"com.dorrodor.apk.download".equals(intent.getAction())) {
                        return;
                    }
                    DownloadInfo downloadInfo = null;
                    Serializable serializable = intent.getSerializableExtra("DOWNLOAD_INFO");
                    if (serializable != null && serializable instanceof DownloadInfo) {
                        downloadInfo = (DownloadInfo) serializable;
                    }
                    if (downloadInfo == null) {
                        return;
                    }
                    // The file must end up inside the download folder.
                    File downloadDir = getApplicationContext().getExternalFilesDir("/download");
                    // For example, the name "a.apk" resolves to <dir>/a.apk and passes, while
                    // "../a.apk" resolves outside and is rejected. The appended separator stops a
                    // sibling such as "<dir>2/a.apk" from matching the prefix. If
                    // getExternalFilesDir returns null, the null dereference lands in the catch
                    // and nothing is enqueued.
                    if (!new File(downloadDir, downloadInfo.name).getCanonicalPath()
                            .startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                        return;
                    }
                    // Supplies the adsid of the ad recorded as clicked, which is sent in the
                    // report below.
                    final ClickedAdHolder clickedAd = ClickedAdHolder.getInstance();

                    // The report is sent before the download is enqueued, and its response goes to
                    // DownloadReportCallback.
                    AdRequest adRequest = new AdRequest((ADBean)null);
                    adRequest.callback = new DownloadReportCallback();
                    Map<String, String> params = new HashMap<>();
                    params.put("key", SdkInit.getConfig().getAppKey());
                    params.put("pakname", SdkInit.getContext().getPackageName());
                    params.put("adsid", clickedAd.adsid);
                    params.put("mac", AdUtils.getMacAddress(SdkInit.getContext()));
                    adRequest.getWithParams(ApiUrls.downchangeUrl, params);
                    Uri resource = Uri.parse(downloadInfo.url);
                    android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(resource);
                    //设置允许使用的网络类型，这里是移动网络和wifi都可以
                    request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_MOBILE | android.app.DownloadManager.Request.NETWORK_WIFI);
                    request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_HIDDEN);
                    //禁止发出通知，既后台下载，如果要使用这一句必须声明一个权限：android.permission.DOWNLOAD_WITHOUT_NOTIFICATION
                    request.setAllowedOverRoaming(false);
                    request.setVisibleInDownloadsUi(true);
                    request.setTitle("下载");
                    //设置下载中通知栏提示的介绍
                    request.setDescription("正在下载" + downloadInfo.name);
                    // The MIME type comes from the URL's extension, so ".../game.apk" looks up
                    // "apk".
                    request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadInfo.url)));
                    // Same "/download" folder that the path check above resolved against, so the
                    // checked name is the name written.
                    request.setDestinationInExternalFilesDir(getApplicationContext(), "/download", downloadInfo.name);
                    // This later call overrides the HIDDEN setting made earlier, so the
                    // notification shown is VISIBLE_NOTIFY_COMPLETED.
                    request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    getDownloadManager(DownloadService.this).enqueue(request);
                }
            } catch (Exception e) {
                // Any failure, including the path check's IO or null errors, is logged here and
                // the download is not enqueued.
                e.printStackTrace();
                Logger.error("DownloadService", "%s", e, "get download info info faild");
            }

        }
    };

    /**
     * Static accessor used by the inner receiver; returns null if onCreate has not run.
     */
    public static DownloadManager getDownloadManager(DownloadService service){
        return service.downloadManager;
    }
}
