package com.alratec.office.buzz;

import com.alratec.office.buzz.data.DayInfo;

import java.text.DateFormat;
import java.util.Date;

/**
 * Picks the label for the next event, today's lunch and today's end of work.
 */
public class BuzzLabels{
	/**
	 * Shows what comes next: lunch, going home or the next buzz, not applicable in disabled state
	 *
	 * @param format   short date format
	 * @param dayState current data-access
	 * @param sink     label target
	 */
	public static void showNextBuzz(DateFormat format, DayInfo dayState, LabelSink sink){
		Date day = dayState.now();
		Date nextBuzz = dayState.getNextAlarm();
		Date nextLunch = BuzzTimes.getNextLunchStart(dayState, -1);
		Date wooHoo = BuzzTimes.getNextWorkDayEnd(dayState);
		boolean showLunch = dayState.getSettings().isLunchRemind();
		boolean showWooHoo = dayState.getSettings().isWorkEndRemind();
		int showResource = R.string.disabled;
		if (!dayState.isEnabled()){
			sink.show(showResource);
		} else {
			showResource = R.string.next_buzz;
			// An exact tie with lunch shows lunch even when lunch reminders are off.
			if ((showLunch && nextLunch.before(nextBuzz)) || nextLunch.equals(nextBuzz)){
				nextBuzz = nextLunch;
				showResource = R.string.lunch;
			}
			// Compared against nextBuzz after lunch may have replaced it, so going home must come
			// before both. A tie wins even with the reminder off.
			if ((showWooHoo && wooHoo.before(nextBuzz)) || wooHoo.equals(nextBuzz)){
				showResource = R.string.go_home;
			}
			if (showResource == R.string.lunch){
				sink.show(R.string.lunch);
			} else if (showResource == R.string.go_home){
				sink.show(R.string.go_home);
			} else if (Time.isAfterToday(day, nextBuzz)){
				if (Time.isTomorrow(day, nextBuzz)){
					sink.show(R.string.tomorrow);
				} else {
					sink.show(WorkWeek.getWeekDayDisplayName(nextBuzz));
				}
			} else {
				// Also "after lunch" when lunch reminders are off and lunch falls between now and
				// the next buzz.
				if (Time.isAtLunchTime(day, dayState) || (!showLunch && day.before(nextLunch) && nextBuzz.after(
						nextLunch))) {
					sink.show(R.string.after_lunch);
				} else {
					sink.show(format.format(nextBuzz));
				}
			}
		}
	}

	/**
	 * Shows "now" inside the window. Shows "finished" once the lunch time is after today or lunch
	 * has ended. Otherwise shows the lunch time.
	 */
	public static void showTodayLunch(Date lunch, DateFormat timeFormat, DayInfo dayState, LabelSink sink){
		final Date day = dayState.now();
		final boolean atLunch = Time.isAtLunchTime(day, dayState);
		if (atLunch){
			sink.show(R.string.now);
		} else if (Time.isAfterToday(day, lunch) || BuzzTimes.getTodayLunchEnd(dayState).before(day)){
			sink.show(R.string.finished);
		} else {
			sink.show(timeFormat.format(lunch));
		}
	}

	public static void showTodayWooHoo(Date wooHoo, DateFormat format, DayInfo dayInfo, LabelSink sink){
		Date currentDay = dayInfo.now();
		// The end of work must be today and still ahead.
		boolean stillAtWork = currentDay.before(wooHoo) && Time.isToday(currentDay, wooHoo);
		if (stillAtWork){
			sink.show(format.format(wooHoo));
		} else {
			sink.show(R.string.finished);
		}
	}
}
