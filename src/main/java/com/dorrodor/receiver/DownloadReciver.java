/*
 * Handles DownloadManager broadcasts and opens a finished download for installation. On
 * ACTION_DOWNLOAD_COMPLETE it looks up the download's MIME type and content URI by its id, then
 * starts ACTION_VIEW with them. Notification clicks are only logged.
 */
package com.dorrodor.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorrodor.util.LogUtils;
import com.velnovex.Logger;

public class DownloadReciver extends BroadcastReceiver {

  private LogUtils log;

  @Override public void onReceive(Context context, Intent intent) {
    // 监听数据下载的完成
    log = LogUtils.getNewInstance("DownloadReciver");
    log.dob("接收到下载广播");

    if (intent.getAction().equals(
        DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

      log.dob("下载完成");

      // 下载完成后开始安装
      DownloadManager downManager =
          (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

      // -1 is the default when the extra is absent, and that value skips the launch.
      long reference = intent.getLongExtra(
          DownloadManager.EXTRA_DOWNLOAD_ID, -1);

      log.eob("reference = " + reference);

      try {
        if (reference != -1) {

          Intent install = new Intent(Intent.ACTION_VIEW);
          // Needed because a receiver's context is not an Activity and cannot start one without a
          // new task.
          install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          String mimeString =
              downManager.getMimeTypeForDownloadedFile(reference);
          Uri downFileUri = downManager.getUriForDownloadedFile(reference);
          log.dob("downloadFileUri=" + downFileUri + " mimeType=" + mimeString);
          // Both values come from DownloadManager for the same id, so the viewer gets the type
          // recorded for that download.
          install.setDataAndType(downFileUri, mimeString);

              /* 不加install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) 会报错 */
          try {
            // A failure to start the viewer is only logged, so the receiver still returns
            // normally.
            context.startActivity(install);
          } catch (Exception ex) {
            log.eob("打开失败");
            ex.printStackTrace();
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        Logger.error("DownloadReciver", "%s", ex, "打开安装界面失败");
        log.eob(ex.getMessage());
      }
    } else if (intent.getAction().equals(
        DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
      // 监听通知的点击
      log.dob("条目被点击");
    }
  }
}
