/*
 * A property read from a receiver of type T, through get(receiver), its getter, or by calling it
 * as a one-argument function.
 */
package app.metadata

public interface ReceiverProperty<in T : kotlin.Any, out V : kotlin.Any?> : app.metadata.PropertyDescriptor<V>, kotlin.Function1<T, V> {

  public abstract val getter: app.metadata.ReceiverProperty.ReceiverGetter<T, V>

  public abstract fun get(receiver: T): V

  public interface ReceiverGetter<in T : kotlin.Any, out V : kotlin.Any?> : app.metadata.PropertyDescriptor.PropertyAccessor<V>, kotlin.Function1<T, V> {
  }

}
