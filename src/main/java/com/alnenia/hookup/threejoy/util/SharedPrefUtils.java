package com.alnenia.hookup.threejoy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.annotation.FieldMapping;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPrefUtils {
    public static void removePref (String prefName, String prefKey) {
        SharedPreferences.Editor editor = ThreeJoyApp.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.remove(prefKey);
        editor.apply();
    }

    /**
     * Only the named file is cleared; nested object files written by saveFields remain.
     */
    public static void clearPrefs (String prefName) {
        SharedPreferences.Editor editor = ThreeJoyApp.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    public static Map<String, ?> getAllPrefs(String prefName) {
        SharedPreferences prefs = ThreeJoyApp.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getAll();
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getStringPref(String prefName, String prefKey) {
        SharedPreferences prefs = ThreeJoyApp.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getString(prefKey, null);
    }

    /**
     * Returns 0 when the key is absent, the same as a stored 0; a key stored with another type
     * makes SharedPreferences throw ClassCastException.
     */
    public static long getLongPref(String prefName, String prefKey) {
        SharedPreferences prefs = ThreeJoyApp.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getLong(prefKey, 0);
    }

    /**
     * Returns 0 when the key is absent, so absence and a stored 0 look alike.
     */
    public static int getIntPref(String prefName, String prefKey) {
        SharedPreferences prefs = ThreeJoyApp.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getInt(prefKey, 0);
    }

    public static void putStringPref(String prefName, String prefKey, String prefValue) {
        SharedPreferences.Editor editor = ThreeJoyApp.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putString(prefKey, prefValue);
        editor.apply();
    }

    public static void putLongPref(String prefName, String prefKey, long prefValue) {
        SharedPreferences.Editor editor = ThreeJoyApp.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putLong(prefKey, prefValue);
        editor.apply();
    }

    public static void putIntPref(String prefName, String prefKey, int prefValue) {
        SharedPreferences.Editor editor = ThreeJoyApp.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putInt(prefKey, prefValue);
        editor.apply();
    }

    /**
     * Only Integer, Long, Float, String, Boolean and Set values are written; any other type is
     * dropped without error. A Set is stored as a string set, so it must hold strings.
     */
    public static void putValues(String prefName, Map<String, ?> keyValueMap) {
        // All entries go into one editor and are written by the single apply at the end.
        SharedPreferences.Editor editor = ThreeJoyApp.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        for (String key : keyValueMap.keySet()) {
            Object val = keyValueMap.get(key);
            if (val instanceof Integer) {
                editor.putInt(key, (Integer) val);
            } else if (val instanceof Long) {
                editor.putLong(key, (Long) val);
            } else if (val instanceof Float) {
                editor.putFloat(key, (Float) val);
            } else if (val instanceof String) {
                editor.putString(key, (String) val);
            } else if (val instanceof Boolean) {
                editor.putBoolean(key, (Boolean) val);
            } else if (val instanceof Set) {
                editor.putStringSet(key, (Set) val);
            }
        }
        editor.apply();
    }

    /**
     * Fills the annotated fields of entity from the named file, reading all entries once; a
     * failure on one field is printed and that field keeps its value.
     */
    public static void loadFields(String prefName, Object entity) {
        if (AppUtils.isEmpty(entity)) {
            return;
        }
        Map<String, ?> values = getAllPrefs(prefName);

        for (Field fld : entity.getClass().getDeclaredFields()) {
            FieldMapping mapping = fld.getAnnotation(FieldMapping.class);
            if (mapping != null) {
                try {
                    switch (mapping.type()) {
                        case "list":
                            // Each list item is passed to the entity method named by listAddFunc,
                            // which must take one String, as its toString; reading stops at the
                            // first missing index.
                            Method initList = entity.getClass()
                                    .getDeclaredMethod(mapping.listAddFunc(),
                                            String.class);
                            // Items are added in their saved order, "<key>__0" first.
                            for (int i = 0; values.containsKey(mapping.key() + "__" + i); i++) {
                                initList.invoke(entity, values.get(mapping.key() + "__" + i).toString());
                            }
                            break;
                        case "object":
                            // objClass needs an accessible no-argument constructor; the new
                            // instance is loaded from the nested file and assigned even when that
                            // file is empty.
                            Object fldObj = mapping.objClass().newInstance();
                            loadFields("sp_prefix_" + prefName + "_" + mapping.key(), fldObj);
                            fld.set(entity, fldObj);
                            break;
                        default:
                            if (values.containsKey(mapping.key())) {
                                // The stored object is assigned as is, so its stored type must fit
                                // the field or fld.set throws and the field stays unchanged.
                                fld.set(entity, values.get(mapping.key()));
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rewrites the named file from the annotated fields of entity; an empty entity clears the file
     * instead.
     */
    public static void saveFields(String prefName, Object entity) {
        if (AppUtils.isEmpty(entity)) {
            clearPrefs(prefName);
            return;
        }
        Map<String, Object> params = new HashMap<>();

        for (Field fld : entity.getClass().getDeclaredFields()) {
            FieldMapping mapping = fld.getAnnotation(FieldMapping.class);
            if (mapping != null) {
                try {
                    Object value = fld.get(entity);
                    switch (mapping.type()) {
                        case "list":
                            if (value instanceof List) {
                                // Items are stored as "<key>__0", "<key>__1" and so on; item types
                                // putValues does not accept are not stored.
                                for (int i = 0; i < ((List) value).size(); i ++) {
                                    params.put(mapping.key() +
                                            "__" + i, ((List) value).get(i));
                                }
                            }
                            break;
                        case "object":
                            // Nested objects go to their own file; a value AppUtils.isEmpty treats
                            // as empty clears that file through the recursive call.
                            saveFields("sp_prefix_" + prefName + "_" + mapping.key(), value);
                            break;
                        default:
                            if (value != null) {
                                params.put(mapping.key(), value);
                            }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // The file is cleared and refilled only when something was collected, so an entity with
        // every field null leaves the old entries in place. The clear is applied before the new
        // values, so keys no longer produced vanish: a list shrinking from three items to two
        // loses "<key>__2".
        if (params.size() > 0) {
            clearPrefs(prefName);
            putValues(prefName, params);
        }
    }

    /**
     * Clears the nested file of each "object" field declared on clazz, one level deep; deeper
     * nested files and the parent file are untouched.
     */
    public static void clearNestedPrefs(String prefName, Class clazz) {
        if (AppUtils.isEmpty(clazz)) {
            return;
        }
        for (Field fld : clazz.getDeclaredFields()) {
            FieldMapping mapping = fld.getAnnotation(FieldMapping.class);
            if (mapping != null && "object".equals(mapping.type())) {
                clearPrefs("sp_prefix_" + prefName + "_" + mapping.key());
            }
        }
    }

    /**
     * Saves one field without clearing the rest of the file.
     */
    public static void saveField(String prefName, Object entity, String fieldName) {
        if (AppUtils.isEmpty(entity) || AppUtils.isEmpty(fieldName)) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>();
            // getDeclaredField finds only fields declared on the entity's own class; an unknown
            // name throws and is logged below.
            Field fld = entity.getClass().getDeclaredField(fieldName);
            FieldMapping mapping = fld.getAnnotation(FieldMapping.class);
            if (mapping != null) {
                Object value = fld.get(entity);
                switch (mapping.type()) {
                    case "list":
                        // the items of a longer earlier list go too
                        for (String key : getAllPrefs(prefName).keySet()) {
                            if (key.startsWith(mapping.key() + "__")) {
                                removePref(prefName, key);
                            }
                        }
                        if (value instanceof List) {
                            for (int i = 0; i < ((List) value).size(); i++) {
                                params.put(mapping.key() +
                                        "__" + i, ((List) value).get(i));
                            }
                        }
                        break;
                    case "object":
                        saveFields("sp_prefix_" + prefName + "_" + mapping.key(), value);
                        break;
                    default:
                        if (value != null) {
                            params.put(mapping.key(), value);
                        } else {
                            // A null plain value removes its key, so a later loadFields leaves
                            // that field as it was.
                            removePref(prefName, mapping.key());
                        }
                        break;
                }
            }
            // params is only filled inside the mapping branch, so mapping is non-null here.
            if (params.size() > 0) {
                removePref(prefName, mapping.key());
                putValues(prefName, params);
            }
        } catch (Exception e) {
            Log.e("SharedPref", "Error when store " + fieldName, e);
        }
    }
}
