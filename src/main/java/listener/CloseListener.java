/*
 * Callback interface that reports a close action as one int index.
 */
package listener;

public interface CloseListener {
    void onClose(int index);
}
