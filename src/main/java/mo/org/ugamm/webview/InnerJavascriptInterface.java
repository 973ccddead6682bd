/*
 * Receives calls from page JavaScript through postMessage and turns the JSON argument into a
 * CallInfo. It then finds a public method on the target object by name, choosing the signature by
 * whether arguments and a callback are present, and invokes it by reflection. Only methods
 * carrying the JavascriptInterface annotation are ever invoked. For callback-style methods,
 * success or fail builds a script that calls the named window functions and deletes them, and the
 * listener evaluates it. Every failure is returned as postMessage's string result, and reportError
 * also shows it as an alert when UgammWebView.debugEnabled is set.
 */
package mo.org.ugamm.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implementation of js bridge.
 */
public class InnerJavascriptInterface {

    /**
     * Receives every script this class produces, both callback responses and error alerts; it may
     * be called from whatever thread the target method uses.
     */
    public interface JavascriptListener {
        void evaluateJavascript(String js);
    }

    public JavascriptListener listener;
    /**
     * Object whose annotated methods page calls reach; while it is null, postMessage only reports
     * an error.
     */
    public Object target;

    public InnerJavascriptInterface(@NonNull JavascriptListener listener) {
        this.listener = listener;
    }

    /**
    * Bridge from javascript to java.
    */
    @SuppressWarnings("unused")
    @JavascriptInterface
    @Keep
    public String postMessage(String args){

      // Without a target there is nothing to dispatch to, so the call ends with the error text as
      // its return value.
      if(null == target){

          reportError("Js bridge  called, but can not find a corresponded JavascriptInterface object , please check your code!");
          return "Js bridge  called, but can not find a corresponded JavascriptInterface object , please check your code!";
      }
      
      CallInfo callInfo;
      // CallInfo throws JSONException when args is not a parseable JSON object string, and that
      // becomes a returned error.
      try{
         callInfo = new CallInfo(args);
      }catch (JSONException e){
          
          String error = String.format("The argument of : \"%s\" must be a JSON object string!", args);
          reportError(error);
          return error;
      }
      
      if(TextUtils.isEmpty(callInfo.getMethodName())){
          
          reportError("Parameter method required!");
          return "Parameter method required!";
      }
        
      Method targetMethod = null;
      Class targetCls = target.getClass();
      
       try{
       // The lookup signature follows the call shape: arguments are passed as one Object and the
       // callback as a Callback. A call with both therefore resolves only to name(Object,
       // Callback). getMethod sees only public methods, inherited ones included.
       if(callInfo.hasCallback()){

             if(callInfo.hasArgs()){ //has arguments

               targetMethod =  targetCls.getMethod(callInfo.getMethodName(),Object.class,Callback.class);
             }else{

               targetMethod = targetCls.getMethod(callInfo.getMethodName(),Callback.class);
             }
         }else{

             if(callInfo.hasArgs()){

               targetMethod = targetCls.getMethod(callInfo.getMethodName(),Object.class);
             }else{

              targetMethod = targetCls.getMethod(callInfo.getMethodName());
            }
         }
      }catch (Exception e){

         // a missing method is reported below
      }
         
      // getMethod throws rather than returning null, so null here means every lookup above failed.
      if(null == targetMethod){
          
        String error =  "Not find method \"" + callInfo.getMethodName() + "\" implementation! please check if the  signature or namespace of the method is right ";

        reportError(error);
        return error;
     }
        
      // A public method that matches the signature but lacks the JavascriptInterface annotation is
      // refused, even though reflection could call it.
      JavascriptInterface methodAnnotation = targetMethod.getAnnotation(JavascriptInterface.class);

      if(null == methodAnnotation){

          String error = "Method "+callInfo.getMethodName()+ " is not invoked, since  it is not declared with JavascriptInterface annotation! ";

          reportError(error);
          return error;
      }

     // setAccessible lets invoke reach a public method declared in a class that is not itself
     // public.
     targetMethod.setAccessible(true);
      
      try{
          
            if(callInfo.hasCallback()){

            // The anonymous Callback captures callInfo and listener; each success or fail call
            // evaluates one script through the listener.
            Callback callback = new Callback() {

                // Converts the result to a JavaScript expression. JSONObject and JSONArray become
                // JSON.parse of their quoted text; other values become a quoted string unless
                // their text parses as a JSON object or array. A String result {"a":1} reaches the
                // page function as an object, hello reaches it as the string "hello", and 42 stays
                // the string "42". A null result leaves response empty, so the function is called
                // with no argument.
                public final void respond(boolean success,Object result){
                    String response = "";

                    if(null != result){

                        if(result instanceof JSONObject || result instanceof JSONArray){

                          //use JSON.parse to convert String to JSON object in js
                          response = String.format("JSON.parse(%s)",JSONObject.quote(result.toString()));
                        }else{

                              //a JSON object or array text reaches js as that object, any other value as a string
                              response = JSONObject.quote(result.toString());
                              // Gson parsing only upgrades the response; a parse failure keeps the
                              // quoted-string form set just above.
                              try{
                                  JsonElement json = JsonParser.parseString(result.toString());
                                  if(json.isJsonObject() || json.isJsonArray()){
                                      response = String.format("JSON.parse(%s)",JSONObject.quote(json.toString()));
                                  }
                              }catch (JsonParseException e){
                                  // plain text
                              }
                        }
                    }
                    
                     // All steps go into one script: the matching success or fail function runs,
                     // then both names are deleted from window whatever the outcome, then finally
                     // runs and is deleted.
                     StringBuffer stringBuffer = new StringBuffer();
                    
                     if(!TextUtils.isEmpty(callInfo.getSuccessCallback())){
                        
                         //execute success js method
                         if(success){

                             // Names are passed through JSONObject.quote so they act as string
                             // keys on window rather than as raw code.
                             stringBuffer.append(String.format("window[%s](%s);",JSONObject.quote(callInfo.getSuccessCallback()),response));
                          }
                          
                         //remove method action from window
                          stringBuffer.append(String.format("delete window[%s];",JSONObject.quote(callInfo.getSuccessCallback())));
                      }
                    
                      if(!TextUtils.isEmpty(callInfo.getFailCallback())){

                          //execute fail js method
                          if(!success){

                              stringBuffer.append(String.format("window[%s](%s);",JSONObject.quote(callInfo.getFailCallback()),response));
                          }
                        
                           //remove method action from window
                          stringBuffer.append(String.format("delete window[%s];",JSONObject.quote(callInfo.getFailCallback())));
                      }

                    //execute finally js method
                    if(!TextUtils.isEmpty(callInfo.getFinallyCallback())){

                          // The finally function runs on both outcomes and always gets no
                          // argument.
                          stringBuffer.append(String.format("window[%s]();", JSONObject.quote(callInfo.getFinallyCallback())));
                          stringBuffer.append(String.format("delete window[%s];",JSONObject.quote(callInfo.getFinallyCallback())));
                    }

                    //evaluate js action by the webview
                    listener.evaluateJavascript(stringBuffer.toString());
                }

                 @Override
                 public void success(Object result) {

                  respond(true,result);
                 }
                 
                 @Override
                 public void fail(Object fail) {

                  respond(false,fail);
                 }
             };
             
                 // The target may call the callback during invoke or later from another thread.
                 // postMessage itself returns an empty string, so the page learns the outcome only
                 // through the window functions.
                 if(callInfo.hasArgs()){
                
                   targetMethod.invoke(target,callInfo.getArgs(),callback);
                 }else{
                
                   targetMethod.invoke(target,callback);
                 }//method with callback with no parameter
             
             return "";
            }
            else{
                // Without a callback, the method's return value becomes postMessage's return
                // value, and a null or void result becomes an empty string.
                if(callInfo.hasArgs()){
                return Objects.toString(targetMethod.invoke(target,callInfo.getArgs()), "");
                }
                else{
                return Objects.toString(targetMethod.invoke(target), "");
                }//method with no callback
            }
      }catch (InvocationTargetException e){
          
          // InvocationTargetException wraps an exception thrown inside the target method, and that
          // exception's message is reported. Errors from invoke itself, such as an argument type
          // mismatch, take the next branch.
          e.printStackTrace();
          String error = "";

          if(null != e.getTargetException()){

             error = new StringBuffer().append("Call failed [ " + callInfo.getMethodName() + " ]：").append(e.getTargetException().getMessage()).toString();
         }
          else{

           error = String.format("Call failed：The parameter of \"%s\" in Java is invalid.",callInfo.getMethodName());
         }
          
         reportError(error);
         return error;
      }catch (Exception e){
          
          e.printStackTrace();
          String error = new StringBuffer().append("Call failed [ " + callInfo.getMethodName() + " ]：").append(e.getLocalizedMessage()).toString();
          reportError(error);
          return error;
      }
    }

  /**
   * Replaces the object used by later postMessage calls; null stops all dispatch.
   */
  public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * Shows an alert only while debugEnabled is set; the text is quoted so it cannot break out of
     * the alert call.
     */
    public final void reportError(String error){

        // if debugging is enabled, report the error on the webview
        if(UgammWebView.debugEnabled){

            String code = String.format("alert(%s)",JSONObject.quote("Error: " + error));
            listener.evaluateJavascript(code);
        }
    }
}
