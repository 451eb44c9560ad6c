package com.belvalix.iap.billing;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

/**
 * The game's product ids, by Play Billing product type.
 */
public final class BillingConstants {
    // In-app products
    private static final String SKU_GEMS_100 = "gems_100";
    private static final String SKU_NO_ADS = "no_ads";
    // Subscriptions
    private static final String SKU_VIP_WEEKLY = "vip_weekly";

    private static final String[] IN_APP_SKUS = {SKU_GEMS_100, SKU_NO_ADS};
    private static final String[] SUBSCRIPTIONS_SKUS = {SKU_VIP_WEEKLY};

    private BillingConstants() {
    }

    // The product ids of one type: BillingClient.SkuType.INAPP or BillingClient.SkuType.SUBS.
    public static List<String> getSkuList(@BillingClient.SkuType String skuType) {
        return skuType.equals(BillingClient.SkuType.SUBS) ? Arrays.asList(SUBSCRIPTIONS_SKUS) : Arrays.asList(IN_APP_SKUS);
    }
}
