/*
 * Holds one outgoing message, a handler id and arbitrary data; UgammWebView serializes it with
 * Gson for the page.
 */
package mo.org.ugamm.webview;

import java.io.Serializable;

/**
 * The message used to communicatie through bridge.
 *
 */
public class Message implements Serializable  {
    public String handlerId;
    public Object data;
    public Message() {
    }
    public Message(String handlerId , Object data) {

        this.handlerId = handlerId;
        this.data = data;
    }
}
