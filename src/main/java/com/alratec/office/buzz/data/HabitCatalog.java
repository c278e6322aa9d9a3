/*
 * Loads habit definitions and picks the next habit to suggest. readHabits parses the bundled
 * habits XML into Habit objects, and loadHabitNames turns their codes into localized names kept in
 * a static map that getHabitName serves. An instance reads active habits from HabitStore and, in
 * pickRandomHabit, passes them to HabitsRandomizer together with recent ids from the habits log.
 */
package com.alratec.office.buzz.data;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.alratec.office.buzz.Habit;
import com.alratec.office.buzz.HabitsRandomizer;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HabitCatalog {
    private HabitSource source;
    private Context context;
    /**
     * Maps code to localized name; null until loadHabitNames runs, and shared by all instances.
     */
    private static Map habitNames;

    public HabitCatalog(Context context) {
        this.source = new HabitStore(context);
        this.context = context;
    }

    /**
     * Linear scan that returns the first habit with the id, or null when none matches.
     */
    public static Habit findHabit(Habit[] habits, int id) {
        int length = habits.length;
        for(int i = 0; i < length; i++){
            Habit habit = habits[i];
            if (habit.id == id){
                return habit;
            }
        }
        return null;
    }

    /**
     * Returns null for a null code, before loadHabitNames has run, or when the code had no string
     * resource.
     */
    public static String getHabitName(String habit) {
        return habit == null || habitNames == null || !habitNames.containsKey(habit) ? null : (String)habitNames.get(habit);
    }

    public static void loadHabitNames(Context context) {
        List<Habit> habits = readHabits(context);
        habitNames = new HashMap<String, String>(habits.size());
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        for (Habit habit : habits) {
            // code is looked up as a string resource name. Id 0 means there is no such
            // resource, and the habit is skipped.
            int resourceId = resources.getIdentifier(habit.code, "string", packageName);
            if (resourceId != 0) {
                String value = resources.getString(resourceId);
                if (value != null) {
                    habitNames.put(habit.code, value);
                }
            }
        }
    }

    /**
     * Each habit element becomes a Habit with ids 1, 2, 3 in document order and a null name;
     * active is true only for the text true, in any case. Either parser exception is printed and
     * null is returned instead of a partial list.
     */
    public static List readHabits(Context context) {
        List habits = null;

        try {
            habits = new ArrayList<Habit>();
            int id = 0;
            XmlResourceParser parser = context.getResources().getXml(R.xml.data_habits);
            if (parser == null) {
                throw new NullPointerException("Can't get habits xml parser");
            }

            // Only start tags named habit are acted on; next() moves one event forward on each
            // pass until the document ends.
            while(parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch(parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("habit")) {
                            ++id;
                            String code = parser.getAttributeValue(null, "code");
                            int duration = Integer.parseInt(parser.getAttributeValue(null, "duration"));
                            float rating = Float.parseFloat(parser.getAttributeValue(null, "rating"));
                            boolean active = Boolean.parseBoolean(parser.getAttributeValue(null, "active"));
                            habits.add(new Habit(id, null, code, duration, rating, active));
                        }
                }

                parser.next();
            }

            parser.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            habits = null;
        } catch (IOException e) {
            e.printStackTrace();
            habits = null;
        }

        return habits;
    }

    private int[] getRecentHabitIds() {
        HabitLogDb db = new HabitLogDb(this.context);
        // Habit ids logged after Time.today(0, 0), passed to the picker.
        return db.getHabitIdsSince(Time.today(0, 0));
    }

    public Habit[] getHabits() {
        return this.source.getActiveHabits();
    }

    /**
     * Returns null when the source gives no active habits or null; otherwise the randomizer
     * chooses among them, given the ids already logged.
     */
    public Habit pickRandomHabit() {
        Habit[] habits = this.getHabits();
        Habit option;
        if (habits != null && habits.length != 0) {
            option = HabitsRandomizer.getRandom(habits, this.getRecentHabitIds());
            Log.d("office.buzz", "Next random action: " + option.name);
        } else {
            Log.w("office.buzz", "No habits selected");
            option = null;
        }

        return option;
    }
}
