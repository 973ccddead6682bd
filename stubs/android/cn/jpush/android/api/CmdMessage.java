/*
 * Stand-in for the JPush client SDK's CmdMessage (the app only receives it).
 */
package cn.jpush.android.api;

public class CmdMessage {
}
