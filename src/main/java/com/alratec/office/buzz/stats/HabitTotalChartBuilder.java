package com.alratec.office.buzz.stats;

import android.content.Context;

import com.alratec.office.buzz.DateUtils;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.WeightedOption;
import com.alratec.office.buzz.data.HabitLogDb;
import com.alratec.office.buzz.data.HabitStore;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;

import org.achartengine.b.a_2;
import org.achartengine.c.b;
import org.achartengine.c.c;

/**
 * Pie data over the habit log of the last 30 days, one slice per active habit.
 */
public class HabitTotalChartBuilder {

	public a_2 fillTotalData(Context context, a_2 totalRef,
			boolean useTimes) {
		// Maps each active habit id to its sort order.
		Dictionary<Integer, Integer> options = new Hashtable<Integer, Integer>();
		HabitStore store = new HabitStore(context);
		WeightedOption[] habits = store.getActiveHabits();
		for (WeightedOption model : habits) {
			options.put(model.id, model.sortOrder);
		}

		final int sinceDays = 30;
		// Counted back from the current moment, not from the start of a day as in
		// ChartUtils.loadHabits.
		Date date = DateUtils.addDays(new Date(), -sinceDays);
		HabitLogDb habitsDb = new HabitLogDb(context);
		int[] habitIds = habitsDb.getHabitIdsSince(date);

		Hashtable<Integer, Double> totalHabits = new Hashtable<Integer, Double>();
		// Ids of habits that are not active are left out.
		for (int id : habitIds) {
			Integer order = options.get(id);
			if (order != null) {
				Double total = totalHabits.get(id);
				if (total == null) {
					total = 0d;
				}
				total += useTimes ? order : 1;
				totalHabits.put(id, total);
			}
		}

		// The passed series is refilled and returned, so a chart that already holds it shows the
		// new values. Slices follow Hashtable iteration order, not sort order.
		totalRef.a();
		for (Map.Entry<Integer, Double> entry : totalHabits.entrySet()) {
			for (WeightedOption habit : habits) {
				if (habit.id == entry.getKey()) {
					totalRef.a(habit.label, entry.getValue());
				}
			}
		}

		return totalRef;
	}

	public b buildTotalRenderer(Context context,
			a_2 totalSeries) {
		int count = totalSeries.b();
		// One palette color per slice.
		int[] colors = ChartUtils.getHabitColors(context, count);
		b renderer = createSeriesRenderer(colors);

		renderer.d(false);
		renderer.c(false);

		ChartUtils.applyChartStyle(context, renderer);
		ChartUtils.setChartMargins(context, renderer, 0, 10, 15, 0);

		renderer.f(true);
		renderer.a(true);
		renderer.e(false);
		renderer.b(true);
		renderer.d(0.7f);
		renderer.a(context
				.getString(R.string.stat_habits_total_hint));
		return renderer;
	}

	protected b createSeriesRenderer(int[] colors) {
		b renderer = new b();

		for (int color : colors) {
			c r = new c();
			r.a(color);
			renderer.a(r);
		}
		return renderer;
	}
}
