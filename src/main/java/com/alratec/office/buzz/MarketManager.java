/*
 * Turns the about view's Google Play text into a clickable link to the app's store page.
 */
package com.alratec.office.buzz;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

public class MarketManager {

	private final static String marketId = "com.alratec.office.buzz";

	public static void subscribeGooglePlayClick(View aboutView) {
		TextView gp = (TextView)aboutView.findViewById(R.id.google_play);
		gp.setText(Html.fromHtml("<a href='" + getHttpString() + "'>Google Play</a>"));
		// Without LinkMovementMethod, the anchor text renders but tapping it does nothing.
		gp.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private static String getHttpString() {
		return "https://play.google.com/store/apps/details?id=" + marketId;
	}
}
