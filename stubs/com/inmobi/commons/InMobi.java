// Plain stand-in for the InMobi ad SDK, not the real library: it is an ad service that would call
// its servers. This one does nothing.
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {
	public static void initialize(Activity activity, String appId) {
	}
}
