/*
 * Shared helpers for the statistics charts. They load the log entries of the last MaxDays days and
 * the active habits by id, turn a log time into a day column, and build and style achartengine
 * renderers. Data builders call loadHabits, loadHabitsById and dayIndex. Renderer builders call
 * createRenderer first and applyChartStyle and setChartMargins later, so the density-scaled text
 * sizes replace the fixed ones set at creation. Screen density, the end of today and the resource
 * colors are cached in static fields on first use and shared by every caller in the process.
 */
package com.alratec.office.buzz.stats;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.common.collect.ImmutableMap;
import com.alratec.office.buzz.Habit;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.WorkWeek;
import com.alratec.office.buzz.data.HabitLogDb;
import com.alratec.office.buzz.data.HabitLogEntry;
import com.alratec.office.buzz.data.HabitStore;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartUtils {

	/**
	 * Number of day columns in the daily charts; dayIndex puts today at this value and the charts
	 * read columns 1 to MaxDays.
	 */
	public static final int MaxDays = 30;
	/**
	 * Point styles handed out in turn by createSeriesStyles.
	 */
	static PointStyle[] seriesStyles = { PointStyle.CIRCLE, PointStyle.DIAMOND,
			PointStyle.TRIANGLE, PointStyle.SQUARE };
	/**
	 * Resource colors cached by getHabitColors; null until its first call.
	 */
	static int[] habitColors;

	/**
	 * Cached end of today used by dayIndex; refreshed once the current time reaches it.
	 */
	private static Date today;
	/**
	 * Display density, 0 until the first method that needs it reads it from the given context, and
	 * kept once set.
	 */
	private static float density;

	/**
	 * Largest getMaxY() value over all series, never below 0, and 0 for an empty dataset.
	 */
	public static double maxValue(XYMultipleSeriesDataset dataset) {
		XYSeries[] series = dataset.getSeries();
		double max = 0;
		for (XYSeries s : series) {
			if (max < s.getMaxY()) {
				max = s.getMaxY();
			}
		}
		return max;
	}

	/**
	 * Reads the default display's width in pixels, with getWidth up to API 12 and getSize after.
	 * With translate it returns dp, rounded: 1080 px at density 3.0 gives 360.
	 */
	public static int screenWidth(Context context, boolean translate) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			width = display.getWidth();
		} else {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		}

		if (translate) {
			if (density == 0)
				density = getDensity(context);
			width = Math.round(width / density);
		}
		return width;
	}

	/**
	 * Counts back from maxDays by whole days before the start of tomorrow, which is cached until
	 * that moment passes. With maxDays 30, an entry from earlier today gives 30 and yesterday gives
	 * 29. Integer division truncates, so 36 hours back is still 29.
	 */
	public static int dayIndex(Date performed, int maxDays) {
		if (today == null || !today.after(new Date()))
			today = Time.getTodayEnd(null);
		// An entry older than maxDays days gives 0 or a negative index, outside the 1 to maxDays
		// range the charts read.
		int index = maxDays - (int) (Time.secondsBetween(performed, today) / 86400L);
		return index;
	}

	/**
	 * Maps each active habit's id to the habit; Guava's builder throws on a duplicate id when
	 * build() runs. The raw map type makes callers cast values back to Habit.
	 */
	public static ImmutableMap loadHabitsById(Context context) {
		ImmutableMap.Builder habitsBuilder = new ImmutableMap.Builder();
		HabitStore store = new HabitStore(context);
		Habit[] habits = store.getActiveHabits();
		for (Habit habit : habits) {
			habitsBuilder.put(habit.id, habit);
		}
		return habitsBuilder.build();
	}

	/**
	 * Adds one series renderer per color, in order, so series i of a dataset is drawn in
	 * colors[i]. The fixed text sizes set here are replaced when applyChartStyle runs afterwards.
	 */
	public static XYMultipleSeriesRenderer createRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		renderer.setAxisTitleTextSize(16f);
		renderer.setChartTitleTextSize(20f);
		renderer.setLabelsTextSize(15f);
		renderer.setLegendTextSize(15f);

		for (int color : colors) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Scales legend, title and label text by density so sizes match across screens; labels become
	 * 16 px at density 2.0.
	 */
	public static void applyChartStyle(Context context, DefaultRenderer renderer) {
		if (density == 0)
			density = getDensity(context);
		renderer.setLegendTextSize(10 * density);
		renderer.setChartTitleTextSize(10 * density);
		// The axis title size is applied only when the renderer is the XY subclass.
		if (renderer instanceof XYMultipleSeriesRenderer) {
			XYMultipleSeriesRenderer cdrenderer = (XYMultipleSeriesRenderer) renderer;
			cdrenderer.setAxisTitleTextSize(8 * density);
		}
		renderer.setLabelsTextSize(8 * density);
	}

	/**
	 * Takes margins in dp in the order top, left, bottom, right and passes them in that order as
	 * pixels; 15 dp at density 2.0 becomes 30.
	 */
	public static void setChartMargins(Context context, DefaultRenderer renderer, int top,
			int left, int bottom, int right) {
		if (density == 0)
			density = getDensity(context);
		int[] margins = { Math.round(top * density),
				Math.round(left * density), Math.round(bottom * density),
				Math.round(right * density) };
		renderer.setMargins(margins);
	}

	/**
	 * Puts a text label on every column from maxDays down to 0. The two newest read today and
	 * yesterday; the rest are short weekday names counted back from two days ago. With
	 * includeWeekday, columns more than a week back also get the short date on a second line; with
	 * maxDays 30 that is column 22 and lower.
	 */
	public static void setDayLabels(XYMultipleSeriesRenderer renderer,
			Context context, int maxDays, boolean includeWeekday) {
		renderer.addXTextLabel(maxDays, context.getString(R.string.today));
		renderer.addXTextLabel(maxDays - 1, context.getString(R.string.yesterday));
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, -2);

		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		String wday;
		for (int day = maxDays - 2; day > -1; day--) {
			wday = WorkWeek.getWeekDayDisplayName(date, Calendar.SHORT,
					Locale.getDefault());
			if (day < maxDays - 7 && includeWeekday) {
				wday += "\n" + df.format(date.getTime());
			}
			renderer.addXTextLabel(day, wday);
			// Steps the calendar one day back in step with the column index, so column maxDays - 2
			// is two days ago.
			date.add(Calendar.DAY_OF_MONTH, -1);
		}
	}

	/**
	 * Sets titles, both axis ranges and the axis and grid colors in one call.
	 */
	public static void configureChart(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int gridColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setGridColor(gridColor);

	}

	/**
	 * Colors habit0 to habit20 are read once and kept for the process. Counts above 21 get random
	 * opaque colors, so those differ between calls.
	 */
	public static int[] getHabitColors(Context context, int habitCount) {
		if (habitColors == null) {
			Resources resources = context.getResources();
			habitColors = new int[21];
			for (int i = 0; i < 21; i++) {
				int id = resources.getIdentifier("habit" + i, "color",
						context.getPackageName());
				habitColors[i] = resources.getColor(id);
			}
		}
		
		int[] colors = new int[habitCount];
		// Copies as many cached colors as fit; with habitCount 0 the result is empty.
		System.arraycopy(habitColors, 0, colors, 0, Math.min(habitCount, habitColors.length));
		if (habitCount > habitColors.length) {
			Random rnd = new Random();
			for (int i = habitColors.length; i < habitCount; i++) {
				colors[i] = Color.argb(255, rnd.nextInt(255),
						rnd.nextInt(255), rnd.nextInt(255));
			}
		}

		return colors;
	}

	/**
	 * Cycles through the four styles, so index 5 gets 5 % 4 = 1, DIAMOND.
	 */
	public static PointStyle[] createSeriesStyles(int count) {
		PointStyle[] styles = new PointStyle[count];
		for (int i = 0; i < count; i++) {
			styles[i] = seriesStyles[i % seriesStyles.length];
		}
		return styles;
	}

	/**
	 * Reads the default display's density factor, the ratio of pixels to dp.
	 */
	private static float getDensity(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.density;
	}

	/**
	 * Loads every log entry since the moment maxDays days before Time.today(0, 0).
	 */
	public static HabitLogEntry[] loadHabits(Context context, int maxDays) {
		HabitLogDb dbHabits = new HabitLogDb(context);
		Date start = Time.today(0, 0);
		start = Time.shiftDays(start, -maxDays);
		HabitLogEntry[] habits = dbHabits.getLogEntriesSince(start);

		return habits;
	}
}
