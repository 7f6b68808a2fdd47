/*
 * Checks that the launcher activity named by the manifest and the native activity, once set up by
 * Robolectric, each become UnityPlayer.currentActivity, the activity the plug-ins work against.
 */
package com.velritec.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	@Test
	public void launcherActivityStartsAndBecomesCurrent() throws Exception {
		Activity activity = Game.activity();
		// Game.activity() starts whatever the manifest names as launcher, so this also pins that
		// choice to VelritecUnityActivity.
		assertEquals(VelritecUnityActivity.class, activity.getClass());
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test
	public void nativeActivityStartsAndBecomesCurrent() {
		Activity activity = Game.start(VelritecUnityNativeActivity.class, null).get();
		assertSame(activity, UnityPlayer.currentActivity);
	}
}
