/*
 * Drives billing the way the game does, through IAPUtils' static entry points on a live
 * AppActivity, and checks what reaches the native side, which NativeSide records as strings in
 * calls. setUp registers three products with their type codes before each test. startup must then
 * run, and the main looper be idled, before prices load and purchases can go through. Tests that
 * need payment to succeed add PaidStore, which answers each BillingClient request immediately with
 * success, so the listeners fire before the call returns.
 */
package com.belvalix.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Billing as the game drives it through IAPUtils' static methods, against the stand-in store
 * (nothing gets paid) or, where a test says so, a store that sells (PaidStore).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IAPUtilsTest.NativeSide.class)
public class IAPUtilsTest {
    /**
     * This list is static because the replaced native methods are static; setUp clears it.
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * Counts nativeOnQuerySkuDetails calls, which carry no data; a positive count means product
     * details have loaded.
     */
    static int skuDetailsReady;

    // The game's native side: each call as "name|arg|arg...".
    @Implements(IAPUtils.class)
    public static class NativeSide {
        @Implementation
        protected static void nativeOnNewTrans(String itemKey) {
            calls.add("nativeOnNewTrans|" + itemKey);
        }

        @Implementation
        protected static void nativeOnPurchased(String json, String signature) {
            calls.add("nativeOnPurchased|" + json + "|" + signature);
        }

        @Implementation
        protected static void nativeOnFailed(String json, int errorCode, String errorMsg) {
            calls.add("nativeOnFailed|" + json + "|" + errorCode + "|" + errorMsg);
        }

        @Implementation
        protected static void nativeOnQuerySkuDetails() {
            skuDetailsReady++;
        }

        @Implementation
        protected static void nativeOnRestoreProduct(String json, String signature) {
            calls.add("nativeOnRestoreProduct|" + json + "|" + signature);
        }

        @Implementation
        protected static void nativeOnGetPurchasesHistory(String json) {
            calls.add("nativeOnGetPurchasesHistory|" + json);
        }
    }

    // A store that sells: every purchase flow is paid, consume and acknowledge succeed, and the
    // account has an unacknowledged no_ads purchase and one past purchase of each type.
    @Implements(BillingClient.class)
    public static class PaidStore {
        /**
         * The purchase time used in every purchase; the expiry check adds days to it.
         */
        static final long TIME = 1700000000000L;
        /**
         * Purchase tokens in the order consumeAsync, and separately acknowledgePurchase, were
         * called.
         */
        static final List<String> consumed = new ArrayList<>();
        static final List<String> acknowledged = new ArrayList<>();
        /**
         * The client being handled, so launchBillingFlow can reach the listener that client was
         * built with.
         */
        @RealObject
        private BillingClient client;

        /**
         * Each sku gets its own orderId GPA.<sku>, token token-<sku> and signature sig-<sku>, so
         * tests can tell which purchase a call came from.
         */
        static Purchase purchase(String sku) {
            try {
                return new Purchase(new JSONObject().put("orderId", "GPA." + sku).put("productIds", new JSONArray().put(sku))
                        .put("purchaseTime", TIME).put("purchaseState", Purchase.PurchaseState.PURCHASED)
                        .put("purchaseToken", "token-" + sku).toString(), "sig-" + sku);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        @Implementation
        protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // This reads the sku from the flow params and reports a purchase of it to the client's
            // own listener before returning, as if the user had paid at once.
            SkuDetails details = ReflectionHelpers.getField(params, "skuDetails");
            PurchasesUpdatedListener listener = ReflectionHelpers.getField(client, "listener");
            listener.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase(details.getSku())));
            return new BillingResult(0, "");
        }

        @Implementation
        protected void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            consumed.add(ReflectionHelpers.getField(params, "purchaseToken"));
            listener.onConsumeResponse(new BillingResult(0, ""), ReflectionHelpers.getField(params, "purchaseToken"));
        }

        @Implementation
        protected void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            acknowledged.add(ReflectionHelpers.getField(params, "purchaseToken"));
            listener.onAcknowledgePurchaseResponse(new BillingResult(0, ""));
        }

        @Implementation
        protected Purchase.PurchasesResult queryPurchases(String skuType) {
            // Every query type gets the same no_ads purchase back.
            return new Purchase.PurchasesResult(Collections.singletonList(purchase("no_ads")));
        }

        @Implementation
        protected void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) throws JSONException {
            // There is one record per type, with token old-<type>, so inapp and subs history can
            // be told apart.
            listener.onPurchaseHistoryResponse(new BillingResult(0, ""),
                    Collections.singletonList(new PurchaseHistoryRecord("{\"purchaseToken\":\"old-" + skuType + "\"}", "sig-" + skuType)));
        }
    }

    /**
     * Kept so a test can drive the activity through pause and resume.
     */
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() {
        calls.clear();
        skuDetailsReady = 0;
        PaidStore.consumed.clear();
        PaidStore.acknowledged.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Products are space-separated id,type pairs: 0 consumable, 1 non-consumable, 2
        // subscription, and 3 auto-renewing subscription.
        IAPUtils.ReqItemInfo("gems_100,0 no_ads,1 vip_weekly,2");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startupConnectsAndLoadsTheRegisteredProducts() {
        // Before startup nothing is loaded and getPrice returns the empty string, as it does for
        // any id that was never registered.
        assertEquals("", IAPUtils.getPrice("gems_100"));
        IAPUtils.startup();
        idle();
        assertTrue(skuDetailsReady > 0);
        // Each price is the one the store's product details report for that registered id.
        assertEquals("$0.99", IAPUtils.getPrice("gems_100"));
        assertEquals("$2.99", IAPUtils.getPrice("no_ads"));
        assertEquals("$1.99", IAPUtils.getPrice("vip_weekly"));
        assertEquals("", IAPUtils.getPrice("unknown_id"));
    }

    @Test
    public void getProductTypeMapsTheTypeCodes() {
        // Registering again adds to the products from setUp rather than replacing them: all four
        // ids map afterwards.
        IAPUtils.ReqItemInfo("vip_auto,3");
        assertEquals(IAPUtils.ProductType.Consumables, IAPUtils.getProductType("gems_100"));
        assertEquals(IAPUtils.ProductType.Non_Consumables, IAPUtils.getProductType("no_ads"));
        assertEquals(IAPUtils.ProductType.Subscribe, IAPUtils.getProductType("vip_weekly"));
        assertEquals(IAPUtils.ProductType.SubscribeAutoRenew, IAPUtils.getProductType("vip_auto"));
        assertNull(IAPUtils.getProductType("unknown_id"));
    }

    @Test
    public void payStartOnAKnownIdEndsCancelled() throws JSONException {
        IAPUtils.startup();
        idle();
        // Without PaidStore, the purchase flow ends unpaid and the game gets one nativeOnFailed
        // call with the purchase JSON, code 1 and the cancel message.
        IAPUtils.PayStart("gems_100");
        idle();
        assertEquals(1, calls.size());
        String[] call = calls.get(0).split("\\|");
        assertEquals("nativeOnFailed", call[0]);
        assertEquals("gems_100", new JSONObject(call[1]).getString("productId"));
        assertEquals("1", call[2]);
        assertEquals("User has cancelled Purchase!", call[3]);
    }

    @Test
    public void payStartOnAnUnknownIdWaitsThreeSecondsThenFails() throws InterruptedException {
        IAPUtils.startup();
        idle();
        long start = System.currentTimeMillis();
        // For an id with no product details, a progress dialog shows and the attempt gives up only
        // after at least three seconds. It fails with empty JSON, code 3 and the unavailable
        // message, and then the dialog closes.
        IAPUtils.PayStart("unknown_id");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        // Polls for up to ten seconds, idling every 50 ms so the delayed failure can run.
        while (calls.isEmpty() && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(Arrays.asList("nativeOnFailed||3|Billing unavailable. "), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(shadows = {NativeSide.class, PaidStore.class})
    public void aPaidPurchaseReachesTheGameAndPayEndConsumesOrAcknowledges() throws JSONException {
        IAPUtils.startup();
        idle();
        IAPUtils.PayStart("vip_weekly");
        idle();
        // A paid purchase makes two calls in this order: first nativeOnPurchased with a JSON
        // holding the store's original JSON and a transInfo string, then nativeOnNewTrans with
        // that same transInfo.
        assertEquals(2, calls.size());
        String[] purchased = calls.get(0).split("\\|");
        assertEquals("nativeOnPurchased", purchased[0]);
        assertEquals("sig-vip_weekly", purchased[2]);
        JSONObject info = new JSONObject(purchased[1]);
        assertEquals(PaidStore.purchase("vip_weekly").getOriginalJson(), info.getString("oriJson"));
        String transInfo = info.getString("transInfo");
        assertEquals("nativeOnNewTrans|" + transInfo, calls.get(1));
        JSONObject trans = new JSONObject(transInfo);
        assertEquals("vip_weekly", trans.getString("sku"));
        assertEquals("GPA.vip_weekly", trans.getString("orderId"));
        // Catalogue: free trial P3D, introductory price P1M (30 days from 2023-11-14), subscription P1W.
        assertEquals(String.valueOf(PaidStore.TIME + TimeUnit.DAYS.toMillis(3 + 30 + 7)), trans.getString("expiresDate"));
        assertEquals(1, trans.getInt("isTrialPeriod"));
        assertEquals(1, trans.getInt("isIntroPeriod"));

        // PayEnd settles each purchase by type: the consumable gems_100 is consumed, while the
        // non-consumable no_ads and the subscription vip_weekly are acknowledged, in PayEnd order.
        IAPUtils.PayStart("gems_100");
        IAPUtils.PayStart("no_ads");
        IAPUtils.PayEnd("gems_100");
        IAPUtils.PayEnd("no_ads");
        IAPUtils.PayEnd("vip_weekly");
        assertEquals(Arrays.asList("token-gems_100"), PaidStore.consumed);
        assertEquals(Arrays.asList("token-no_ads", "token-vip_weekly"), PaidStore.acknowledged);
    }

    @Test
    @Config(shadows = {NativeSide.class, PaidStore.class})
    public void startupExRestoresAndQueryPurchasesHistoryReportsTheHistory() {
        // startupEx restores from the inapp history only; the subs record never reaches
        // nativeOnRestoreProduct.
        IAPUtils.startupEx();
        idle();
        assertEquals(Arrays.asList("nativeOnRestoreProduct|{\"purchaseToken\":\"old-inapp\"}|sig-inapp"), calls);
        calls.clear();
        // The history covers both types, inapp first, and each record's JSON is sent in its own
        // call.
        IAPUtils.queryPurchasesHistory();
        idle();
        assertEquals(Arrays.asList("nativeOnGetPurchasesHistory|{\"purchaseToken\":\"old-inapp\"}",
                "nativeOnGetPurchasesHistory|{\"purchaseToken\":\"old-subs\"}"), calls);
    }

    @Test
    @Config(shadows = {NativeSide.class, PaidStore.class})
    public void resumeHandsAnUnacknowledgedPurchaseToTheGame() {
        IAPUtils.startup();
        idle();
        // Pausing and resuming runs AppActivity.onResume, which calls IAPUtils.onResume; that
        // passes the queried no_ads purchase to the game once, together with its signature.
        controller.pause().resume();
        idle();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("nativeOnPurchased|"));
        assertTrue(calls.get(0).endsWith("|sig-no_ads"));
    }
}
