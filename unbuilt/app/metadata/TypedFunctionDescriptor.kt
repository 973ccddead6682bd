/*
 * A Unit-returning function descriptor with an extra type parameter V, used by
 * MutableProperty.Setter.
 */
package app.metadata

public interface TypedFunctionDescriptor<V : kotlin.Any?> : app.metadata.FunctionDescriptor<kotlin.Unit> {
}
