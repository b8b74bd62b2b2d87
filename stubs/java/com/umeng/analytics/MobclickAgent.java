/*
 * Stand-in for the analytics SDK, which no registry serves: each call is logged under the tag
 * "MobclickAgent" as its name and arguments (contexts left out), and nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void openActivityDurationTrack(boolean track) {
		Log.i(TAG, "openActivityDurationTrack " + track);
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	public static void onPageStart(String page) {
		Log.i(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		Log.i(TAG, "onPageEnd " + page);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "onEvent " + event);
	}
}
