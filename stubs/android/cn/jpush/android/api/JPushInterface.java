/*
 * Stand-in for the JPush client SDK's JPushInterface (no registry serves the SDK). init makes a
 * registration id on this machine, keeps it in the app's preferences and hands a new one to the
 * app's JPushMessageService, as the SDK does once it has registered.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageService;

public class JPushInterface {
  static final String ACTION_SERVICE_MESSAGE = "cn.jpush.android.intent.SERVICE_MESSAGE";
  private static final String PREFS = "jpush_stand_in";
  private static final String KEY_REGISTRATION_ID = "registration_id";

  public static void init(Context context) {
    Context appContext = context.getApplicationContext();
    SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    if (prefs.getString(KEY_REGISTRATION_ID, null) != null) {
      return;
    }
    String registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
    prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
    new Handler(Looper.getMainLooper()).post(() -> deliverRegister(appContext, registrationId));
  }

  /** Empty until init has run once on this install. */
  public static String getRegistrationID(Context context) {
    return context.getApplicationContext()
        .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        .getString(KEY_REGISTRATION_ID, "");
  }

  private static void deliverRegister(Context context, String registrationId) {
    Intent intent = new Intent(ACTION_SERVICE_MESSAGE).setPackage(context.getPackageName());
    List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
    for (ResolveInfo info : services) {
      try {
        Object service = Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
        if (service instanceof JPushMessageService) {
          ((JPushMessageService) service).onRegister(context, registrationId);
        }
      } catch (ReflectiveOperationException e) {
        android.util.Log.w("JPushInterface", "no message service " + info.serviceInfo.name, e);
      }
    }
  }
}
