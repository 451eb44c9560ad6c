// Stand-in for Smaato's BannerView (an ad service's banner): a plain FrameLayout. A load of a
// non-empty ad space id fills, an empty one fails as an invalid request; the answer is posted to
// the main looper. The impression is reported once the loaded banner is attached to a window.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;

public class BannerView extends FrameLayout {
    private EventListener eventListener;
    private boolean loaded;
    private boolean destroyed;

    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setAutoReloadInterval(AutoReloadInterval autoReloadInterval) {
    }

    public void loadAd(final String adSpaceId, BannerAdSize bannerAdSize) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (adSpaceId == null || adSpaceId.isEmpty()) {
                    eventListener.onAdFailedToLoad(BannerView.this, BannerError.INVALID_REQUEST);
                    return;
                }
                loaded = true;
                eventListener.onAdLoaded(BannerView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !destroyed) {
            eventListener.onAdImpression(this);
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
