/*
 * Builds a handler for the main thread, wrapped in AndroidHandlerDispatcher, and prefers an
 * asynchronous handler, whose messages are not held back by synchronization barriers. instance is
 * created once, on first use of the object; any failure while creating it leaves instance null
 * instead of throwing.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting

object MainHandler {
    val instance = runCatching {
        AndroidHandlerDispatcher(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    @VisibleForTesting
    fun createHandler(looper: Looper, async: Boolean) : Handler {
        if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above, the public createAsync factory is found and invoked by
                // reflection.
                return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
            } else {
                try {
                    // On older versions, the three-argument constructor is tried with async set to
                    // true; if it is missing, control reaches the plain handler below.
                    return Handler::class.java
                        .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
                        .newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // The async constructor is missing here; fall back to a plain handler.
                }
            }
        }
        return Handler(looper)
    }
}
