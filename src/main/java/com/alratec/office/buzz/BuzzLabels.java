package com.alratec.office.buzz;

import com.alratec.office.buzz.data.DayInfo;

import java.text.DateFormat;
import java.util.Date;

/**
 * Picks the label for the next event, the current status and a past start.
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
		Date nextLunch = BuzzTimes.offsetTime(dayState, -1);
		Date wooHoo = BuzzTimes.nextEvent(dayState);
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
	 * Shows "now" inside the window. Shows "finished" once the alarm is over a day away or lunch
	 * has ended. Otherwise shows the alarm time.
	 */
	public static void showStatus(Date alarmTime, DateFormat timeFormat, DayInfo dayState, LabelSink sink){
		final Date day = dayState.now();
		final boolean afterLunch = Time.isAtLunchTime(day, dayState);
		if (afterLunch){
			sink.show(R.string.now);
		} else if (Time.isAfterToday(day, alarmTime) || BuzzTimes.delayedTime(dayState).before(day)){
			sink.show(R.string.finished);
		} else {
			sink.show(timeFormat.format(alarmTime));
		}
	}

	public static void showPastStatus(Date start, DateFormat format, DayInfo dayInfo, LabelSink sink){
		Date currentDay = dayInfo.now();
		// The start must be today and still ahead.
		boolean startedToday = currentDay.before(start) && Time.isToday(currentDay, start);
		if (startedToday){
			sink.show(format.format(start));
		} else {
			sink.show(R.string.finished);
		}
	}
}
