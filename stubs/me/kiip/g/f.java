/*
 * Stand-in for Kiip's session tracker (me.kiip.g.f): follows the activity that holds the session,
 * shows resource views in it, and tells its callback when tracking starts and stops.
 */
package me.kiip.g;

import android.app.Activity;
import android.os.Handler;

public class f {
	public interface a {
		void a(String event);
	}

	private final a callback;
	private Activity activity;

	public f(Activity activity, Handler handler, a callback) {
		this.callback = callback;
		a(activity, handler);
		d();
	}

	/** Stops tracking the current activity. */
	public void a() {
		activity = null;
		callback.a("session_pause");
	}

	public void a(Activity activity, Handler handler) {
		this.activity = activity;
	}

	/** Starts tracking the activity. */
	public void d() {
		callback.a("session_resume");
	}

	/** Shows the view in the tracked activity; false when there is none. */
	public boolean a(c view) {
		if (activity == null) return false;
		view.a(activity);
		return true;
	}
}
