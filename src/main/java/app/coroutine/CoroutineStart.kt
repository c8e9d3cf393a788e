package app.coroutine

import b8.l1_2
import b8.s_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.g_2
import kotlinx.coroutines.internal.a0_2
import kotlinx.coroutines.internal.v_2

@Suppress("UNCHECKED_CAST")
fun <R, T> (suspend (R) -> T).startCoroutine(
    receiver: R,
    completion: Continuation<T>,
) {
    val actualCompletion = g_2.a(completion)
    val value: Any? = try {
        val context = completion.context
        // The value returned here is handed back in the finally block, so it is restored even when
        // starting throws.
        val oldValue = a0_2.c(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            a0_2.a(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A suspended coroutine resumes the completion itself later. Only an immediate result is
    // delivered here.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

fun <T, R> startUndispatchedOrReturn(
    coroutine: v_2<T>,
    receiver: R,
    block: suspend R.() -> T,
): Any? {
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        s_2(e)
    }
    return if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
        val state = coroutine.P(result)
        // the completion is still pending, so the caller suspends
        if (state === l1_2.b) COROUTINE_SUSPENDED
        else if (state is s_2) throw state.a
        else l1_2.h(state)
    }
}
