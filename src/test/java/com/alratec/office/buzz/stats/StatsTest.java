/*
 * Checks the statistics charts against a log filled two ways: logToday goes through HabitLogDb at
 * the current time, and logAgo writes rows straight into the habitsLog table with a past
 * timestamp. Line charts are read back as 30 daily values ending today and pie charts as slices
 * per habit, while ids -1 and -2 are the delay and ignore rows that the rest chart keeps in series
 * of their own. The last test starts StatsActivity and drives its pages and menu.
 */
package com.alratec.office.buzz.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.alratec.office.buzz.Habit;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.data.BuzzOpenHelper;
import com.alratec.office.buzz.data.HabitCatalog;
import com.alratec.office.buzz.data.HabitLogDb;
import com.alratec.office.buzz.data.HabitStore;
import com.viewpagerindicator.TitlePageIndicator;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	/**
	 * Milliseconds in 24 hours, so ago = DAY places a row on yesterday.
	 */
	private static final long DAY = 86400000L;
	private Context ctx;
	private HabitStore store;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		HabitCatalog.loadHabitNames(ctx);
		store = new HabitStore(ctx);
	}

	// Logs through the app's own log: habit 1 (stretch, 2 min) twice, 2 (walk, 5 min), a delay, an ignore.
	private void logToday() {
		HabitLogDb log = new HabitLogDb(ctx);
		log.logHabit(store.getById(1));
		log.logHabit(store.getById(1));
		log.logHabit(store.getById(2));
		log.logHabit(new Habit(-1, null, null, 10, 0, true));
		log.logHabit(new Habit(-2, null, null, 3, 0, true));
	}

	/**
	 * ago counts back from now in milliseconds; the database is opened and closed for each row.
	 */
	private void logAgo(int habitId, int minutes, long ago) {
		SQLiteDatabase db = new BuzzOpenHelper(ctx).getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("habitId", habitId);
		v.put("performed", System.currentTimeMillis() - ago);
		v.put("duration", minutes);
		db.insert("habitsLog", null, v);
		db.close();
	}

	/**
	 * Series are found by title, so their order is not relied on; a missing title fails the test.
	 */
	private static XYSeries series(XYMultipleSeriesDataset data, String title) {
		for (XYSeries s : data.getSeries()) {
			if (title.equals(s.getTitle())) return s;
		}
		throw new AssertionError("no series " + title);
	}

	// y values of days 1..30 (index 29 is today); only the given days are non-zero.
	private static void assertDays(XYSeries s, double... dayAndValue) {
		// For example assertDays(s, 30, 9, 29, 4) expects 9 at index 29, 4 at index 28 and zero
		// elsewhere; with no pairs every day must be zero.
		double[] want = new double[ChartUtils.MaxDays];
		for (int i = 0; i < dayAndValue.length; i += 2) want[(int) dayAndValue[i] - 1] = dayAndValue[i + 1];
		assertEquals(ChartUtils.MaxDays, s.getItemCount());
		// Tolerance 0: each value must match exactly.
		for (int i = 0; i < ChartUtils.MaxDays; i++) assertEquals(s.getTitle() + " day " + (i + 1), want[i], s.getY(i), 0);
	}

	@Test
	public void restChartSumsRestDelaysAndIgnoresPerDay() {
		logToday();
		// Today gives rest 2+2+5 = 9, delay 10 and ignore 3; yesterday adds rest 4 and delay 6; 29
		// days ago is day 1 with rest 5; the row 40 days back falls outside.
		logAgo(3, 4, DAY);
		logAgo(-1, 6, DAY);
		logAgo(2, 5, 29 * DAY);
		logAgo(1, 9, 40 * DAY);
		XYMultipleSeriesDataset data = new RestChartBuilder().buildRestData(ctx);
		assertEquals(3, data.getSeriesCount());
		assertDays(series(data, ctx.getString(R.string.having_rest)), 30, 9, 29, 4, 1, 5);
		assertDays(series(data, ctx.getString(R.string.delaying_action)), 30, 10, 29, 6);
		assertDays(series(data, ctx.getString(R.string.ignore_action)), 30, 3);
	}

	@Test
	public void dayIndexFollowsTheDateAfterMidnight() throws Exception {
		// As if the charts were first built yesterday: the start of tomorrow cached then has passed.
		Field today = ChartUtils.class.getDeclaredField("today");
		today.setAccessible(true);
		today.set(null, Time.today(0, 0));
		// With the stale midnight cached, yesterday's row must still land on day 29.
		logAgo(3, 4, DAY);
		assertDays(series(new RestChartBuilder().buildRestData(ctx), ctx.getString(R.string.having_rest)), 29, 4);
	}

	@Test
	public void restChartHasThreeEmptySeriesWithoutLog() {
		XYMultipleSeriesDataset data = new RestChartBuilder().buildRestData(ctx);
		assertEquals(3, data.getSeriesCount());
		for (XYSeries s : data.getSeries()) assertDays(s);
	}

	@Test
	public void habitTotalsCountTimesOrMinutesOfActiveHabits() {
		logToday();
		logAgo(2, 5, 29 * DAY);
		logAgo(1, 2, 31 * DAY);
		// Habit 6 is made inactive before its row is logged, so it adds no slice.
		store.setActive(6, false);
		logAgo(6, 2, DAY);
		HabitTotalChartBuilder builder = new HabitTotalChartBuilder();
		CategorySeries pie = new CategorySeries("");
		// Counts: stretch twice today, walk today and 29 days ago; the stretch row 31 days back is
		// outside the range.
		assertSlices(builder.fillTotalData(ctx, pie, false), 2, 2);
		// The same series is refilled, with each time weighted by the habit's minutes.
		assertSlices(builder.fillTotalData(ctx, pie, true), 4, 10);
	}

	/**
	 * Slices are matched by name, not by position.
	 */
	private void assertSlices(CategorySeries pie, double stretch, double walk) {
		assertEquals(2, pie.getItemCount());
		for (int i = 0; i < 2; i++) {
			String name = pie.getCategory(i);
			assertTrue(name, name.equals(ctx.getString(R.string.stretch)) || name.equals(ctx.getString(R.string.walk)));
			assertEquals(name, name.equals(ctx.getString(R.string.stretch)) ? stretch : walk, pie.getValue(i), 0);
		}
	}

	@Test
	public void habitChartSumsMinutesPerActiveHabitPerDay() {
		logToday();
		logAgo(2, 7, DAY);
		// Stretch today 2+2 = 4, walk today 5 and yesterday 7; inactive habit 6 adds no series.
		store.setActive(6, false);
		logAgo(6, 2, DAY);
		XYMultipleSeriesDataset data = new HabitChartBuilder().buildHabitData(ctx);
		assertEquals(2, data.getSeriesCount());
		assertDays(series(data, ctx.getString(R.string.stretch)), 30, 4);
		assertDays(series(data, ctx.getString(R.string.walk)), 30, 5, 29, 7);
	}

	@Test
	public void statsScreenShowsThreePagesHelpAndUp() {
		logToday();
		StatsActivity activity = Robolectric.buildActivity(StatsActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		TitlePageIndicator indicator = (TitlePageIndicator) activity.findViewById(R.id.indicator);
		// Titles dark enough for the light background; the selected one differs.
		assertTrue(Color.luminance(indicator.getTextColor()) < 0.5 && Color.luminance(indicator.getSelectedColor()) < 0.5);
		assertTrue(indicator.getTextColor() != indicator.getSelectedColor());
		assertEquals(3, pager.getAdapter().getCount());
		int[] titles = { R.string.stat_daily_breaks, R.string.stat_habits_total, R.string.stat_habits_detailed };
		for (int i = 0; i < 3; i++) {
			assertEquals(ctx.getString(titles[i]), pager.getAdapter().getPageTitle(i));
			pager.setCurrentItem(i);
			// Running the looper lets the pager create the selected page's fragment before its
			// view is checked.
			ShadowLooper.idleMainLooper();
			assertTrue(((StatsPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
		}
		// The help item opens a dialog with the stats hint, and home finishes the activity.
		Shadows.shadowOf(activity).clickMenuItem(R.id.menu_help);
		assertEquals(ctx.getString(R.string.stat_hint),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Shadows.shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
