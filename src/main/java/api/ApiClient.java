/*
 * Builds the OkHttp client for API calls, with a 10-second connect timeout, an interceptor that
 * adds a bearer token from AppSettings and reports 401 replies, and a body-level logger. The 401
 * listener is one static slot that every client shares. DateConverterFactory turns Date parameters
 * into strings for Retrofit.
 */
package api;

import app.core.AppSettings;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import kotlin.jvm.internal.DefaultConstructorMarker;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ApiClient {
    public static UnauthorizedListener unauthorizedListener = null;
    public static final ApiClient INSTANCE = new ApiClient();

    /**
     * Each call builds a new client. Interceptors run in the order added, so the auth interceptor
     * rewrites the request before the logger sees it, and the logger sees each response first on
     * the way back.
     */
    public final OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new AuthInterceptor());
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
        // keep the bearer token out of the log
        loggingInterceptor.redactHeader("Authorization");
        builder.addInterceptor(loggingInterceptor);
        return builder.build();
    }

    public final UnauthorizedListener getUnauthorizedListener() {
        return unauthorizedListener;
    }

    /**
     * The listener lives in one static field, so setting it replaces the earlier one for all
     * clients, and null turns 401 reporting off.
     */
    public final void setUnauthorizedListener(UnauthorizedListener listener) {
        unauthorizedListener = listener;
    }


    public static final class DateConverterFactory extends Converter.Factory {
        public static final Companion INSTANCE = new Companion(null);

        public static final class Companion {
            public Companion() {
            }

            /**
             * The marker argument is ignored; this just runs the no-argument constructor.
             */
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final Converter.Factory create() {
                return new DateConverterFactory();
            }
        }

        public static final class DateToStringConverter implements Converter<Date, String> {
            @Override
            public String convert(Date value) {
                // A fresh formatter per call means no formatter is shared between threads; the
                // pattern gives 24-hour time with two-digit fields in the default time zone.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(value);
            }
        }

        @Override
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Only the exact Date type matches; any other type, Date subclasses included, goes to
            // the base factory.
            if (Date.class.equals(type))
                return new DateToStringConverter();
            else
                return super.stringConverter(type, annotations, retrofit);
        }
    }

    public static interface UnauthorizedListener {
        void onUnauthorized(String token);
    }

    public final class AuthInterceptor implements Interceptor {
        public AuthInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder newRequestBuilder = request.newBuilder();
            AppSettings appSettings = AppSettings.INSTANCE;
            boolean hasToken = appSettings.getToken().length() > 0;
            // The header is added only for a non-empty token. An empty token sends the request
            // without Authorization.
            if (hasToken)
                newRequestBuilder.header("Authorization", "Bearer " + appSettings.getToken());

            Response response = chain.proceed(newRequestBuilder.build());
            // Any status other than 401 passes through untouched; a 401 response is still returned
            // to the caller after the listener runs.
            if (response.code() != 401) {
                return response;
            }
            if (ApiClient.INSTANCE.getUnauthorizedListener() != null) {
                UnauthorizedListener listener = ApiClient.INSTANCE.getUnauthorizedListener();
                // Reports the token value as read at this point, after the call finished.
                listener.onUnauthorized(appSettings.getToken());
            }
            return response;
        }
    }
}
