package app.selectbus;

import app.dialog.LoadingTextDialogFragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Supplies the loading dialog used by CharteredFragment, showing a "submitting" message.
 */
public final class LoadingDialogProvider extends Lambda<LoadingTextDialogFragment> implements Function0<LoadingTextDialogFragment> {
    public static final LoadingDialogProvider INSTANCE = new LoadingDialogProvider();

    public LoadingDialogProvider() {
        super(0);
    }

    @Override
    public final LoadingTextDialogFragment invoke() {
        return LoadingTextDialogFragment.Companion.newInstance("正在提交...");
    }
}
