/*
 * Receives percentage progress reports from a worker, such as an encoder.
 */
package com.media.toolkits.task;

public interface Processable {
    void onProcess(int percent);
}
