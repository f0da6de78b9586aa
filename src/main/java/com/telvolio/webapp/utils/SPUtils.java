/*
 * Static helpers over one private SharedPreferences file named by FILE_NAME. put picks the typed
 * setter from the runtime type of the value, and get picks the typed getter from the type of the
 * default value. Every write goes through SharedPreferencesCompat, which calls Editor.apply
 * through reflection and falls back to commit.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public class SPUtils {
    /**
     * The constructor always throws, so the class can only be used through its static members.
     */
    public SPUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    /**
     * Every method opens this same file in MODE_PRIVATE, so keys written by put are seen by get,
     * remove, contains and getAll.
     */
    public static final String FILE_NAME = "share_data";

    /**
     * 保存数据，根据值的类型选择写入方式
     * @param context 上下文对象
     * @param key 键
     * @param obj 值
     */
    public static void put(Context context, String key, Object obj) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The first matching type wins. A value of any other type is stored as its toString text:
        // a Double 1.5 is stored as the String "1.5" and must be read back with a String default.
        // obj must not be null, because the last branch calls toString on it.
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else if (obj instanceof Set){
            // The cast is unchecked, so every element of the set must be a String.
            editor.putStringSet(key, (Set<String>) obj);
        } else {
            editor.putString(key, obj.toString());
        }
        // The edit is not saved until this call, so every write path must end here.
        SPUtils.SharedPreferencesCompat.apply(editor);
    }

    /**
     * 读取数据，根据默认值的类型选择读取方式
     * @param context 上下文对象
     * @param key 键
     * @param defaultObj 默认值
     * @return 保存的值，不存在时返回defaultObj
     */
    public static Object get(Context context, String key, Object defaultObj) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default's type decides the getter: get(ctx, "k", 0) calls getInt. If the key holds a
        // value of another type, the typed getter throws ClassCastException. A null default, or
        // one of any other type, returns null without reading the file.
        if (defaultObj instanceof String) {
            return sp.getString(key, (String) defaultObj);
        } else if (defaultObj instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof Float) {
            return sp.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Long){
            return sp.getLong(key,(Long)defaultObj);
        } else if (defaultObj instanceof Set){
            return sp.getStringSet(key,(Set<String>) defaultObj);
        }
        // This null means the default's type was not handled; it does not mean the key is absent.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     * @param context 上下文对象
     * @param key key值
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // Like put, removal only takes effect once the editor is applied or committed.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     * @param context 上下文对象
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     * @param context 上下文对象
     * @param key key
     * @return true or false
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // This is true for a key of any stored type, including one whose value get cannot read
        // back with a mismatched default.
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     * @param context 上下文对象
     * @return 所有键值对
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     *
     */
    private static class SharedPreferencesCompat {
        /**
         * This is resolved once, when the nested class is first initialized. It is null when
         * Editor has no public apply method, and then every write uses commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         * @return 返回查找到的apply方法，如果没有找到就返回null
         */
        private static Method findApplyMethod() {
            try {
                Class clazz = SharedPreferences.Editor.class;
                return clazz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到就使用apply执行，否则使用commit
         *
         * @param editor SP编辑对象
         */
        public static void apply(SharedPreferences.Editor editor) {
            // apply saves in the background, while commit writes synchronously. A failed
            // reflective call falls through to commit, so the edit is still saved.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
            editor.commit();
        }
    }

}
