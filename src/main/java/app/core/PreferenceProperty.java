/*
 * Binds one SharedPreferences key and default to a delegated property. Reads and writes go
 * straight to the default preferences, fetched lazily through DefaultPreferenceProvider. The
 * runtime type of the default or the new value chooses the typed getter or putter. Only Long,
 * Integer, String, Boolean and Float are supported.
 */
package app.core;

import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class PreferenceProperty<T> implements ReadWriteProperty<Object, T> {
    public final T defaultValue;
    public final String key;
    /**
     * Resolved on the first read or write, not at construction, so building a property does not
     * touch the context.
     */
    public final Lazy prefsLazy;

    public PreferenceProperty(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.prefsLazy = LazyKt.lazy(DefaultPreferenceProvider.INSTANCE);
    }

    /**
     * This T shadows the class parameter. For example, a default of Integer 0 selects getInt, and
     * a missing key then returns 0. A null or unsupported default reaches the exception.
     */
    public final <T> T readPreference(String key, T defaultValue) {
        SharedPreferences prefs = getPrefs();
        Object value;
        if (defaultValue instanceof Long) {
            value = prefs.getLong(key, ((Number) defaultValue).longValue());
        } else if (defaultValue instanceof Integer) {
            value = prefs.getInt(key, ((Number) defaultValue).intValue());
        } else if (defaultValue instanceof String) {
            value = prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = prefs.getFloat(key, ((Number) defaultValue).floatValue());
        } else {
            throw new IllegalArgumentException("This type can't be read from Preferences");
        }
        return (T) value;
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) this.prefsLazy.getValue();
    }

    @Override
    public T getValue(Object thisRef, KProperty<?> property) {
        return readPreference(this.key, this.defaultValue);
    }

    @Override
    public void setValue(Object thisRef, KProperty<?> property, T value) {
        writePreference(this.key, value);
    }

    public final <T> void writePreference(String key, T value) {
        // Each write opens its own editor, and apply commits it to memory at once and to disk
        // asynchronously.
        SharedPreferences.Editor prefs = getPrefs().edit();
        if (value instanceof Long) {
            prefs.putLong(key, ((Number) value).longValue());
        } else if (value instanceof Integer) {
            prefs.putInt(key, ((Number) value).intValue());
        } else if (value instanceof String) {
            prefs.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            prefs.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            prefs.putFloat(key, ((Number) value).floatValue());
        } else {
            // A null value also lands here, since null fails every instanceof check.
            throw new IllegalArgumentException("This type can't be saved into Preferences");
        }
        prefs.apply();
    }
}
