/*
 * Factory for a delegate whose reads throw until a value is set.
 */
package delegate

object NotNullDelegates {
    fun <T : Any> notNull(): ReadWriteDelegate<Any?, T> {
        return NotNullVar()
    }
}
