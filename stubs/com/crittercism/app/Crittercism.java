// Plain stand-in for Crittercism, not the real library: the served jar (5.0.6) refuses the app's
// own key and otherwise installs a crash handler and calls its servers. This one does nothing.
package com.crittercism.app;

import android.content.Context;

public class Crittercism {
	public static void initialize(Context context, String appId) {
	}

	public static void leaveBreadcrumb(String breadcrumb) {
	}
}
