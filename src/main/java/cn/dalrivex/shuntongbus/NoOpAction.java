package cn.dalrivex.shuntongbus;

import d6.y_2;

import p6.a_2;

import q6.m_2;

/**
 * A shared stateless callback that takes no argument and has no effect.
 */
public final class NoOpAction extends m_2 implements a_2 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    public final void doNothing() {
    }

    // called when invoking the lambda
    public Object invoke() {
        doNothing();
        return y_2.a;
    }
}
