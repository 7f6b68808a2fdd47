/*
 * Drives the banner plug-in against a launched activity and counts banners by walking the content
 * view tree with Game.find. A banner counts as visible only when it and its parent layout are both
 * VISIBLE. Each step ends with Game.idle() so that work posted to the main looper has run before
 * the assertions read the views.
 */
package com.velritec.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
	private static int visibleBanners(Activity activity) {
		int visible = 0;
		for (AdView banner : Game.find(activity, AdView.class)) {
			View layout = (View) banner.getParent();
			// Both are checked because hiding is seen on the layout, which the first test expects
			// to be emptied and made INVISIBLE, and not only on the banner.
			if (banner.getVisibility() == View.VISIBLE && layout.getVisibility() == View.VISIBLE) visible++;
		}
		return visible;
	}

	@Test
	public void bannerShowsAtTheBottomAndHides() throws Exception {
		Activity activity = Game.activity();
		Admob admob = new Admob();
		admob.Init("pub-1");
		Game.idle();
		assertEquals(1, visibleBanners(activity));
		LinearLayout layout = (LinearLayout) Game.find(activity, AdView.class).get(0).getParent();
		assertEquals(Gravity.BOTTOM, layout.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);

		admob.HideAd();
		// The second HideAd on a banner that is already hidden must not fail or change the result.
		admob.HideAd();
		Game.idle();
		assertEquals(0, layout.getChildCount());
		assertEquals(View.INVISIBLE, layout.getVisibility());

		admob.Shutdown();
		Game.idle();
		assertNull(Admob.currentAdmob);
	}

	@Test
	public void onlyTheCurrentInstanceHides() throws Exception {
		Activity activity = Game.activity();
		Admob first = new Admob();
		first.Init("pub-1");
		Admob second = new Admob();
		second.Init("pub-2");
		Game.idle();
		// After the second Init the first instance is no longer the current one, so its HideAd is
		// expected to leave both banners up; only the second instance's hide takes one away.
		first.HideAd();
		Game.idle();
		assertEquals(2, visibleBanners(activity));
		second.HideAd();
		Game.idle();
		assertEquals(1, visibleBanners(activity));
	}

	@Test
	public void bannerFollowsBothActivitiesLifecycles() throws Exception {
		for (Class<? extends Activity> activityClass : Arrays.asList(VelritecUnityActivity.class, VelritecUnityNativeActivity.class)) {
			// Reset by hand because the loop starts activities with Game.start, which, unlike
			// Game.launch, does not clear Admob.currentAdmob.
			Admob.currentAdmob = null;
			ActivityController<? extends Activity> controller = Game.start(activityClass, null);
			Activity activity = controller.get();
			Admob admob = new Admob();
			admob.Init("pub-1");
			Game.idle();
			// Pause and stop must hide the banner; restart and resume must bring it back with the
			// same instance and publisher id, and destroy must remove it.
			controller.pause().stop();
			Game.idle();
			assertEquals(0, visibleBanners(activity));

			controller.restart().resume();
			Game.idle();
			assertEquals(1, visibleBanners(activity));
			assertSame(admob, Admob.currentAdmob);
			assertEquals("pub-1", admob.publisherId);

			controller.destroy();
			Game.idle();
			assertEquals(0, visibleBanners(activity));
		}
	}
}
