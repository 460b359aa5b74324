/*
 * Keeps six app-wide settings in the default SharedPreferences and exposes them as typed getters
 * and setters on one shared instance. The static block builds one PreferenceProperty per setting,
 * with its storage key and default. It pairs each with a property reference by array index. Every
 * accessor forwards to its PreferenceProperty, which reads or writes the key on each call instead
 * of caching it.
 */
package app.core;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AppSettings {
    public static final AppSettings INSTANCE;
    /**
     * Index 0 is token, 1 showPrivacy, 2 lastShowUpdate, 3 lastReadNotifyId, 4 notifyUnReadCount
     * and 5 reportUnReadCount; each accessor below passes the matching entry.
     */
    public static final KProperty<Object>[] properties;
    public static final PreferenceProperty<Integer> lastReadNotifyIdPref;
    public static final PreferenceProperty<String> lastShowUpdatePref;
    public static final PreferenceProperty<Integer> notifyUnReadCountPref;
    public static final PreferenceProperty<Integer> reportUnReadCountPref;
    public static final PreferenceProperty<Boolean> showPrivacyPref;
    public static final PreferenceProperty<String> tokenPref;

    static {
        KProperty<Object>[] refs = new KProperty[6];
        refs[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "token", "getToken()Ljava/lang/String;", 0));
        refs[1] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "showPrivacy", "getShowPrivacy()Z", 0));
        refs[2] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "lastShowUpdate", "getLastShowUpdate()Ljava/lang/String;", 0));
        refs[3] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "lastReadNotifyId", "getLastReadNotifyId()I", 0));
        refs[4] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "notifyUnReadCount", "getNotifyUnReadCount()I", 0));
        refs[5] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "reportUnReadCount", "getReportUnReadCount()I", 0));
        properties = refs;
        INSTANCE = new AppSettings();
        // An unset token reads as the empty string, which UserSession.isLoggedIn treats as logged
        // out.
        tokenPref = new PreferenceProperty<>("token", "");
        // The stored key is show_privacy2, not the property name, and an unset value reads as
        // true.
        showPrivacyPref = new PreferenceProperty<>("show_privacy2", Boolean.TRUE);
        lastShowUpdatePref = new PreferenceProperty<>("last_show_update", "");
        // The boxed Integer default makes PreferenceProperty use getInt and putInt for this key
        // and the next two, so an unset counter reads as 0.
        lastReadNotifyIdPref = new PreferenceProperty<>("last_read_notify_id", 0);
        notifyUnReadCountPref = new PreferenceProperty<>("notify_un_read_count", 0);
        reportUnReadCountPref = new PreferenceProperty<>("report_un_read_count", 0);
    }

    public final int getLastReadNotifyId() {
        // PreferenceProperty ignores the reference it is given, so only the key picks the stored
        // value; the boxed result is unboxed here.
        return lastReadNotifyIdPref.getValue(this, properties[3]).intValue();
    }

    public final String getLastShowUpdate() {
        return lastShowUpdatePref.getValue(this, properties[2]);
    }

    public final int getNotifyUnReadCount() {
        return notifyUnReadCountPref.getValue(this, properties[4]).intValue();
    }

    public final int getReportUnReadCount() {
        return reportUnReadCountPref.getValue(this, properties[5]).intValue();
    }

    public final boolean getShowPrivacy() {
        return showPrivacyPref.getValue(this, properties[1]).booleanValue();
    }

    public final String getToken() {
        return tokenPref.getValue(this, properties[0]);
    }

    public final void setLastReadNotifyId(int number) {
        lastReadNotifyIdPref.setValue(this, properties[3], number);
    }

    public final void setLastShowUpdate(String value) {
        lastShowUpdatePref.setValue(this, properties[2], value);
    }

    public final void setNotifyUnReadCount(int number) {
        notifyUnReadCountPref.setValue(this, properties[4], number);
    }

    public final void setReportUnReadCount(int number) {
        reportUnReadCountPref.setValue(this, properties[5], number);
    }

    public final void setShowPrivacy(boolean value) {
        showPrivacyPref.setValue(this, properties[1], value);
    }

    /**
     * Passing null throws IllegalArgumentException from writePreference, because null matches none
     * of its type checks; UserSession.logout stores the empty string instead.
     */
    public final void setToken(String value) {
        tokenPref.setValue(this, properties[0], value);
    }
}
