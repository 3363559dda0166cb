/*
 * Wraps one private SharedPreferences file, opened by name through the application context, and
 * stores or reads values by key; the runtime type of the value, or of the default when reading,
 * picks the typed setter or getter.
 */
package com.galvovo.student.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvovo.student.im.base.IMStudentApplication;

/**
 * One named SharedPreferences file; values are read back as the type of their default.
 */
public class SPUtil {
    private final SharedPreferences sp;

    public SPUtil(String name) {
        sp = IMStudentApplication.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer, Long and Float keep their own type; anything else, such as a Double, is
     * stored as its toString text, and null as a null string. apply() writes in the background
     * without waiting.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * A null or String default reads a string, and any other default type fails the String cast.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
