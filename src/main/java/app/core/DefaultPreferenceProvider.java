/*
 * Supplies the default SharedPreferences of the application context as a no-argument function, so
 * PreferenceProperty can defer fetching preferences until its first read or write.
 */
package app.core;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import cn.dalrivex.shuntongbus.base.App;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultPreferenceProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final DefaultPreferenceProvider INSTANCE = new DefaultPreferenceProvider();

    public DefaultPreferenceProvider() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        return PreferenceManager.getDefaultSharedPreferences(App.companion.getContext());
    }
}
