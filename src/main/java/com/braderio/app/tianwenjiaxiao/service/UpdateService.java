/*
 * Started service that downloads a package to external storage and reports through one status-bar
 * notification. onStartCommand reads the name and URL from the intent, posts a 0% notice and runs
 * download on a background thread. That thread then replaces the notice with an install action on
 * success or the error text on failure, and stops the service. manager and appName are set before
 * the thread starts and are read by notify on both threads.
 */
package com.braderio.app.tianwenjiaxiao.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（extra：app_name、app_url），进度与结果显示在通知栏
 */
public class UpdateService extends Service {

	/**
	 * Every notice uses this one id, so each progress, success or failure update replaces the
	 * previous one instead of stacking.
	 */
	private static final int NOTIFY_ID = 100;
	private NotificationManager manager;
	private String appName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no name or URL to work with, so the service stops at once.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		appName = intent.getStringExtra("app_name");
		final String appUrl = intent.getStringExtra("app_url");
		notify("正在下载", "0%", null, false);
		// Network I/O cannot run on the main thread, where onStartCommand is called, so the
		// download runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File apk = download(appUrl);
					Intent install = new Intent(Intent.ACTION_VIEW);
					// Opens the downloaded file with the package-archive MIME type; NEW_TASK is
					// needed because the activity is launched from outside an activity context.
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					UpdateService.this.notify("下载完成", "点击安装",
							PendingIntent.getActivity(UpdateService.this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT), true);
				} catch (Exception e) {
					UpdateService.this.notify("下载失败", String.valueOf(e.getMessage()), null, true);
				}
				// Runs after either outcome; the final notice is auto-cancel and not ongoing, so
				// it stays until tapped or dismissed.
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	private File download(String appUrl) throws Exception {
		// Saved as the app name plus .apk in a braderio folder on external storage; mkdirs returns
		// false when the folder already exists, which does not stop the download.
		File dir = new File(Environment.getExternalStorageDirectory(), "/braderio/");
		dir.mkdirs();
		File apk = new File(dir, appName + ".apk");
		HttpURLConnection conn = (HttpURLConnection) new URL(appUrl).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		long total = conn.getContentLength();
		long done = 0;
		int lastPercent = 0;
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(apk);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			done += len;
			// Percent of bytes done when the length is known, e.g. 4,500,000 of 9,000,000 gives
			// 50; an unknown length of -1 keeps it at 0, so only the initial 0% notice shows.
			int percent = total > 0 ? (int) (done * 100 / total) : 0;
			// Posts only on a rise of at least 10 points to limit updates; e.g. readings of 10,
			// 23, 35 each post, while a jump from 9 to 27 posts 27 once.
			if (percent >= lastPercent + 10) {
				lastPercent = percent;
				notify("正在下载", percent + "%", null, false);
			}
		}
		out.close();
		in.close();
		return apk;
	}

	private void notify(String title, String text, PendingIntent contentIntent, boolean autoCancel) {
		// Ongoing while downloading so the notice cannot be swiped away; the success and failure
		// notices pass autoCancel true, which also clears ongoing.
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(appName + " " + title)
				.setContentText(text)
				.setAutoCancel(autoCancel)
				.setOngoing(!autoCancel);
		if (contentIntent != null) {
			builder.setContentIntent(contentIntent);
		}
		manager.notify(NOTIFY_ID, builder.build());
	}
}
