/*
 * Base class for the app's Robolectric tests, which all run against one BackendServer listening on
 * the port named by the http.proxyPort system property. startServer creates the server once per
 * JVM, and resetServer clears it before every test, so each test seeds only its own data. The
 * helpers build screens themselves, because Robolectric records started activities instead of
 * launching them, and they pump the main looper. waitFor is the polling loop the other helpers
 * rely on, and offline points the proxy at an unanswered port to produce network errors.
 */
package com.braderio.app.tianwenjiaxiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Tests run against the backend replacement, reached through the http.proxyHost/Port setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so the one server is shared by every subclass and survives between test instances.
	 */
	protected static BackendServer server;

	/** One server for the whole run, stopped when the run ends. */
	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = BackendServer.start(Integer.getInteger("http.proxyPort"));
			Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		}
	}

	/** A busy microphone: the recorder fails to start. */
	@Implements(MediaRecorder.class)
	public static class BusyMicrophone extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			throw new IllegalStateException("start failed.");
		}
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass runs pending main-thread work first, so results posted from background
			// threads reach the views before the condition is read.
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			// The deadline is checked only after the condition has failed, so a success on the
			// last pass still counts.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the step while nothing answers on the proxy port, as on a network error, until the condition holds. */
	protected static void offline(Runnable step, Callable<Boolean> until) throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
			waitFor(until);
		} finally {
			// Restored in finally, even if the step or the wait throws, so later tests reach the
			// server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** A real touch (down, up), so that a disabled view ignores it as on a device. */
	protected static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The up event posts the click to the main looper, and idling runs that click before tap
		// returns.
		ShadowLooper.idleMainLooper();
	}

	/** Taps "more comments" of a detail screen with 10 of its 11 remarks shown while offline, then again, until all 11 show. */
	protected static void moreCommentsAfterFailure(Activity detail) throws Exception {
		ListView remarks = (ListView) detail.findViewById(R.id.user_comment_listview);
		// Cleared first, so showedToast below only matches a toast from this call.
		ShadowToast.reset();
		offline(() -> detail.findViewById(R.id.tv_query_comment).performClick(), () -> ShadowToast.showedToast("网络异常"));
		// The offline tap fails with the network toast. This online tap must then load the page
		// the failed one missed, taking the list from 10 to 11 remarks.
		detail.findViewById(R.id.tv_query_comment).performClick();
		waitFor(() -> remarks.getAdapter().getCount() == 11);
	}

	/** Replies to the first remark of a detail screen, then opens the plain comment box with the given view and sends the text. */
	protected static void replyThenComment(Activity detail, int opener, String text) {
		((ListView) detail.findViewById(R.id.user_comment_listview)).performItemClick(null, 0, 0);
		((EditText) detail.findViewById(R.id.et_sendmessage)).setText("谢谢");
		detail.findViewById(R.id.btn_send).performClick();
		detail.findViewById(opener).performClick();
		((EditText) detail.findViewById(R.id.et_sendmessage)).setText(text);
		detail.findViewById(R.id.btn_send).performClick();
	}

	/** The next activity the given one started, or null. */
	protected static Intent started(Activity activity) {
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	/** Robolectric's TabHost starts no child: the tab's own intent is built as a child of the main screen, and made its current tab. */
	protected static <T extends Activity> T tab(MainBaseActivity main, int tabButton, Class<T> cls) {
		main.findViewById(tabButton).performClick();
		// The click switches the TabHost's current spec, and the spec's content intent is the one
		// that a real TabHost would have started.
		T child = build(cls, Shadows.shadowOf(Shadows.shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		// The parent and the current activity are wired up so that the child and the main screen
		// see each other as they would on a device.
		Shadows.shadowOf(child).setParent(main);
		((ShadowActivityGroup) Shadow.extract(main)).setCurrentActivity(child);
		return child;
	}

	protected static <T extends Activity> T build(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Takes a finished screen's window away, as the system does when it destroys the screen, so
	 * that no later layout of it reads pictures that an upload has already cleared.
	 */
	protected static void closeWindow(Activity finished) {
		finished.getWindowManager().removeViewImmediate(finished.getWindow().getDecorView());
	}

	/** How many live threads are running code of the given class's inner classes. */
	protected static long threadsIn(Class<?> cls) {
		// A thread counts if any of its stack frames has a class name starting with the given
		// class name plus $. Inner and anonymous classes therefore match, but the outer class
		// itself does not.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> java.util.Arrays.stream(t.getStackTrace())
				.anyMatch(e -> e.getClassName().startsWith(cls.getName() + "$"))).count();
	}
}
