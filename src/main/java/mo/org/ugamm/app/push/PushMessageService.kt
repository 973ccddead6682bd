/*
 * Receives callbacks from the JPush message service and mostly just logs them. Only two callbacks
 * do more. Registration hands the new registration id to the shared PushServiceManager instance.
 * Tapping a notification opens UriHandlerActivity with the message id and extras. The tag, alias
 * and mobile-number results are passed straight on to the base class.
 */
package mo.org.ugamm.app.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageService
import app.log.AppLogger
import mo.org.ugamm.app.activity.UriHandlerActivity
import app.push.registerRegistrationId

class PushMessageService : JPushMessageService() {

  companion object {
    private const val TAG = "PushMessageService"
  }

  override fun onRegister(context: Context, registrationId: String) {
    AppLogger.info(TAG, ">>>>>>>>>> 注册成功回调, registrationId = $registrationId")
    // registerRegistrationId is an imported extension on the manager, so this class only passes
    // the id on and keeps none of its own.
    PushServiceManager.instance.registerRegistrationId(registrationId)
  }

  override fun onConnected(context: Context?, isConnected: Boolean) {
    AppLogger.info(TAG, ">>>>>>>>>> 长连接状态回调, isConnected = $isConnected")
  }

  override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage) {
    AppLogger.info(TAG, ">>>>>>>>>> 收到通知回调, msgId = ${message.msgId}")
  }

  /**
   * A service is not an activity, so the intent needs the new-task flag. Any failure while
   * building or starting it is logged and dropped, so a bad tap never escapes the callback.
   */
  override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
    AppLogger.info(TAG, ">>>>>>>>>> 点击通知回调, msgId = ${message.msgId}")

    try {
      val target = Intent(context, UriHandlerActivity::class.java)
      val bundle = Bundle()
      // A null message id becomes an empty string, so the receiving activity always finds a string
      // under this key.
      bundle.putString("notificationId", message.msgId ?: "")
      // The extras are passed as the raw string from the message, with no parsing here.
      bundle.putString("notificationExtras", message.notificationExtras)
      target.putExtras(bundle)
      // Clear-top reuses an existing UriHandlerActivity in the task instead of stacking a second
      // copy on each tap.
      target.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
      context.startActivity(target)
    } catch (e: Throwable) {
      AppLogger.error(TAG, "onNotifyMessageOpened >>> ", e)
    }
  }

  override fun onMultiActionClicked(context: Context?, intent: Intent) {
    AppLogger.info(TAG, ">>>>>>>>>> 用户点击了通知栏按钮")
  }

  override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage) {
    AppLogger.info(TAG, ">>>>>>>>>> 清除通知回调, msgId = ${message.msgId}")
  }

  override fun onNotifyMessageUnShow(context: Context?, message: NotificationMessage) {
    AppLogger.info(TAG, ">>>>>>>>>> 通知未展示回调, msgId = ${message.msgId}")
  }

  override fun onCommandResult(context: Context?, cmdMessage: CmdMessage) {
    AppLogger.info(TAG, ">>>>>>>>>> 交互事件回调")
  }

  override fun onMessage(context: Context, customMessage: CustomMessage) {
    AppLogger.info(TAG, ">>>>>>>>>> 自定义消息回调, msgId = ${customMessage.messageId}")
  }

  override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
    super.onTagOperatorResult(context, message)
  }

  override fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) {
    super.onCheckTagOperatorResult(context, message)
  }

  override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
    super.onAliasOperatorResult(context, message)
  }

  override fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) {
    super.onMobileNumberOperatorResult(context, message)
  }

  /**
   * The base class runs first, and the switch state is logged after it; the source value is not
   * used.
   */
  override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
    super.onNotificationSettingsCheck(context, isOn, source)
    AppLogger.info(TAG, ">>>>>>>>>> 通知开关状态回调, isOn = $isOn")
  }

}
