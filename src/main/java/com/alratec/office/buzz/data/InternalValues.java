/*
 * Keeps small internal values, a version number and the next cleanup time, in the private
 * internalValues preferences. init runs the startup work and ends with a check that may delete
 * habit log entries older than 365 days.
 */
package com.alratec.office.buzz.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.UsageTracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InternalValues {
    
    /**
     * Has minute precision, so seconds are dropped when the next cleanup time is written and read
     * back.
     */
    public static DateFormat dateFormat = new  SimpleDateFormat ("yyyy.MM.dd HH:mm");
    
    public static int getVersion(Context context){
        SharedPreferences sp =  getPreferences(context);
        return sp.getInt("version", 0);
    }
    
    public static void setVersion(Context context, int version){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt("version", version);
        editor.commit();
    }
 
    /** Runs the periodic cleanup once its scheduled time has passed. */
    public static void rollCleanup(Context context, Date now){
        // The first run only schedules a cleanup one day ahead. After that, the next time moves
        // one day on from the stored time, not from now. For example, a stored Monday 10:00
        // checked on Thursday 8:00 runs the cleanup and stores Tuesday 10:00, which is still past,
        // so the following call cleans again.
        Date nextCleanup = getNextCleanup(context);
        if (nextCleanup == null){
            setNextCleanup(context, Time.shiftDays(now, 1));
        } else if (nextCleanup.before(now)){
            new HabitLogDb(context).truncateBefore(Time.shiftDays(now, -365));
            setNextCleanup(context, Time.shiftDays(nextCleanup, 1));
        }
        
    }
    
    public static void init(Context context, boolean updateState){
        UsageTracker.init(context);
        HabitCatalog.loadHabitNames(context);
        // With updateState, stored times from an earlier day move to today. The cleanup check
        // runs either way.
        if (updateState){
            new PrefsBuzzStore(context).updateOutdated();
        }
        rollCleanup(context, new Date());
    }

    /**
     * A missing or unparseable value returns null, which makes rollCleanup schedule afresh from
     * now.
     */
    private static Date getNextCleanup(Context context) {
        SharedPreferences sp =  getPreferences(context);
        String dateStr = sp.getString("nextCleanup", null);
        if (dateStr != null){
            try {
                return dateFormat.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    
    private static void setNextCleanup(Context context, Date date) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("nextCleanup", dateFormat.format(date));
        editor.commit();
    }
    

    
    private static SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences("internalValues", Context.MODE_PRIVATE);
    }


}
