/*
 * A no-argument function object that builds a new loading dialog with fixed login text;
 * LoginActivity uses its single INSTANCE as the lazy initializer for its dialog.
 */
package cn.dalrivex.shuntongbus.module.login;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.dialog.LoadingTextDialogFragment;

public final class LoginLoadingDialogFactory extends Lambda<LoadingTextDialogFragment> implements Function0<LoadingTextDialogFragment> {

    public static final LoginLoadingDialogFactory INSTANCE = new LoginLoadingDialogFactory();

    public LoginLoadingDialogFactory() {
        super(0);
    }

    @Override
    public final LoadingTextDialogFragment invoke() {
        return LoadingTextDialogFragment.Companion.newInstance(
            "正在登录...");
    }
}
