/*
 * Base for banner ads: init builds a full-screen bottom-aligned container holding a fixed-height
 * banner strip, and adds it hidden over the activity content. Subclasses supply the network work
 * through three abstract methods: preloadCacheAd, swap and showCurrentAd. preload and show call
 * these in a fixed order. The strip's size and margin come from AdBannerCfg and grow when a
 * background image is set.
 */
package com.facebook.appevents.a.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.facebook.appevents.a.cfg.AdBannerCfg;

public abstract class AdAdapterBanner extends AdAdapter {
    protected LinearLayout adLayout = null;
    protected LinearLayout adViewLayout = null;
    protected LinearLayout adViewBgLayout = null;

    /**
     * super.init must come first, because both create methods build views from this.activity. The
     * container starts GONE, so nothing shows until a subclass makes it visible.
     */
    @Override
    public void init(Activity activity, String key, String id, int adType) {
        super.init(activity, key, id, adType);
        adLayout = createAdLayout();
        adViewLayout = createAdViewLayout();
        adLayout.addView(adViewLayout);
        this.activity.addContentView(adLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adLayout.setVisibility(View.GONE);
    }

    /**
     * Also assigns the field. A bottom gravity pins the banner strip to the bottom of the screen.
     */
    protected LinearLayout createAdLayout() {
        adLayout = new LinearLayout(activity);
        adLayout.setGravity(Gravity.BOTTOM);
        return adLayout;
    }

    @SuppressLint("ResourceAsColor")
    protected LinearLayout createAdViewLayout() {
        LinearLayout viewLayout = new LinearLayout(activity);
        viewLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 0, 0, AdBannerCfg.getBannerBottomMargin());
        layoutParams.height = (int) AdBannerCfg.getBannerPixHeight(activity);
        // With a background image, the strip is scaled by 1.25 and the margin becomes
        // margin*1.25-1. For example, a 100 px height becomes 125, and a 20 px margin becomes 24
        // (25-1).
        if (!isBannerWithBackgroundImage()) {
            viewLayout.setBackgroundColor(Color.BLACK);
        } else {
            // 设置背景图片
            viewLayout.setBackgroundResource(AdBannerCfg.getBackgroundImageResource());

            adViewBgLayout = createAdBackViewLayout();
            viewLayout.addView(adViewBgLayout);
            // 在原有的基础之上*1.25倍
            layoutParams.height = (int) (AdBannerCfg.getBannerPixHeight(activity) * 1.25);
            layoutParams.setMargins(0, 0, 0, (int) (AdBannerCfg.getBannerBottomMargin() * 1.25 - 1));
        }

        viewLayout.setClickable(true);
        viewLayout.setLayoutParams(layoutParams);
        return viewLayout;
    }

    @SuppressLint("ResourceAsColor")
    protected LinearLayout createAdBackViewLayout() {
        float height = AdBannerCfg.getBannerPixHeight(activity);
        LinearLayout viewLayout = new LinearLayout(activity);
        viewLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        viewLayout.setLayoutParams(layoutParams);
        layoutParams.height = (int) (height * 1.06);
        layoutParams.width = (int) (height * 8.4535);

        viewLayout.setBackgroundResource(AdBannerCfg.getBackgroundImageResource2());
        return viewLayout;
    }

    /**
     * A resource id of -1 in AdBannerCfg means no background image.
     */
    protected boolean isBannerWithBackgroundImage() {
        return AdBannerCfg.getBackgroundImageResource() != -1;
    }

    @Override
    public void preload() {
        this.preloadCacheAd();
    }

    /**
     * swap runs before showCurrentAd, so the ad that is shown is the one current after swapping.
     */
    @Override
    public void show() {
        swap();
        this.showCurrentAd();
    }

    protected abstract void preloadCacheAd();

    protected abstract void showCurrentAd();

    protected abstract void swap();

}
