package com.alratec.office.buzz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * The feedback page opens in a browser; the vote link sits on the About page.
 */
public class FeedbackHelper {
	public static void openFeedback(Activity activity, boolean buzzApp) {
		Intent browser = new Intent(Intent.ACTION_VIEW,
				Uri.parse(activity.getString(R.string.feedback_url)));
		activity.startActivity(browser);
		UsageTracker.trackFeedback(buzzApp);
	}

	public static void showVoteLink(Context context, View page) {
		LinkText.setLinkText((TextView)page.findViewById(R.id.tvVoteLink), R.string.vote_url, R.string.vote_link);
	}
}
