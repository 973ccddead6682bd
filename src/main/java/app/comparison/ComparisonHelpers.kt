/*
 * Provides a null-tolerant comparison and a typed view of the shared NaturalOrder comparator.
 */
package app.comparison

import java.util.Comparator

open class ComparisonHelpers {

    fun <T : Comparable<*>> compare(a: T?, b: T?): Int {
        // The same reference, including two nulls, gives 0; otherwise null sorts first, so
        // compare(null, 5) is -1 and compare(5, null) is 1.
        if (a === b) return 0
        if (a == null) return -1
        if (b == null) return 1
        @Suppress("UNCHECKED_CAST")
        a as Comparable<Any?>
        return a.compareTo(b)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrder as Comparator<T>

}
