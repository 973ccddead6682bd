/*
 * Declares the interface a bridged Java method calls to answer the page, through fail or success.
 */
package mo.org.ugamm.webview;

/**
* A callback to respond the invocation of method with JavascriptInterface annotation.
*
*/
public interface Callback<T> {

   void fail(T fail);

   void success(T result);
}
