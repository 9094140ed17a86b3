/*
 * Removes the status-bar notification with the given id, the same id NoticeUtil used when posting
 * it; an id with no notice showing has no effect.
 */
package com.braderio.app.tianwenjiaxiao.util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 取消NoticeUtil发出的状态栏通知
 */
public class CancelNotice {

	public static void cancelnotice(Context context, int notifyId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notifyId);
	}
}
