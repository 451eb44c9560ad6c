// Stand-in for Tapjoy's TJPlacement (an ad service): a request for a non-empty placement name
// succeeds with content, which is then ready; an empty name fails as an invalid request. A show of
// ready content shows it, starts and completes its video and dismisses it; a show of anything else
// reports a video error. Answers are posted to the main looper.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    // Stand-in code for a request without a placement name.
    private static final int ERROR_INVALID_REQUEST = 400;

    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        videoListener = listener;
    }

    public void requestContent() {
        post(new Runnable() {
            @Override
            public void run() {
                if (name == null || name.isEmpty()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(ERROR_INVALID_REQUEST, "invalid request: no placement name"));
                    return;
                }
                contentReady = true;
                listener.onRequestSuccess(TJPlacement.this);
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public boolean isContentAvailable() {
        return contentReady;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!contentReady) {
                    if (videoListener != null) videoListener.onVideoError(TJPlacement.this, "no content ready");
                    return;
                }
                contentReady = false;
                listener.onContentShow(TJPlacement.this);
                if (videoListener != null) {
                    videoListener.onVideoStart(TJPlacement.this);
                    videoListener.onVideoComplete(TJPlacement.this);
                }
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
