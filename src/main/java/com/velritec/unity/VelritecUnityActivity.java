/*
 * Unity player activity that forwards activity results to the Facebook session and ties the Admob
 * banner to the activity's visibility.
 */
package com.velritec.unity;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class VelritecUnityActivity extends UnityPlayerActivity {
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (FacebookUtils.currentFacebook != null) FacebookUtils.currentFacebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedBundleInstance) {
		super.onCreate(savedBundleInstance);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Admob.currentAdmob != null) Admob.currentAdmob.ShutdownImmediate();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (Admob.currentAdmob != null) Admob.currentAdmob.ShutdownImmediate();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilds the banner that onStop or onDestroy removed, using the saved publisherId; does
		// nothing while currentAdmob is null, as before the first Init or after Shutdown.
		if (Admob.currentAdmob != null) Admob.currentAdmob.Init(Admob.currentAdmob.publisherId);
	}
}
