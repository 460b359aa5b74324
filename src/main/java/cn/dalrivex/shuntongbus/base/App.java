package cn.dalrivex.shuntongbus.base;

import android.app.Application;
import android.content.Context;

import api.SocketManager;

/**
 * The Application (manifest android:name). It keeps the application context for the helpers that
 * have none of their own: preferences, file storage, image views made in adapters. It keeps the
 * notify socket open while the app runs.
 */
public class App extends Application {
    public static final Companion companion = new Companion();
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SocketManager.INSTANCE.startWatchdog();
    }

    public static final class Companion {
        public final Context getContext() {
            return context;
        }
    }
}
