// Stand-in for Pangle's express (banner) ad: render posts a render success with its view, a plain
// FrameLayout, to the main looper; the view reports the ad shown when it is attached to a window.
// After destroy the ad reports nothing.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTNativeExpressAd extends BiddingAd {
    private final AdSlot slot;
    private final View expressView;
    private ExpressAdInteractionListener listener;
    private boolean destroyed;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        this.expressView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!destroyed && listener != null) {
                    listener.onAdShow(this, 0);
                }
            }
        };
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onRenderSuccess(expressView, slot.expressWidth, slot.expressHeight);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
