/*
 * Smoke test of app launch under Robolectric. It asks the package manager for the launcher
 * activity, builds it, waits until that screen starts another activity, builds that one and
 * asserts that it is TianwenjiaxiaoActivity. collect walks the resulting view tree, so the printed
 * output lists the visible text when the assertion fails.
 */
package com.braderio.app.tianwenjiaxiao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: resolves the manifest's launcher, runs it against the backend replacement and prints
 * the screen it reaches and what it shows.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		// Only the first match is used. An empty result list throws IndexOutOfBoundsException.
		ResolveInfo info = app().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity screen = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("launcher: " + screen.getClass().getName());
		// screen is reassigned below, so the lambda captures this final copy.
		final Activity welcome = screen;
		final Intent[] next = new Intent[1];
		// The intent is stored in a one-element array because a captured local must be effectively
		// final. Polling stops as soon as started returns a non-null intent.
		waitFor(() -> (next[0] = started(welcome)) != null);
		screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
				.asSubclass(Activity.class), next[0]).setup().get();
		System.out.println("screen reached: " + screen.getClass().getName());
		StringBuilder shown = new StringBuilder();
		collect(screen.getWindow().getDecorView(), shown);
		System.out.println("it shows:" + shown);
		assertEquals(TianwenjiaxiaoActivity.class, screen.getClass());
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// An empty TextView falls back to its hint, so an empty input field still reports its
			// prompt.
			CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText()
					: ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				out.append(" [").append(text).append(']');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
