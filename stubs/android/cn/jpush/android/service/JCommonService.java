/*
 * Stand-in for the JCore SDK's JCommonService, the service the app declares for the SDK's own
 * connection work; it binds to nothing here.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
