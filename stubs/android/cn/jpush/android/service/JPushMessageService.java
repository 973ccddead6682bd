/*
 * Stand-in for the JPush client SDK's JPushMessageService: the callbacks the app overrides, each
 * doing nothing here. The SDK (here JPushInterface.init, or a run playing the SDK) calls them.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Every callback here is empty and onBind gives null; JPushInterface.deliverRegister calls
 * onRegister on a new instance it builds by reflection, not on a service Android started.
 */
public abstract class JPushMessageService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onRegister(Context context, String registrationId) {
  }

  public void onConnected(Context context, boolean isConnected) {
  }

  public void onNotifyMessageArrived(Context context, NotificationMessage message) {
  }

  public void onNotifyMessageOpened(Context context, NotificationMessage message) {
  }

  public void onMultiActionClicked(Context context, Intent intent) {
  }

  public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
  }

  public void onNotifyMessageUnShow(Context context, NotificationMessage message) {
  }

  public void onCommandResult(Context context, CmdMessage cmdMessage) {
  }

  public void onMessage(Context context, CustomMessage customMessage) {
  }

  public void onTagOperatorResult(Context context, JPushMessage message) {
  }

  public void onCheckTagOperatorResult(Context context, JPushMessage message) {
  }

  public void onAliasOperatorResult(Context context, JPushMessage message) {
  }

  public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
  }

  public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
  }
}
