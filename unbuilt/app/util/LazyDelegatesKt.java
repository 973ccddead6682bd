package app.util;

import functions.Initializer;

import kotlin.LazyThreadSafetyMode;

public final class LazyDelegatesKt extends LazyDelegates {
  public static LazyValue lazyDefault(Initializer initializer) {
    return kotlin.a_2.b(initializer);
  }

  /**
   * Forwards the caller's thread-safety mode together with the initializer.
   */
  public static LazyValue lazyWithMode(LazyThreadSafetyMode mode, Initializer initializer) {
    return kotlin.a_2.a(mode, initializer);
  }
}
