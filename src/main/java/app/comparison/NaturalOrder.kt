/*
 * A singleton comparator that uses each value's compareTo; reversed() returns the ReverseOrder
 * singleton instead of building a wrapper.
 */
package app.comparison

import java.util.Comparator

internal object NaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrder
}
