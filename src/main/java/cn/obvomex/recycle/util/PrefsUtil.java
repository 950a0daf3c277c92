/*
 * Wraps one private SharedPreferences file named "OBVOMEX_SP" behind static getters and setters
 * for booleans, strings and ints. getInstance opens the file through the application context and
 * stores it, with one shared editor, in static fields. Until getInstance has run once those fields
 * are null, so it must be called before any put or get.
 */
package cn.obvomex.recycle.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.obvomex.recycle.application.BaseApplication;

public class PrefsUtil {

    private static PrefsUtil              instance;
    private static SharedPreferences       preferences;
    private static SharedPreferences.Editor editor;
    private static String                  prefsName;

    static {
        prefsName = "OBVOMEX_SP";
    }

    private PrefsUtil(Context context) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static PrefsUtil getInstance() {
        if (instance == null) {
            instance = new PrefsUtil(BaseApplication.getInstance());
        }

        return instance;
    }

    public static void putBoolean(String key, boolean value) {
        // commit writes to disk synchronously on the calling thread; its success result is
        // discarded.
        editor.putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public static void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public static String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public static int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

}
