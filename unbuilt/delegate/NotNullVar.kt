/*
 * Read-write delegate holding a non-null value: reads throw IllegalStateException naming the
 * property until the first write, then return the latest value.
 */
package delegate

import app.metadata.PropertyDescriptor

class NotNullVar<T : Any> : ReadWriteDelegate<Any?, T> {

    private var value: T? = null

    override fun getValue(thisRef: Any?, property: PropertyDescriptor<*>): T {
        return value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
    }

    override fun setValue(thisRef: Any?, property: PropertyDescriptor<*>, value: T) {
        this.value = value
    }

}
