package app.selectbus;

import app.dialog.LoadingTextDialogFragment;

import p6.a_2;

import q6.m_2;

/**
 * Supplies the loading dialog used by CharteredFragment, showing a "submitting" message.
 */
public final class LoadingDialogProvider extends m_2<LoadingTextDialogFragment> implements a_2<LoadingTextDialogFragment> {
    public static final LoadingDialogProvider INSTANCE = new LoadingDialogProvider();

    public LoadingDialogProvider() {
        super(0);
    }

    @Override
    public final LoadingTextDialogFragment invoke() {
        return LoadingTextDialogFragment.Companion.create("正在提交...");
    }
}
