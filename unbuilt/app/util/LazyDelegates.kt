/*
 * Declares an open class that inherits kotlin.LazyKt__LazyJVMKt and adds no members of its own.
 */
package app.util

open class LazyDelegates : kotlin.LazyKt__LazyJVMKt()
