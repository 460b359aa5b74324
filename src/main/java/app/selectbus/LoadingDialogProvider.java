package app.selectbus;

import app.dialog.LoadingTextDialogFragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Supplies the loading dialog shown while a charter form or order is being submitted
 * (CharteredFragment, OrderEstimateActivity), showing a "submitting" message.
 */
public final class LoadingDialogProvider extends Lambda<LoadingTextDialogFragment> implements Function0<LoadingTextDialogFragment> {
    /**
     * Shared instance; each invoke still builds a new dialog.
     */
    public static final LoadingDialogProvider INSTANCE = new LoadingDialogProvider();

    public LoadingDialogProvider() {
        // Arity 0, matching Function0.
        super(0);
    }

    @Override
    public final LoadingTextDialogFragment invoke() {
        return LoadingTextDialogFragment.Companion.newInstance("正在提交...");
    }
}
