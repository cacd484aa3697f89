/*
 * Callback with two string channels: one for messages and one for notices.
 */
package app.common.callback;

public interface TextCallback {

    public void onMessage(String message);

    public void onNotice(String notice);
}
