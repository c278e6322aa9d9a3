// Plain stand-in for Flurry's FlurryAgent, not the real SDK: the served SDK lacks
// onStartSession(Context, String), and the real one would send the events to Flurry's servers.
// This one sends nothing; it writes the events to the debug log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "start session");
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "end session");
	}

	public static void logEvent(String eventId) {
		Log.d(TAG, eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, eventId + " " + parameters);
	}
}
