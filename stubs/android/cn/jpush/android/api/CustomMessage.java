/*
 * Stand-in for the JPush client SDK's CustomMessage: the field the app reads.
 */
package cn.jpush.android.api;

public class CustomMessage {
  public String messageId;
}
