/*
 * Builds the About page from the about layout and wires up its parts: a store link, a vote link, a
 * privacy-policy link, an attribution text, the app version and a checkbox that turns usage
 * statistics on or off. createView is static and needs a Context for the package lookup and the
 * checkbox listener. It returns the inflated page for the caller to attach, and each call also
 * records an About view with UsageTracker.
 */
package com.alratec.office.buzz.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.alratec.office.buzz.FeedbackHelper;
import com.alratec.office.buzz.LinkText;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.MarketManager;
import com.alratec.office.buzz.UsageTracker;

public class AboutHelper {
	public static ViewGroup createView(final Context context, LayoutInflater inflater) {
		// Inflated with no parent, so the root's layout params are not applied until the caller
		// adds the page to its own container.
		ViewGroup page = (ViewGroup) inflater.inflate(R.layout.about, null, false);
		MarketManager.subscribeGooglePlayClick(page);
		FeedbackHelper.showVoteLink(context, page);
		LinkText.setLinkText((TextView)page.findViewById(R.id.tvPrivacyPolicyLink), R.string.privacy_policy_url, R.string.privacy_policy);
		LinkText.setHtmlText((TextView)page.findViewById(R.id.tvTribute), R.string.icons_by_visualpharm);
		
		try {
			PackageManager manager = context.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(
		    		context.getPackageName(), 0);
		    String versionName = info.versionName;
			// The version shows only when versionName is non-empty, e.g. "1.2" becomes "v1.2";
			// otherwise the layout's default text stays.
			if (!Strings.isNullOrEmpty(versionName)) {
				((TextView) page.findViewById(R.id.tvVersion)).setText("v" + versionName);
			}
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
			// A missing package or null info is only logged, and the page is still returned
			// without a version.
			e.printStackTrace();
		}
		
		CheckBox cbUsageStatistics = (CheckBox)page.findViewById(R.id.cbUsageStatistics);
		// The box is checked before the listener is attached below, so this setChecked does not
		// call setUsageStatsEnabled.
		cbUsageStatistics.setChecked(UsageTracker.isEnabled());
		
		cbUsageStatistics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				UsageTracker.setUsageStatsEnabled(context, isChecked);
			}
		});
		
		UsageTracker.trackAbout();
		return page;
	}
}
