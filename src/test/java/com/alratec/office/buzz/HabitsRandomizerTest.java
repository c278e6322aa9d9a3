/*
 * Checks the weighted habit draw statistically over many draws, with and without history.
 */
package com.alratec.office.buzz;

import org.junit.Assert;
import org.junit.Test;

public class HabitsRandomizerTest {

	/**
	 * Each rating equals its id, so with no history the expected pick frequency is proportional to
	 * the id.
	 */
	Habit one = new Habit(1, "one", "one", 5, 1, true);
	Habit two = new Habit(2, "two", "two", 5, 2, true);
	Habit three = new Habit(3, "three", "three", 5, 3, true);
	Habit four = new Habit(4, "four", "four", 5, 4, true);
	Habit five = new Habit(5, "five", "five", 5, 5, true);
	Habit[] allHabits = new Habit[] {one, two, three, four, five};
	
	/**
	 * Habit one fills the whole history, so its weight is 1 − 1 × 1/1 = 0 and only two can be
	 * drawn.
	 */
	@Test
	public void getRatedRandom_rating0() {
		Habit[] habits = new Habit[] {one, two};
		int[] history = new int[] {one.id};
		for (int i = 0; i < 1000; i++) {
			Habit r = HabitsRandomizer.getRatedRandom(habits, history);
			Assert.assertEquals(two.id, r.id);
		}
	}

	@Test
	public void getRatedRandom_rating_fair() {
		int[] history = new int[0];
		// Index 0 is never hit, so its ratio is 0, which matches i = 0.
		int[] counts = new int[] {0, 0, 0, 0, 0, 0};
		for (int i = 0; i < 100000; i++) {
			Habit r = HabitsRandomizer.getRatedRandom(allHabits, history);
			counts[r.id]++;
		}
		
		int count1 = counts[1];
		
		for (int i = 0; i < counts.length; i++) {
			// Each count divided by habit one's count, rounded, should equal the id; for example,
			// habit four is drawn about four times as often.
			int rate = Math.round((float)counts[i] / count1);
			Assert.assertEquals(i, rate);
		}
	}
	
	@Test
	public void getRatedRandom_rating_decrease() {
		Habit[] habits = new Habit[] {one, two, three};
		// Corrected weights: one stays 1; two becomes 2 − 2 × 1/3 ≈ 1.33; three becomes 3 − 3 ×
		// 2/3 = 1. Each ratio to one rounds to 1.
		int[] history = new int[] {two.id, three.id, three.id};
		int[] counts = new int[] {0, 0, 0, 0};
		for (int i = 0; i < 100000; i++) {
			Habit r = HabitsRandomizer.getRatedRandom(habits, history);
			counts[r.id]++;
		}
		
		int count1 = counts[1];
		
		for (int i = 1; i < counts.length; i++) {
			Assert.assertEquals(1, Math.round((float)counts[i] / count1));
		}
	}
}
