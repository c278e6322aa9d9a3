package com.alratec.office.buzz;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a text or a string resource.
 */
public class Toaster {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int textRes) {
		Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
	}
}
