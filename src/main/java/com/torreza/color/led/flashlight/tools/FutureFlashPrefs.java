/*
 * Wraps one private SharedPreferences file behind a process-wide single instance. Its int and
 * boolean getters default to 0 and false, and its setters commit each value at once.
 */
package com.torreza.color.led.flashlight.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class FutureFlashPrefs {

    private final SharedPreferences sharedPrefs;
    private static FutureFlashPrefs futureFlashPrefs;

    private FutureFlashPrefs(Context context, String name){
        this.sharedPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The first call fixes the file name. Later calls return that same instance, whatever name
     * they pass.
     */
    public static FutureFlashPrefs getInstance(Context context, String name){
        if (futureFlashPrefs == null){
            futureFlashPrefs = new FutureFlashPrefs(context, name);
        }
        return futureFlashPrefs;
    }

    public int getIntPrefs(String key){
        if(sharedPrefs !=null){
            return sharedPrefs.getInt(key,0);
        }else {
            return 0;
        }
    }

    public void saveIntPrefs(String key, int value){
            // commit() writes to disk on the calling thread before it returns.
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt(key, value);
            editor.commit();
    }

    public Boolean getBooleanPrefs(String key){
        if(sharedPrefs !=null){
            return  sharedPrefs.getBoolean(key, false);
        }else {
            return false;
        }
    }

    public void saveBooleanPrefs(String key, Boolean  value){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
