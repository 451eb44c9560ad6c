/*
 * Callbacks for a creation task: start, progress, success, failure and finish.
 */
package com.media.toolkits.handler;

public interface CreatorExecuteResponseHander<Param> extends ResponseHandler {
    void onSuccess(Param param);

    void onProgress(Param param);

    void onFailure(Param param);
}
