/*
 * A property that can also be written: its setter is a function descriptor that takes a V value
 * and returns Unit.
 */
package app.metadata

public interface MutableProperty<V : kotlin.Any?> : app.metadata.Property<V>, app.metadata.PropertyDescriptor<V> {
  public abstract val setter: app.metadata.MutableProperty.Setter<V>

  public interface Setter<V : kotlin.Any?> : app.metadata.TypedFunctionDescriptor<V>, kotlin.Function1<V, kotlin.Unit> {
  }

}
