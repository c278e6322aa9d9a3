/*
 * Shows a one-time dialog of release notes after an upgrade. showIfVersionChanged compares the
 * version code stored by InternalValues with the installed one and stores the new code. On an
 * upgrade from a stored code above 0 it calls showWhatsNew, which builds the text with getNews and
 * skips the dialog when that text is blank.
 */
package com.alratec.office.buzz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.alratec.office.buzz.data.InternalValues;

public class WhatsNew {

	public static void showIfVersionChanged(Context context)
	{
		int prevVer = InternalValues.getVersion(context);
		int currVer = getCurrentVersion(context);
		// The code is stored on any change, downgrades included, so the dialog appears once per
		// upgrade; the next call sees equal codes and does nothing.
		if (currVer != prevVer)
			InternalValues.setVersion(context, currVer);

		// A stored code of 0 or less shows nothing, so the version is only recorded.
		if (prevVer > 0 && currVer > prevVer)
			WhatsNew.showWhatsNew(context, prevVer, currVer);
	}

	private static int getCurrentVersion(Context ctx)
	{
		// Stays 0 if the package lookup throws NameNotFoundException.
		int currentVersion = 0;
		PackageManager packageManager = ctx.getPackageManager();
		String packageName = ctx.getPackageName();
		try {
		    PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
		    currentVersion = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}

		return currentVersion;
	}

	private static void showWhatsNew(Context ctx, int prevVer, int currVer)
	{
		String news = getNews(ctx, prevVer, currVer);
		if (news == null || news.trim().length() == 0)
			return;

		new AlertDialog.Builder(ctx)
		.setIcon(R.drawable.ic_launcher)
		.setTitle(R.string.app_whats_new)
		.setMessage(news)
		.setPositiveButton(android.R.string.ok, null)
		.setCancelable(true)
       .show();
	}

	private static String getNews(Context ctx, int prevVer, int currVer)
	{
		// One string resource per version, named whats_new_<versionCode>; versions without one
		// are skipped.
		Resources resources = ctx.getResources();
		String packageName = ctx.getPackageName();
		StringBuilder news = new StringBuilder();
		// Walks every code after prevVer up to currVer; for example, 3 to 5 reads whats_new_4 and
		// whats_new_5 and joins them with a blank line.
		for (int ver = prevVer + 1; ver <= currVer; ver++)
		{
			int resourceId = resources.getIdentifier("whats_new_" + ver, "string", packageName);
			if (resourceId != 0)
			{
				if (news.length() > 0)
					news.append("\n\n");
				news.append(resources.getString(resourceId));
			}
		}
		return news.toString();
	}
}
