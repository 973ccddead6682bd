/*
 * Builds a Kotlin Pair from two values through Pairs.create instead of calling the constructor
 * directly.
 */
package app.util

object Pairs {

    fun <A, B> create(first: A, second: B) = Pair(first, second)
}
