/*
 * Stand-in for the JCore SDK's JCollectionAuth: records whether the user allowed data collection.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

  public static void setAuth(Context context, boolean auth) {
    context.getApplicationContext()
        .getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)
        .edit().putBoolean("collection_auth", auth).apply();
  }
}
