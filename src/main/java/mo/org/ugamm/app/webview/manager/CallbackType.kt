/*
 * Names the JavaScript callbacks that managers register and report to by type.
 */
package mo.org.ugamm.app.webview.manager

enum class CallbackType {
  Donwnload, WifiInfo, Login
}
