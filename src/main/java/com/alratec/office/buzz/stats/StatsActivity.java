/*
 * Hosts the statistics screen: a ViewPager filled by StatsPagerAdapter, a title indicator bound to
 * it, and an ad banner in a placeholder frame. The action bar's home button closes the screen and
 * a help menu entry shows the statistics hint. Usage tracking starts on resume and stops on pause,
 * so each visible period is paired.
 */
package com.alratec.office.buzz.stats;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.alratec.ads.AdBanner;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Navigator;
import com.alratec.office.buzz.UsageTracker;
import com.viewpagerindicator.TitlePageIndicator;

public class StatsActivity extends ActionBarActivity {

	private ViewPager pager;
	private StatsPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stats_activity);
		ActionBar bar = getSupportActionBar();
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);

		// The adapter needs the activity for its page titles and is set on the pager before the
		// indicator is bound to it.
		adapter = new StatsPagerAdapter(getSupportFragmentManager(), this);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		FrameLayout adContainer = (FrameLayout) findViewById(R.id.adPlaceholder);
		AdBanner.attach(this, adContainer);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.help_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both handled cases still reach the superclass call after acting.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_help:
			Navigator.showHelp(this, R.string.stat_hint);
			UsageTracker.trackHelp("Statistics");
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Stops tracking before the superclass pause, mirroring onResume, which starts it after.
		UsageTracker.onActivityStop(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UsageTracker.onActivityStart(this);
	}
}
