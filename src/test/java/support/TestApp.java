package support;

import api.SocketManager;

import app.core.AppSettings;
import app.core.DefaultPreferenceProvider;
import app.core.PreferenceProperty;

import backend.BackendServer;

import cn.dalrivex.shuntongbus.base.App;

import java.lang.reflect.Field;

import kotlin.LazyKt;

/**
 * The Application of every Robolectric test (robolectric.properties): the replacement backend's
 * addresses are set before App opens the notify socket, which reads them once through api.ApiConfig,
 * and the settings and the socket's listeners are this test's, as in a new process, not an earlier test's.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        BackendServer.startForTests();
        try {
            Field lazy = PreferenceProperty.class.getField("prefsLazy");
            lazy.setAccessible(true);
            for (Field field : AppSettings.class.getFields()) {
                if (field.get(null) instanceof PreferenceProperty) {
                    lazy.set(field.get(null), LazyKt.lazy(DefaultPreferenceProvider.INSTANCE));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Pages of earlier tests are never paused: they leave the app-wide notify socket's listeners here.
        SocketManager.INSTANCE.getListeners().clear();
        super.onCreate();
    }
}
