/*
 * Exposes one public static non-final int field for other code to read.
 */
package app.res;

public final class PrefBoolRes {
  public static int pref_default_value_boolean = 2130968579;
}
