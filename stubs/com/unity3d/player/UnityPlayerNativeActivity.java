/*
 * Stand-in for Unity's native player activity: like UnityPlayerActivity, it sets
 * UnityPlayer.currentActivity and shows a plain view in place of the game's surface.
 */
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
