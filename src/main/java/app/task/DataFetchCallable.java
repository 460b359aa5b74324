/*
 * Adapts DataFetcher.fetchData to a Callable so it can run on an executor, storing the fetcher,
 * context and params it needs. call returns the fetched String as a raw Object.
 */
package app.task;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class DataFetchCallable implements Callable {
    public final DataFetcher fetcher;
    public final Context context;
    public final HashMap params;

    public DataFetchCallable(DataFetcher fetcher, Context context, HashMap params) {
        this.fetcher = fetcher;
        this.context = context;
        this.params = params;
    }

    public String fetch() throws Exception {
        return DataFetcher.fetchData(fetcher, context, params);
    }

    @Override
    public Object call() throws Exception {
        return fetch();
    }
}
