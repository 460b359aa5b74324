/*
 * Supplies a shared zero-argument function, INSTANCE, whose invoke does nothing and returns Unit;
 * MainActivity passes it to UpdateChecker as a callback.
 */
package cn.dalrivex.shuntongbus;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    public final void doNothing() {
    }

    // called when invoking the lambda
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }
}
