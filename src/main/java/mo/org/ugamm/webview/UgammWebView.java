/*
 * Sets up a WebView with JavaScript enabled and registers an InnerJavascriptInterface as
 * UgammBridge, so page scripts can call the object set through setJavaScriptInterface. Messages
 * for the page go through send. Before onPageFinished they collect in messageQueue; afterwards
 * each is turned into JSON and passed to _handleMetaMessage on the page object named by
 * bridgeName. All script evaluation, bridge responses included, is moved onto the main thread. The
 * static debugEnabled flag, set by setWebContentsDebuggingEnabled, also decides whether bridge
 * errors become alerts.
 */
package mo.org.ugamm.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A webview with support for JavaScript messages and responses.
 * The implement of the bridge is base on  {@link InnerJavascriptInterface}.
 *
 */
public class UgammWebView extends WebView {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Messages sent before the page finished loading; null afterwards.
     */
    public List<Message> messageQueue = new ArrayList<>();
    public static boolean debugEnabled = false;
    public Gson gson = new Gson();
    /**
     * Bridge responses may come from any thread, so they go through this view's one-argument
     * evaluateJavascript, which moves them to the main thread.
     */
    public InnerJavascriptInterface bridge = new InnerJavascriptInterface(new InnerJavascriptInterface.JavascriptListener() {
        @Override
        public void evaluateJavascript(final String script) {

            UgammWebView.this.evaluateJavascript(script);
        }
    });
    /**
     * Static, so setWebJavaScriptBridgeObject changes the name for every instance's later
     * dispatches.
     */
    public static String bridgeName = "ugamm";


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void init() {

        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true); //enable localstorage
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true); //显示webview缩小的内容
        webSettings.setUseWideViewPort(true);

        webSettings.setSupportZoom(true); //启用支持缩放
        webSettings.setBuiltInZoomControls(true); //启用内置缩放
        webSettings.setDisplayZoomControls(false); //去掉放大缩小按钮

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        //inject the java method to json bridge
        super.addJavascriptInterface(bridge,"UgammBridge");
    }

    public UgammWebView(Context context) {
        super(context);
        init();
    }

    public UgammWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UgammWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void destroy() {
        // Removes the bridge and drops its target before the WebView is torn down, so the bridge
        // no longer references the target.
        super.removeJavascriptInterface("UgammBridge");
        bridge.setTarget(null);
        super.destroy();
    }

    @Keep
    public synchronized void send(Message message){
        if(null == message) return;

        if (messageQueue != null) {
            enqueueMessage(message);
        } else {
            dispatchMessage(message);
        }
    }

    @Keep
    public void send(String handlerId, Object data){
        send(new Message(handlerId ,data));
    }

    @Keep
    public void registerScriptBridge(){

        super.addJavascriptInterface(bridge,"UgammBridge");
    }

    @Keep
    public void unregisterScriptBridge(){

        super.removeJavascriptInterface("UgammBridge");
    }
    
    @Keep
    public void setJavaScriptInterface(Object target){
        
          // A null target is ignored here, so the current target stays; only destroy clears it.
          if(null != target){
              
            bridge.setTarget(target);
        }
    }

    /**
     * Queues a message until the page has finished loading.
     */
    public final void enqueueMessage(Message message) {
        if (messageQueue != null) {
            messageQueue.add(message);
        }
    }

    /**
     * Embeds the Gson JSON in a single-quoted JavaScript string. Backslashes not followed by u, t,
     * r or n are doubled, and double and single quotes not already after a backslash are escaped.
     * The sequences %7B, %7D and %22 are URL-encoded again, so their percent sign becomes %25.
     */
    public final void dispatchMessage(Message message) {

        //Escape for \" and \ and ' and %
        String messageStr = gson.toJson(message)
                .replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                .replaceAll("(?<=[^\\\\])(')", "\\\\'")
                .replaceAll("%7B", URLEncoder.encode("%7B"))
                .replaceAll("%7D", URLEncoder.encode("%7D"))
                .replaceAll("%22", URLEncoder.encode("%22"));

        // With bridgeName ugamm and a message with handlerId h and null data, Gson omits the null
        // field by default. The script is then ugamm._handleMetaMessage('{\"handlerId\":\"h\"}');
        String javascriptCommand = String.format("%s._handleMetaMessage('%s');",bridgeName,messageStr);
        this.evaluateJavascript(javascriptCommand);
    }

    public final void postToMainThread(final Runnable runnable) {

        // Runs the work inline when already on the main thread; from any other thread it posts the
        // work to the main handler.
        if(Looper.getMainLooper() == Looper.myLooper()){

            //run the method on main thread directly
            runnable.run();
        }else{
            
            //run the method on main thread by postting
            handler.post(runnable);
        }
    }

    /**
     * Allows to evaluate a certainScript  in the web view.
     */
    @Keep
    public void evaluateJavascript(final String script){
        // This one-argument form is safe to call from any thread; WebView's two-argument form is
        // reached only on the main thread.
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                UgammWebView.evaluateOnView(UgammWebView.this,script);
            }
        });
    }

    @Keep
    public synchronized void onPageFinished() {
        if (messageQueue != null) {
            for (Message outgoingMessage : messageQueue) {
                dispatchMessage(outgoingMessage);
            }
            messageQueue = null;
        }
    }


    public static void evaluateOnView(UgammWebView view,String script){
        view.evaluateScript(script);
    }

    public static void evaluateOnViewWithCallback(UgammWebView view,String script,ValueCallback<String> callback){
        view.evaluateJavascript(script,callback);
    }
    /**
     * Passes a null result callback, so any value the script returns is discarded.
     */
    public final void evaluateScript(String script){
        UgammWebView.evaluateOnViewWithCallback(UgammWebView.this,script, null);
    }

    /**
     * Enables WebView contents debugging and error alerts from the js bridge.
     */
    public static void setWebContentsDebuggingEnabled(boolean enable) {
        // Sets the global WebView debugging flag and the bridge alert flag together.
        WebView.setWebContentsDebuggingEnabled(enable);
        debugEnabled = enable;
    }

    /**
     * 更换js桥实体名称。
     */
    public static void setWebJavaScriptBridgeObject(String bridgeObject){
        // Only later dispatchMessage calls use the new name.
        UgammWebView.bridgeName = bridgeObject;
    }
}
