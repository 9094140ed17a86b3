/*
 * Posts auto-cancelling status-bar notifications under a caller-chosen id, so posting again with
 * the same id replaces the earlier notice and CancelNotice can remove it by that id.
 */
package com.braderio.app.tianwenjiaxiao.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.braderio.app.tianwenjiaxiao.adapter.HomeClassifyAdapter;

/**
 * 状态栏通知；通知id与HomeClassifyAdapter的模块常量一致，由CancelNotice取消
 */
public class NoticeUtil {

	/** 请假提交结果通知 */
	public void noticeHoliday(Context context, String ticker, CharSequence title, String content) {
		// Instance method that delegates to the static one, turning the CharSequence title into a
		// String and fixing the id to HomeClassifyAdapter.NOTIFY_HOLIDAY.
		noticeMySystem(context, ticker, String.valueOf(title), content, HomeClassifyAdapter.NOTIFY_HOLIDAY);
	}

	public static void noticeMySystem(Context context, String ticker, String title, String content, int notifyId) {
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notifyId, notification);
	}
}
