package app.util

/**
 * 当要添加的Throwable异常与自身异常相同,不执行任何操作
 *
 * @param receiver Throwable
 * @param exception Throwable
 */
internal class SuppressionHelpers : ThrowableExtensions() {

    /**
     * Delegates to addSuppressedSafe; passing the receiver itself does nothing.
     */
    fun addSuppressed(
        receiver: kotlin.Throwable,
        exception: kotlin.Throwable
    ): Unit = receiver.addSuppressedSafe(exception)


}
