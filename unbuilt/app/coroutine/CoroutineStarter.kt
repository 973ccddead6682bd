/*
 * Helpers that create coroutines and start them through the context's interceptor in cancellable
 * mode, with or without a receiver. Any exception thrown while creating or starting is first
 * passed to completion as a failure and then rethrown. The caller therefore sees it twice: once in
 * completion and once as a throw.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * 异常时以失败结果恢复continuation，并重新抛出该异常
 */
fun resumeWithException(continuation: Continuation<*>, e: Throwable): Nothing {
    // completion is resumed before the throw, so it observes the failure even though the exception
    // also escapes.
    continuation.resumeWith(Result.failure(e))
    // Returning Nothing lets each catch block below end its caller with this exception.
    throw e
}

/**
 * 以可取消方式用Unit恢复continuation，出错时交给completion处理
 */
fun resumeWithUnit(continuation: Continuation<Unit>, completion: Continuation<*>) {
    try {
        // Resumes with Unit, the value a freshly created or waiting continuation expects to start
        // or continue.
        continuation.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}

/**
 * 创建协程并以可取消方式启动，出错时交给completion处理
 */
fun <T> startCoroutine(block: suspend () -> T,
                       completion: Continuation<T>) {
    try {
        val continuation = block.createCoroutineUnintercepted(completion)
        // intercepted() wraps the new coroutine with the context's dispatcher, so the first step
        // may be dispatched instead of running on this thread.
        continuation.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}

/**
 * 带接收者创建协程并以可取消方式启动，取消时回调onCancellation
 */
fun <R, T> startCoroutineWithReceiver(
        block: suspend R.() -> T,
        receiver: R,    // 挂起函数的接收者
        completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null) {
    try {
        // The receiver is bound as the lambda's receiver, and onCancellation is handed to the
        // cancellable resume.
        val continuation = block.createCoroutineUnintercepted(receiver, completion)
        (continuation.intercepted()).resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}
