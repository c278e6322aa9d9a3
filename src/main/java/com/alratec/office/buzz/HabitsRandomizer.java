/*
 * Picks a habit at random, weighted by its rating, with the weight lowered by how often the
 * habit's id appears in a history of ids. If the weighted draw returns nothing, a uniform random
 * pick is used instead.
 */
package com.alratec.office.buzz;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HabitsRandomizer {

	private static Random random = new Random();
	
	/**
	 * A null or empty array gives null. A single habit is returned without consulting the history.
	 */
	public static Habit getRandom(Habit[] habits, final int[] history) {
		if (habits == null || habits.length == 0)
			return null;
		else if (habits.length == 1)
			return habits[0];

		Habit result = getRatedRandom(habits, history);

		// if getRatedRandom fails unexpectedly
		if (result == null)
			result = getSimpleRandom(habits);
		
		return result;
	}

	/**
	 * Roulette selection: lucky falls in [0, total), and the first entry whose running sum exceeds
	 * it wins. HashMap order is arbitrary, but each habit's chance stays proportional to its
	 * weight. Habits weighted zero are left out; if every weight is zero, the method returns null.
	 */
	public static Habit getRatedRandom(Habit[] habits, final int[] history) {
		Map<Habit, Float> ratingSet = new HashMap<Habit, Float>(habits.length);
		
		float totalRating = 0;
		
		for (Habit habit : habits) {
			float rating = getCorrectedRating(habit, history);
			totalRating += rating;
			if (rating > 0)
				ratingSet.put(habit, rating);
		}

		float lucky = random.nextFloat() * totalRating;
		
		float currentSumm = 0;
		for (Map.Entry<Habit, Float> ratingEntry : ratingSet.entrySet()) {
			currentSumm += ratingEntry.getValue();
			if (currentSumm > lucky)
				return ratingEntry.getKey();
		}
		
		return null;
	}

	private static Habit getSimpleRandom(Habit[] habits) {
		int randomIndex = random.nextInt(habits.length);
		return habits[randomIndex];
	}

	/**
	 * Weight is rating × (1 − count/length). For example, rating 3 with two of three history
	 * entries matching gives 3 − 3 × 2/3 = 1. A habit filling the whole history gets 0.
	 */
	private static float getCorrectedRating(Habit habit, final int[] history) {
		if (history == null || history.length == 0)
			return habit.rating;

		int habitCount = 0;
		
		for (int habitId : history)
			if (habitId == habit.id)
				habitCount++;

		float frequency = (float)habitCount / history.length;
		float correction = habit.rating * frequency; 

		return habit.rating - correction;
	}
}
