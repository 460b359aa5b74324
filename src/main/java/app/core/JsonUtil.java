package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class JsonUtil {
    public static final JsonUtil INSTANCE = new JsonUtil();
    /**
     * One Gson instance is shared by all callers and by the update checker's Retrofit converter.
     */
    public static final Gson gson;

    public final <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public final Gson getGson() {
        return gson;
    }

    public final String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public final <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    static {
        // Null fields are written out; dates use this pattern, to whole seconds with no time zone.
        gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    }
}
