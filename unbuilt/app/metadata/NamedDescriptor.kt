/*
 * A descriptor that also carries annotations and exposes a name, which may be null.
 */
package app.metadata

public interface NamedDescriptor<out T : kotlin.Any> : app.metadata.Descriptor, app.metadata.Annotated {

  public abstract fun getName(): kotlin.String?

}
