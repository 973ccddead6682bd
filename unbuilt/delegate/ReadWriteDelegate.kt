/*
 * Get and set operations a delegate implements, given the owner and a PropertyDescriptor.
 */
package delegate

import app.metadata.PropertyDescriptor

interface ReadWriteDelegate<in T, V : Any> {

    operator fun getValue(thisRef: T, property: PropertyDescriptor<*>): V

    operator fun setValue(thisRef: T, property: PropertyDescriptor<*>, value: V)
}
