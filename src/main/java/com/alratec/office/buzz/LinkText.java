/*
 * Turns string resources into tappable TextView text: setLinkText wraps a URL and a label in one
 * anchor, setHtmlText parses a whole HTML string, and both set LinkMovementMethod so the links
 * react to taps.
 */
package com.alratec.office.buzz;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Tappable links in a TextView, made as MarketManager makes the store link.
 */
public class LinkText {
	public static void setLinkText(TextView tv, int urlRes, int textRes) {
		tv.setText(Html.fromHtml("<a href='" + tv.getContext().getString(urlRes) + "'>"
				+ tv.getContext().getString(textRes) + "</a>"));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void setHtmlText(TextView tv, int htmlRes) {
		tv.setText(Html.fromHtml(tv.getContext().getString(htmlRes)));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
