/*
 * Computes per-habit totals for the pie chart and builds its renderer. fillTotalData clears and
 * refills a caller-owned CategorySeries with one item per active habit that appears among the
 * log's habit ids of the last 30 days, as a count or as minutes. buildTotalRenderer sizes its
 * colors to that series' item count, so it must run after a fill.
 */
package com.alratec.office.buzz.stats;

import android.content.Context;

import com.alratec.office.buzz.Habit;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.data.HabitLogDb;
import com.alratec.office.buzz.data.HabitStore;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class HabitTotalChartBuilder {

	/**
	 * In minutes mode each occurrence adds the habit's configured duration, not a logged time: a
	 * 5-minute habit seen three times gives 3 as a count and 15 as minutes. Ids without an active
	 * habit are skipped.
	 */
	public CategorySeries fillTotalData(Context context, CategorySeries totalRef,
			boolean useMinutes) {
		// Maps each active habit id to its duration.
		Dictionary<Integer, Integer> durations = new Hashtable<Integer, Integer>();
		HabitStore store = new HabitStore(context);
		Habit[] habits = store.getActiveHabits();
		for (Habit model : habits) {
			durations.put(model.id, model.duration);
		}

		final int sinceDays = 30;
		// The window starts 30 days before the current moment, not at the start of a day.
		Date date = Time.shiftDays(new Date(), -sinceDays);
		HabitLogDb habitsDb = new HabitLogDb(context);
		int[] habitIds = habitsDb.getHabitIdsSince(date);

		Hashtable<Integer, Double> totalHabits = new Hashtable<Integer, Double>();
		for (int id : habitIds) {
			Integer duration = durations.get(id);
			if (duration != null) {
				Double total = totalHabits.get(id);
				if (total == null) {
					total = 0d;
				}
				total += useMinutes ? duration : 1;
				totalHabits.put(id, total);
			}
		}

		// Clearing first keeps the same series object the chart already holds.
		totalRef.clear();
		for (Map.Entry<Integer, Double> entry : totalHabits.entrySet()) {
			// Linear search for the habit's name; item order follows the hashtable's iteration
			// order.
			for (Habit habit : habits) {
				if (habit.id == entry.getKey()) {
					totalRef.add(habit.name, entry.getValue());
				}
			}
		}

		return totalRef;
	}

	public DefaultRenderer buildTotalRenderer(Context context,
			CategorySeries totalSeries) {
		int count = totalSeries.getItemCount();
		int[] colors = ChartUtils.getHabitColors(context, count);
		DefaultRenderer renderer = createSeriesRenderer(colors);

		renderer.setShowLegend(false);
		renderer.setZoomButtonsVisible(false);

		ChartUtils.applyChartStyle(context, renderer);
		ChartUtils.setChartMargins(context, renderer, 0, 10, 15, 0);

		renderer.setShowLabels(true);
		renderer.setAntialiasing(true);
		renderer.setZoomEnabled(false);
		renderer.setClickEnabled(true);
		// Draws the pie at 0.7 of its default size.
		renderer.setScale(0.7f);
		renderer.setChartTitle(context
				.getString(R.string.stat_habits_total_hint));
		return renderer;
	}

	/**
	 * One SimpleSeriesRenderer per color; the pie colors its items in that order.
	 */
	protected DefaultRenderer createSeriesRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();

		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}
}
