package com.velritec.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Plays Unity's part in the tests: starts the game and reads what is sent to it. */
public final class Game {
	/** Starts the launcher activity that the manifest names, as Unity's player is started. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Admob.currentAdmob = null;
		FacebookUtils.currentFacebook = null;
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
	}

	public static ActivityController<? extends Activity> start(Class<? extends Activity> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup();
	}

	public static Activity activity() throws ClassNotFoundException {
		return launch().get();
	}

	/** Each message sent to the game, as "gameObject method message". */
	public static List<String> messages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) messages.add(item.msg);
		return messages;
	}

	/** The messages sent since the last call. */
	public static List<String> newMessages() {
		idle();
		List<String> messages = messages();
		ShadowLog.clear();
		return messages;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's work until the condition holds, for work done on other threads. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			idle();
		}
	}

	/** Runs a call on a thread of its own, as Unity's game thread calls the plug-in. */
	public static void onGameThread(Runnable call) throws InterruptedException {
		Thread thread = new Thread(call);
		thread.start();
		thread.join();
	}

	/** The views of a class in the activity's content, in the order they were added. */
	public static <T extends View> List<T> find(Activity activity, Class<T> viewClass) {
		List<T> found = new ArrayList<T>();
		find((ViewGroup) activity.findViewById(android.R.id.content), viewClass, found);
		return found;
	}

	private static <T extends View> void find(ViewGroup group, Class<T> viewClass, List<T> found) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (viewClass.isInstance(child)) found.add(viewClass.cast(child));
			if (child instanceof ViewGroup) find((ViewGroup) child, viewClass, found);
		}
	}
}
