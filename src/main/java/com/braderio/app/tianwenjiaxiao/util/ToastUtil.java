/*
 * Shows a short toast from any thread by posting to the main looper; the application context
 * avoids holding an activity until the toast runs.
 */
package com.braderio.app.tianwenjiaxiao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息，可在后台线程调用
 */
public class ToastUtil {

	public static void show(Context context, final String msg) {
		final Context ctx = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
