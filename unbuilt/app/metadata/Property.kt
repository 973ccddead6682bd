/*
 * A property without a receiver. It is readable through get(), through its getter, or by calling
 * it as a no-argument function; delegate may be null.
 */
package app.metadata

public interface Property<out V : kotlin.Any?> : app.metadata.PropertyDescriptor<V>, kotlin.Function0<V> {
  public abstract fun get(): V

  public abstract val delegate: kotlin.Any?
  public abstract val getter: app.metadata.Property.Getter<V>

  public interface Getter<out V : kotlin.Any?> : app.metadata.PropertyDescriptor.PropertyAccessor<V>, kotlin.Function0<V> {
  }

}
