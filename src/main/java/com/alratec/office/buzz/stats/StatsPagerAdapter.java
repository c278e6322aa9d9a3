/*
 * Supplies the three statistics pages, in the order daily breaks, habit totals and detailed
 * habits, with titles read from resources at construction.
 */
package com.alratec.office.buzz.stats;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alratec.office.buzz.R;

public class StatsPagerAdapter extends FragmentPagerAdapter {

	private String[] titles = new String[3];
	/**
	 * Each page's fragment is created on first request and the same instance is returned
	 * afterwards.
	 */
	private Fragment[] fragments = new Fragment[3];

	public StatsPagerAdapter(FragmentManager fragmentManager, Context context) {
		super(fragmentManager);

		titles[0] = context.getString(R.string.stat_daily_breaks);
		titles[1] = context.getString(R.string.stat_habits_total);
		titles[2] = context.getString(R.string.stat_habits_detailed);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions outside 0 to 2 throw from the array access.
		if (fragments[position] == null) {
			if (position == 0) {
				Fragment restFragment = new RestTotalFragment();
				fragments[position] = restFragment;
			}
			if (position == 1) {
				Fragment habitsFragment = new HabitPieFragment();
				fragments[position] = habitsFragment;
			}
			if (position == 2) {
				Fragment habitsFragment = new DetailedHabitsFragment();
				fragments[position] = habitsFragment;
			}
		}
		return fragments[position];
	}

	@Override
	public int getCount() {
		// The page count is the fixed number of titles, three.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
