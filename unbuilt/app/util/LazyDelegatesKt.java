/*
 * Exposes Kotlin's lazy factories as static methods, each returning a Lazy whose initializer runs
 * on first value access.
 */
package app.util;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

public final class LazyDelegatesKt extends LazyDelegates {
  public static Lazy lazyDefault(Function0 initializer) {
    // Without a mode, Kotlin uses synchronized initialization, so the initializer runs at most
    // once across threads.
    return kotlin.LazyKt.lazy(initializer);
  }

  /**
   * Forwards the caller's thread-safety mode together with the initializer.
   */
  public static Lazy lazyWithMode(LazyThreadSafetyMode mode, Function0 initializer) {
    return kotlin.LazyKt.lazy(mode, initializer);
  }
}
