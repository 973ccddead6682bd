/*
 * Stand-in for the JPush client SDK's JPushMessage (the app only passes it on).
 */
package cn.jpush.android.api;

public class JPushMessage {
}
