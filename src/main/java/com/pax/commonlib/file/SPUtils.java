/*
 * Reads typed values from one private SharedPreferences file, picking the getter by the runtime
 * type of the caller's default.
 */
package com.pax.commonlib.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @desc SharedPreferences 读取
 */

public class SPUtils {

    private final SharedPreferences mSp;

    public SPUtils(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, read with the type of the default.
     */
    public Object get(String key, Object defaultObject) {
        // For example, get("count", 5) reads an int and returns an Integer. A Double or any other
        // type falls through to getString with its text, and a null default reads a string with
        // null as the default.
        if (defaultObject instanceof Boolean) {
            return mSp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return mSp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return mSp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return mSp.getFloat(key, (Float) defaultObject);
        }
        return mSp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
