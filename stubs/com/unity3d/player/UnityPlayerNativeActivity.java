/*
 * Stand-in for Unity's native player activity: it sets UnityPlayer.currentActivity and shows a plain
 * view in place of the game's surface.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerNativeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		View surface = new View(this);
		surface.setBackgroundColor(Color.DKGRAY);
		setContentView(surface);
	}
}
