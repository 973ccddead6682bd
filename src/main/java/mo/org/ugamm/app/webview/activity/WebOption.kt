/*
 * Maps each web page display option to the string key used to look it up.
 */
package mo.org.ugamm.app.webview.activity

enum class WebOption(private val value: String) {
  CACHE_MODE("cacheMode"),
  HIDE_NAVIGATION_BAR("hideNavigationBar"),
  NAVIGATION_BAR_COLOR("navigationBarColor"),
  HIDE_STATUS_BAR("hideStatusBar"),
  STATUS_BAR_COLOR("statusBarColor");

  fun value(): String {
    return value
  }
}
