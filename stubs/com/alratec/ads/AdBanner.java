// Plain stand-in for the maker's ad library, not its code: it is an ad service that would fetch
// ads from its servers. This one shows nothing and leaves the frame empty.
package com.alratec.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdBanner {
	public static void attach(Activity activity, FrameLayout frame) {
	}
}
