/*
 * Describes a function declaration with external, infix, inline, operator and suspend flags, and
 * can itself be called as a Function returning R.
 */
package app.metadata

public interface FunctionDescriptor<out R> : app.metadata.Declaration<R>, kotlin.Function<R> {

  public abstract val isExternal: kotlin.Boolean
  public abstract val isInfix: kotlin.Boolean
  public abstract val isInline: kotlin.Boolean
  public abstract val isOperator: kotlin.Boolean

  public abstract override val isSuspend: kotlin.Boolean

}
