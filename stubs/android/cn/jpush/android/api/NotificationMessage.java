/*
 * Stand-in for the JPush client SDK's NotificationMessage: the fields the app reads.
 */
package cn.jpush.android.api;

public class NotificationMessage {
  public String msgId;
  public String notificationExtras;
}
