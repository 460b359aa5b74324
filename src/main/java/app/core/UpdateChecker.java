/*
 * Checks whether a newer release is published. It reads the installed version code, builds a
 * Retrofit service on the API base URL, and fetches the latest PublishInfo through Rx. It then
 * calls exactly one of onNewVersion, onNewestVersion or onError. Subscriptions are collected in
 * disposables so their owner can dispose them.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import api.ApiClient;
import api.ApiConfig;

import cn.dalrivex.shuntongbus.model.PublishInfo;
import cn.dalrivex.shuntongbus.net.PublishService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import util.RxUtils;

public final class UpdateChecker {
    public final CompositeDisposable disposables = new CompositeDisposable();

    public static final void handlePublishInfo(
            long currentVersion,
            Function1<? super PublishInfo, Unit> onNewVersion,
            Function0<Unit> onNewestVersion,
            PublishInfo publishInfo
    ) {
        // Only a strictly higher code counts as new: with 12 installed, 13 calls onNewVersion and
        // 12 calls onNewestVersion.
        if (publishInfo.getVersionCode() > currentVersion) {
            onNewVersion.invoke(publishInfo);
        } else {
            onNewestVersion.invoke();
        }
    }

    public static final void handleError(Function1 onError, Throwable error) {
        // Callers receive only the error's toString text, not the Throwable.
        onError.invoke(error.toString());
    }

    public final void checkForUpdate(
            Context context,
            Function1<? super PublishInfo, Unit> onNewVersion,
            Function0<Unit> onNewestVersion,
            Function1<? super String, Unit> onError
    ) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // On newer platforms this combines the major and minor version codes into one long.
            long versionCode = PackageInfoCompat.getLongVersionCode(packageInfo);

            String httpBaseUrl = ApiConfig.INSTANCE.getHttpBaseUrl();
            // A new Retrofit instance and HTTP client are built on every check. Retrofit consults
            // the converter factories in the order they are added.
            PublishService service = new Retrofit.Builder().baseUrl(httpBaseUrl)
                    .client(ApiClient.INSTANCE.createHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                    .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(PublishService.class);

            // The request runs under RxUtils.applySchedulers; success goes to handlePublishInfo
            // with the installed code, and failure to handleError.
            Disposable disposable = RxUtils.applySchedulers(service.getLatestVersionInfo())
                    .subscribe(
                            it -> handlePublishInfo(versionCode, onNewVersion, onNewestVersion, it),
                            error -> handleError(onError, error)
                    );
            RxUtils.addTo(disposable, this.disposables);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, no request is made and the error is
            // reported through onError in the same string form.
            onError.invoke(e.toString());
        }
    }
}
