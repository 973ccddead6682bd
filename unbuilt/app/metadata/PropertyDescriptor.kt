/*
 * The base property declaration, with const and lateinit flags. PropertyAccessor is the function
 * descriptor that both getter kinds build on.
 */
package app.metadata

public interface PropertyDescriptor<out V : kotlin.Any?> : app.metadata.Declaration<V> {
  public abstract val isConst: kotlin.Boolean
  public abstract val isLateinit: kotlin.Boolean

  public interface PropertyAccessor<out V : kotlin.Any?> : app.metadata.FunctionDescriptor<V> {
  }

}
