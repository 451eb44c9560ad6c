/*
 * Lifecycle callbacks invoked when a task starts and when it finishes.
 */
package com.media.toolkits.handler;

public interface ResponseHandler {
    void onStart();

    void onFinish();
}
