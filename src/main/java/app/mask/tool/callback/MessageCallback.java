package app.mask.tool.callback;

/**
 * Receives a message for the user, possibly from a worker thread.
 */
public interface MessageCallback {
    void onMessage(String message);
}
