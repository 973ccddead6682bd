/*
 * Holds two integer resource identifiers as public static fields that are not final.
 */
package app.res;

public final class IntegerRes {
    public static int main_spanCount = 2131296295;
    public static int pref_default_int_value = 2131296325;
}
