/*
 * A singleton comparator that calls b.compareTo(a), which flips natural order; reversed() returns
 * NaturalOrder.
 */
package app.comparison

import java.util.Comparator

internal object ReverseOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
