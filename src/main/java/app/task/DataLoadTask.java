/*
 * Loads data with a new DataLoader on whichever thread runs it, hands the result's data to owner,
 * then finishes owner. A null result skips both steps, and a Throwable is logged, not rethrown,
 * leaving owner unfinished.
 */
package app.task;

import android.content.Context;

import app.device.ErrorLogger;

import model.LoadResult;

import loader.DataLoader;

public class DataLoadTask implements Runnable {
    public final DataTarget owner;
    public final Context context;

    public DataLoadTask(DataTarget owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            LoadResult result = new DataLoader().load(context);
            if (result != null) {
                DataTarget.setResult(owner, result.getData());
                DataTarget.finish(owner);
            }
        } catch (Throwable tr) {
            ErrorLogger.log(tr);
        }
    }
}
