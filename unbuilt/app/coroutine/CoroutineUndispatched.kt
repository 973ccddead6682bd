/*
 * Starts coroutines on the calling thread without dispatching, and separately runs a block
 * directly inside a ScopeCoroutine. Each starter installs the completion's thread context around
 * the first step and restores it afterwards. If the block finishes without suspending, its value
 * goes to completion at once; a thrown exception goes to completion as a failure instead of
 * propagating. undispatchedResult instead returns the value to its caller, or COROUTINE_SUSPENDED
 * when the caller must wait.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * 不经调度，直接在当前线程启动协程
 */
fun <T> startCoroutineUndispatched(
    block: suspend () -> T,
    completion: Continuation<T>
) {
    // A debug probe may wrap completion here, so every later resume uses the returned
    // continuation.
    val actualCompletion = probeCoroutineCreated(completion) // 协程创建追踪
    val result = try {
        val context = completion.context
        // updateThreadContext returns the previous thread-local state, which the finally block
        // hands back to restoreThreadContext even when the block throws.
        @kotlin.Suppress("UNCHECKED_CAST")
        updateThreadContext(context, null).run {
            // Calling the suspend lambda as a plain function with the continuation appended runs
            // its body up to the first suspension point on this thread.
            try {
                (block as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
            } finally {
//                恢复原先设置
                restoreThreadContext(context, this)
            }
        }
    } catch (e: Throwable) {
        // Exceptions from the first step go to completion instead of the caller; the return skips
        // the success path.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }

    // COROUTINE_SUSPENDED means the block will resume completion itself later; any other value is
    // the finished result and is delivered now.
    @kotlin.Suppress("UNCHECKED_CAST")
    if (result !== COROUTINE_SUSPENDED) actualCompletion.resumeWith(Result.success(result as T))
}

/**
 * 不经调度，直接在当前线程以receiver为接收者启动协程
 */
fun <R, T> startCoroutineUndispatchedWithReceiver(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion) // 协程创建追踪
    val result = try {
        val context = completion.context
        // Same as startCoroutineUndispatched, except that receiver is passed as the lambda's first
        // argument.
        @kotlin.Suppress("UNCHECKED_CAST")
        updateThreadContext(context, null).run {
            try {
                (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
            } finally {
//                恢复原先设置
                restoreThreadContext(context, this)
            }
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }

    @kotlin.Suppress("UNCHECKED_CAST")
    if (result !== COROUTINE_SUSPENDED) actualCompletion.resumeWith(Result.success(result as T))
}

/**
 * 在receiver中直接执行block并返回结果，挂起或仍需等待子协程时返回COROUTINE_SUSPENDED
 */
fun <T, R> undispatchedResult(
    receiver: ScopeCoroutine<T>,
    value: R,
    block: suspend (R) -> T
): Any? {
    // receiver is passed as the block's continuation, so a later resume completes the scope
    // coroutine directly.
    val result = try {
        @kotlin.Suppress("UNCHECKED_CAST")
        (block as Function2<R, Continuation<T>, Any?>).invoke(value, receiver)
    } catch (e: Throwable) {
        // A thrown exception becomes a completion state, so it passes through makeCompletingOnce
        // like a normal result.
        CompletedExceptionally(e)
    }
    return if (result === COROUTINE_SUSPENDED) {
        COROUTINE_SUSPENDED
    } else {
        // COMPLETING_WAITING_CHILDREN means child coroutines are still running, so the caller is
        // told to suspend until they finish.
        val state = receiver.makeCompletingOnce(result)
        if (state === COMPLETING_WAITING_CHILDREN) {
            COROUTINE_SUSPENDED
        } else if (state is CompletedExceptionally) {
            // Failures, including those thrown by the block, are rethrown to the caller.
            throw state.cause
        } else {
            // Removes any internal state box and returns the plain result value.
            state.unboxState()
        }
    }
}
