/*
 * Creates a coroutine dispatcher for the Android main thread, backed by an asynchronous handler
 * whose messages are not held back by synchronization barriers. The file-level suppression lets
 * this code construct the kotlinx HandlerContext type directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.HandlerDispatcher

object MainDispatchers {

    @JvmField
    val mainDispatcher: HandlerDispatcher? = runCatching {
        // runCatching turns any failure while creating the handler or the context into null, so
        // callers must allow for a missing dispatcher.
        HandlerContext(Looper.getMainLooper().asHandler(async = true))
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Creates a handler for this looper; an asynchronous one is built through reflection,
     * falling back to a plain handler when no suitable constructor exists.
     */
    @JvmStatic
    fun Looper.asHandler(async: Boolean): Handler {
        if (!async) return Handler(this)
        // From API 28 the static factory is called through reflection. Older releases try the
        // hidden constructor that takes a looper, a callback and an async flag. Only a missing
        // constructor falls back to a synchronous handler.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, this) as Handler
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                ).newInstance(this, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(this)
            }
        }
    }
}
