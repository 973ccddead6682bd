/*
 * A property read through a receiver of type T, combining ReceiverProperty with
 * PropertyDescriptor.
 */
package app.metadata

public interface MemberProperty<in T : kotlin.Any, out V : kotlin.Any?> : app.metadata.ReceiverProperty<T, V>, app.metadata.PropertyDescriptor<V> {
}
