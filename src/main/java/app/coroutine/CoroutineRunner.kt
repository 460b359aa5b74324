@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import h9.h0_2
import h9.k1_2
import h9.r_2
import j9.s_2
import j9.t_2
import j9.y_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Runs [block] on the calling thread until it first suspends.
 * If it completes without suspending, or throws, [completion] is resumed with the outcome.
 */
internal fun <R, T> startWithReceiver(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    // Exceptions thrown before the first suspension go to completion instead of the caller, so the
    // caller sees the same outcome whether or not the block suspended.
    val completionContinuation = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = y_2.c(context, null)
        try {
            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, completionContinuation)
        } finally {
            // This sits in finally so the old value is put back whether the block returns,
            // suspends or throws.
            y_2.a(context, oldValue)
        }
    } catch (throwable: Throwable) {
        completionContinuation.resumeWith(Result.failure(throwable))
        return
    }
    // A suspended block resumes completion itself later, so resuming here would resume it twice.
    if (result === COROUTINE_SUSPENDED) {
        return
    }
    completionContinuation.resumeWith(Result.success(result as T))
}

/**
 * Runs [block] directly inside this scope coroutine.
 * Returns the unboxed result, or [COROUTINE_SUSPENDED] while the coroutine is still running.
 */
internal fun <T, R> s_2<T>.runInScope(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    l0()
    val result = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (throwable: Throwable) {
        r_2(throwable)
    }
    // The block suspended, so its result arrives later through this continuation.
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = N(result)
    if (state === k1_2.b) {
        return COROUTINE_SUSPENDED
    }
    return if (state is r_2) {
        val original = state.a
        val recovered = h
        if (h0_2.d() && recovered is CoroutineStackFrame) {
            throw t_2.a(original, recovered)
        } else {
            throw original
        }
    } else {
        k1_2.h(state)
    }
}
