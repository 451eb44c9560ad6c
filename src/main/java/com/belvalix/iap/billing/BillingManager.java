/*
 * Drives a Google Play BillingClient for in-app products and subscriptions and reports the results
 * to native code through IAPUtils. Every client call goes through executeServiceRequest, which
 * first reconnects if the client is not ready; each successful connection also asks IAPUtils to
 * re-query products. Product details fetched by querySkuDetailsAndPurchases are stored in
 * localSkuDetailsMap, then owned purchases are queried and passed to handlePurchasesHistory. New
 * purchases arrive in onPurchasesUpdated and are kept in memory until native code calls
 * onSignatureVerified, which consumes or acknowledges them. Transaction info needs the product
 * details loaded first; without them getTransInfo yields an empty string.
 */
package com.belvalix.iap.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.belvalix.iap.IAPUtils;
import com.redsdk.tool.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.temporal.ChronoUnit;

public class BillingManager implements PurchasesUpdatedListener, CallbackProvider<BillingCallback> {
    private static final String TAG = "Billing";

    /**
     * Purchases waiting for onSignatureVerified. handlePurchase adds to it without checking for
     * duplicates, and every queryPurchasesAsync request clears it when the request runs.
     */
    private final List<Purchase> myPurchasesResultList = new ArrayList<>();
    private final List<BillingCallback> billingCallbacks = new ArrayList<>();
    private BillingClient myBillingClient;
    /**
     * Tokens already sent for consumption, created on first use. Tokens are never removed, so each
     * token is consumed at most once per manager instance, even if that consume fails.
     */
    private Set<String> tokensToBeConsumed;
    private final Context context;
    /**
     * Product details keyed by product id. storeSkuDetailsLocally replaces the whole map.
     * getTransInfo, getPrice and the productId purchase flow read it.
     */
    private final Map<String, SkuDetails> localSkuDetailsMap = new HashMap<>();
    /**
     * The details of the last purchase flow that was launched. onPurchasesUpdated uses it only on
     * failure, to tell native code which product failed, and then clears it; a successful purchase
     * leaves it set.
     */
    SkuDetails cachedPurcasingSkuDetails = null;

    private static final String SKU_STICK_1001 = "billiards_pooking_release_stick_1001";
    private static final String SKU_STICK_1002 = "billiards_pooking_release_stick_1002";
    private static final String SKU_STICK_1003 = "billiards_pooking_release_stick_1003";

    /**
     * Builds the client with pending purchases enabled and this object as the purchase listener.
     * It does not connect; the connection starts on addCallback, connectToPlayBillingService or
     * the first request.
     */
    public BillingManager(Context context) {
        this.context = context;
        Tool.log_v(TAG, "Creating Billing client.");
        myBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
    }

    @Override
    public void addCallback(BillingCallback billingCallback) {
        billingCallbacks.add(billingCallback);

        connectToPlayBillingService();
    }

    @Override
    public void removeCallback(BillingCallback billingCallback) {
        billingCallbacks.remove(billingCallback);
        if (billingCallbacks.size() == 0) {
            onDestroy();
        }
    }

    /**
     * Does nothing if the client is ready. Otherwise the success action only logs, but
     * startServiceConnection still triggers a product and purchase query after setup.
     */
    public void connectToPlayBillingService() {
        Tool.log_v(TAG, "connectToPlayBillingService");
        if (!myBillingClient.isReady()) {
            startServiceConnection(() -> {
                Tool.log_v(TAG, "Setup successful. Querying inventory.");
            });
        } else {
            Tool.log_v(TAG, "myBillingClient.isReady.");
        }
    }


    /**
     * Like connectToPlayBillingService, but a successful connection also replays the in-app
     * purchase history to native code. When the client is already ready, no history is replayed.
     */
    public void firstConnectToPlayBillingService() {
        Tool.log_v(TAG, "connectToPlayBillingService");
        if (!myBillingClient.isReady()) {
            startServiceConnection(() -> {
                Tool.log_v(TAG, "Setup successful. Querying inventory.");
                restoreAccountHistoryProduct();
            });
        } else {
            Tool.log_v(TAG, "myBillingClient.isReady.");
        }
    }


    /**
     * Sends each history record's raw JSON and signature to native code. A non-OK result is
     * ignored, and nothing is reported.
     */
    private void restoreAccountHistoryProduct() {
        Tool.log_v(TAG, "准备恢复");
        executeServiceRequest(() -> {
            myBillingClient.queryPurchaseHistoryAsync(
                    BillingClient.SkuType.INAPP,
                    (billingResult, list) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Tool.log_v(TAG, "要恢复的个数：" + list.size());
                            for (PurchaseHistoryRecord purchase : list) {
                                Tool.log_v(TAG, "要恢复的sku：" + purchase.getPurchaseToken());
                                IAPUtils.runNativeOnRestoreProduct(purchase.getOriginalJson(), purchase.getSignature());
                            }
                        }
                    }
            );
        });
    }

    /**
     * Issues both queries; each one clears myPurchasesResultList when it runs, so the held list is
     * rebuilt only from what the responses re-add.
     */
    public void queryPurchasesAsync() {
        queryPurchasesAsync(BillingClient.SkuType.INAPP);
        queryPurchasesAsync(BillingClient.SkuType.SUBS);
    }

    /**
     * Any type other than the in-app constant takes the subscription branch. That branch sends no
     * request when the device does not support subscriptions, so the held list is cleared and
     * nothing refills it.
     */
    private void queryPurchasesAsync(String type) {
        executeServiceRequest(() -> {
            myPurchasesResultList.clear();
            List<Purchase> result = new ArrayList<>();
            if (type == BillingClient.SkuType.INAPP) {
                myBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        Tool.log_v(TAG, "Local Query Purchase List Size: " + list.size());
                        // handlePurchasesHistory re-adds unacknowledged purchases to the held list
                        // and reports acknowledged ones as updated transactions.
                        for (Purchase purchase : list) {
                            handlePurchasesHistory(purchase);
                        }
                    }
                });

            } else {
                if (areSubscriptionsSupported()) {
                    myBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            Tool.log_v(TAG, "Local Query Purchase List Size: " + list.size());
                            for (Purchase purchase : list) {
                                handlePurchasesHistory(purchase);
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * Handles a batch from onPurchasesUpdated. Purchased items are kept and reported, pending
     * items are reported as failures, and other states are skipped.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList.size() > 0) {
            Tool.log_v(TAG, "purchase list size: " + purchasesList.size());
        }
        for (Purchase purchase : purchasesList) {

            // Purchased items go into the held list before being reported, so onSignatureVerified
            // can find them when native code answers.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (isSignatureValid(purchase)) {
                    handlePurchase(purchase);
                    Tool.log_v(TAG, "runNativeOnPurchased: " + purchase.getOriginalJson() + " " + purchase.getSignature());
                    runNativeOnPurchased(purchase);
                } else {
                    // invalid purchase
                    IAPUtils.runNativeOnFailed("", BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
                }

            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Tool.log_v(TAG, "Received a pending purchase of SKU: " + purchase.getSkus());

                Tool.log_v(TAG, "purchase PENDING: " + purchase.getSkus());
                IAPUtils.runNativeOnFailed("", BillingClient.BillingResponseCode.DEVELOPER_ERROR);
            }
        }
        // Handle purchases locally
        storePurchaseResultsLocally(myPurchasesResultList);
    }

    /**
     * Called after native code has verified a purchase. Every held purchase that has productId
     * among its SKUs is consumed if IAPUtils classes it as consumable, otherwise acknowledged.
     * Purchases stay in the list afterwards: a repeat consume is skipped by tokensToBeConsumed,
     * while acknowledgement is sent again.
     */
    public void onSignatureVerified(String productId){
        for (Purchase purchase : myPurchasesResultList) {
            Tool.log_v(TAG, "onSignatureVerified: " + purchase.getSkus() + " productId :" + productId);
            for (String sku : purchase.getSkus()) {
                if (sku.equals(productId)) {
                    Tool.log_v(TAG, "onSignatureVerified 1: " + sku + " productId :" + productId);
                    if (IAPUtils.getProductType(productId) == IAPUtils.ProductType.Consumables) {
                        handleConsumablePurchasesAsync(purchase);
                    } else {
                        acknowledgeNonConsumablePurchasesAsync(purchase);
                    }
                }
            }
        }
    }

    /**
     * The acknowledgement result is only logged; on failure nothing is retried or reported to
     * native code.
     */
    private void acknowledgeNonConsumablePurchasesAsync(final Purchase purchase) {
        executeServiceRequest(() -> {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();
            myBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Tool.log_v(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
                    // Purchase was acknowledged
                } else {
                    Tool.log_v(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getDebugMessage());
                }
            });
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Tool.log_v(TAG, "onPurchasesUpdate() responseCode: " + billingResult.getResponseCode() + " billingResult :" + billingResult.toString());
        Tool.log_v(TAG, "购买结束，billing 设置为false");

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            queryPurchasesHistory();
        } else {
            int nErrorCode = billingResult.getResponseCode();
            // Only a flow launched through initiatePurchaseFlow sets the cached details. Without
            // them the failure is logged but not sent to native code.
            if (cachedPurcasingSkuDetails != null) {
                IAPUtils.runNativeOnFailed(cachedPurcasingSkuDetails.getOriginalJson(), nErrorCode);
                cachedPurcasingSkuDetails = null;
            }
            // May have side effects: SERVICE_DISCONNECTED reconnects and ITEM_ALREADY_OWNED
            // re-queries purchases.
            logErrorType(billingResult);
        }

    }

    // Keeps the purchase in memory.
    private void handlePurchase(Purchase purchase) {
        myPurchasesResultList.add(purchase);
    }

    /**
     * Sends one new-transaction event per SKU of each purchase. A SKU whose transaction info is
     * empty, because its details are not loaded or JSON building failed, is only logged.
     */
    private void storePurchaseResultsLocally(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            Tool.log_v(TAG, "NewTranstid:" + purchase.getOrderId() + ";pid" +
                    purchase.getSkus() + ";time:" + purchase.getPurchaseTime());

            for (String productId : purchase.getSkus()) {
                String purchaseInfo = getTransInfo(purchase, productId);

                if (!purchaseInfo.isEmpty()) {
                    IAPUtils.runNativeOnNewTrans(purchaseInfo);
                } else {
                   Tool.log_v(TAG,"新增本地订单失败！");
                }
            }
        }

    }

    // 获取新增、更新订单交易的信息 的信息
    private String getTransInfo(Purchase purchase, String productId) {
        // Builds a JSON string for native code with order id, SKU, purchase time, auto-renew flag,
        // an expiry time and intro and trial flags. Expiry is the purchase time plus the trial,
        // intro and subscription period lengths in days. Example: trial P7D, no intro and
        // subscription P14D give 7 + 0 + 14 = 21 days, so 1,814,400,000 ms is added, with
        // isTrialPeriod 1 and isIntroPeriod 0.
        String originalJson = purchase.getOriginalJson();
        SkuDetails skudetails = localSkuDetailsMap.get(productId);

        // Callers treat the empty string as "no transaction info" and skip or log the event.
        if (skudetails == null) {
            return "";
        }
        try {
            long freeTrialDays = periodDays(skudetails.getFreeTrialPeriod(), purchase.getPurchaseTime());
            // P7D - 7 Days
            long discountPeriodDays = periodDays(skudetails.getIntroductoryPricePeriod(), purchase.getPurchaseTime());
            // P1M14D - 1 Month 14 Days
            long subscriptionPeriodDays = periodDays(skudetails.getSubscriptionPeriod(), purchase.getPurchaseTime());
            // P1Y - 1 Year
            long interval = freeTrialDays + discountPeriodDays + subscriptionPeriodDays;
            long intervalMillis = TimeUnit.DAYS.toMillis(interval);
            long expiresDate = purchase.getPurchaseTime() + intervalMillis;

            JSONObject purchaseInfo = new JSONObject();
            purchaseInfo.put("orderId", purchase.getOrderId());
            purchaseInfo.put("sku", productId);
            purchaseInfo.put("purchaseTime", purchase.getPurchaseTime() + "");
            purchaseInfo.put("isAutoRenewing", purchase.isAutoRenewing());
            purchaseInfo.put("expiresDate", expiresDate + "");
            // These flags show whether the product defines an intro or trial period at all. They
            // do not show whether this purchase is currently inside one.
            purchaseInfo.put("isIntroPeriod", discountPeriodDays > 0 ? 1 : 0);
            purchaseInfo.put("isTrialPeriod", freeTrialDays > 0 ? 1 : 0);
            return purchaseInfo.toString();
        } catch (JSONException e) {

        }
        // Also reached when a JSON put throws; that exception is swallowed.
        return "";
    }

    // The days of an ISO period (P7D, P1M14D, P1Y) counted from the purchase date; 0 when empty.
    private static long periodDays(String period, long purchaseTime) {
        if (period.isEmpty()) {
            return 0;
        }
        LocalDate start = Instant.ofEpochMilli(purchaseTime).atZone(ZoneOffset.UTC).toLocalDate();
        return ChronoUnit.DAYS.between(start, start.plus(Period.parse(period)));
    }

    /**
     * The token is recorded before the request is sent, so a later call with the same token is
     * skipped even if this consume fails or never runs.
     */
    private void handleConsumablePurchasesAsync(final Purchase purchase) {
        if (tokensToBeConsumed == null) {
            tokensToBeConsumed = new HashSet<>();
        } else if (tokensToBeConsumed.contains(purchase.getPurchaseToken())) {
            Tool.log_v(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        tokensToBeConsumed.add(purchase.getPurchaseToken());

        // The consume outcome is only logged; native code gets no success or failure callback from
        // here.
        final ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Tool.log_v(TAG, "onConsumeResponse, Purchase Token: " + purchaseToken + " json :" + purchase.getOriginalJson());
            } else {
                Tool.log_v(TAG, "onConsumeResponse: " + billingResult.getDebugMessage());
            }
        };

        executeServiceRequest(() -> {
            // Consume the purchase async
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            myBillingClient.consumeAsync(consumeParams, listener);
        });
    }

    private boolean isSignatureValid(Purchase purchase) {
        return true;
    }

    private void notifyBillingError(String message) {
    }

    /**
     * Maps a response code to a message and returns it without logging. SERVICE_TIMEOUT and any
     * unlisted code fall through to the default text.
     */
    public String logErrorMsg(int billingResponse) {
        String message = "";
        switch (billingResponse) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                message = "Billing unavailable. ";
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                message = "DEVELOPER ERROR.";
                break;
            case BillingClient.BillingResponseCode.ERROR:
                message = "fatal error during API action";
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                message = "Billing feature is not supported on your device";
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                message = "Failure to purchase since item is already owned";
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                message = "Failure to consume since item is not owned";
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                message = "Product is not available for purchase";
                break;
            case BillingClient.BillingResponseCode.OK:
                message = "Setup successful!";
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                message = "Google Play service disconnected";
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                message = "No internet";
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                message = "User has cancelled Purchase!";
                break;
            default:
                message = "Billing unavailable. Please check your device";
                break;
        }

        return message;
    }

    // 错误
    private void logErrorType(BillingResult billingResult) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                Tool.log_v(TAG, "Billing unavailable. " + billingResult.getDebugMessage());
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Tool.log_v(TAG, "Billing unavailable. " + billingResult.getDebugMessage());
                break;
            case BillingClient.BillingResponseCode.ERROR:
                Tool.log_v(TAG, "fatal error during API action");
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Tool.log_v(TAG, "Billing feature is not supported on your device");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Tool.log_v(TAG, "Failure to purchase since item is already owned");
                queryPurchasesAsync();
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Tool.log_v(TAG, "Failure to consume since item is not owned");
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                Tool.log_v(TAG, "Product is not available for purchase");
                break;
            case BillingClient.BillingResponseCode.OK:
                Tool.log_v(TAG, "Setup successful!");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                notifyBillingError("Google Play service disconnected");
                connectToPlayBillingService();
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                notifyBillingError("No internet");
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Tool.log_v(TAG, "User has cancelled Purchase!");
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                Tool.log_v(TAG, "Billing service timeout occurred");
                break;
            default:
                Tool.log_v(TAG, "Billing unavailable. Please check your device");
        }
    }

    /**
     * Runs the request now if the client is ready. Otherwise it defers the request until a new
     * connection succeeds, and each deferred request starts its own connection attempt.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (myBillingClient.isReady()) {
            Tool.log_v(TAG, "executeServiceRequest 1");
            runnable.run();
        } else {
            Tool.log_v(TAG, "executeServiceRequest 2");
            // If billing service was disconnected, we try to reconnect before running the request.
            startServiceConnection(runnable);
        }
    }

    /**
     * On OK, the pending request runs first and then IAPUtils is asked to re-query products and
     * purchases, so every successful reconnect refreshes the details map.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        myBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Tool.log_v(TAG, "Setup finished");

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready.
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                    IAPUtils.querySkuDetailsAndPurchases();
                }
                logErrorType(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    // query Subs Sku Detail and Inapp Subs Sku Detail
    private void querySkuDetails() {
        // Chains a subscription query and then an in-app query into one shared map. The last step
        // has no continuation, so querySkuDetailsAsync stores the combined map if it is not empty.
        final Map<String, SkuDetails> skuDetailsResult = new HashMap<>();

        List<String> subsSkuList = BillingConstants.getSkuList(BillingClient.SkuType.SUBS);
        SkuDetailsParams.Builder paramsSubs = SkuDetailsParams.newBuilder();
        paramsSubs.setSkusList(subsSkuList).setType(BillingClient.SkuType.SUBS);
        querySkuDetailsAsync(skuDetailsResult, paramsSubs, BillingClient.SkuType.SUBS, () -> {
            List<String> list = BillingConstants.getSkuList(BillingClient.SkuType.INAPP);
            SkuDetailsParams.Builder inappPparams = SkuDetailsParams.newBuilder();
            inappPparams.setSkusList(list).setType(BillingClient.SkuType.INAPP);
            querySkuDetailsAsync(skuDetailsResult, inappPparams, BillingClient.SkuType.INAPP, null);
        });
    }

    /**
     * Public entry point. It makes sure the client is connected before querying the given in-app
     * and subscription ids.
     */
    public void querySkuDetailsAndPurchases(List<String> iapproductids, List<String> subsSkus) {
        executeServiceRequest(() -> {
            Tool.log_v(TAG, "querySkuDetailsAndPurchases.");
            querySkuDetailsInner(iapproductids, subsSkus);
        });
    }

    private void querySkuDetailsInner(List<String> iapproductids, List<String> subsSkus) {
        // Both queries write into this one map, and each completion stores it. The one that
        // finishes second stores the union: for example, 3 in-app plus 2 subscription details give
        // a local map of 5. An empty id list skips that type, including its purchase query.
        final Map<String, SkuDetails> skuDetailsResult = new HashMap<>();
        if (!iapproductids.isEmpty()) {
            Tool.log_v(TAG, "querySkuDetailsInner: " + iapproductids.toString());
            SkuDetailsParams.Builder iapparams = SkuDetailsParams.newBuilder();
            iapparams.setSkusList(iapproductids).setType(BillingClient.SkuType.INAPP);
            querySkuDetailsAsync(skuDetailsResult, iapparams, BillingClient.SkuType.INAPP, () -> {
                Tool.log_v(TAG, "purchaseINPP.");
                // 存储产品信息到本地 skuDetailsResult
                storeSkuDetailsLocally(skuDetailsResult);
                // 查询本地购买记录
                queryPurchasesAsync(BillingClient.SkuType.INAPP);
            });
        }
        if (!subsSkus.isEmpty()) {
            SkuDetailsParams.Builder subsparams = SkuDetailsParams.newBuilder();
            subsparams.setSkusList(subsSkus).setType(BillingClient.SkuType.SUBS);
            querySkuDetailsAsync(skuDetailsResult, subsparams, BillingClient.SkuType.SUBS, () -> {
                Tool.log_v(TAG, "purchaseSUBS.");
                storeSkuDetailsLocally(skuDetailsResult);
                queryPurchasesAsync(BillingClient.SkuType.SUBS);
            });
        }
    }

    /**
     * Adds each returned detail to the caller's map under its SKU. On a non-OK result it still
     * runs the continuation, so callers may store partial or empty results. With no continuation,
     * the map is stored only when it holds at least one entry.
     */
    private void querySkuDetailsAsync(final Map<String, SkuDetails> skuDetailsResult, SkuDetailsParams.Builder
            builder, @BillingClient.SkuType final String itemType, final Runnable executeWhenFinished) {
        executeServiceRequest(() -> {
            myBillingClient.querySkuDetailsAsync(builder.build(), (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Tool.log_v(TAG, "Unsuccessful query for type: " + itemType + ". Error code: " + billingResult.getResponseCode());
                } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    Tool.log_v(TAG, "sku detail list:  " + skuDetailsList.toString());
                    for (SkuDetails details : skuDetailsList) {
                        skuDetailsResult.put(details.getSku(), details);
                    }
                }
                if (executeWhenFinished != null) {
                    executeWhenFinished.run();
                } else {
                    if (skuDetailsResult.size() == 0) {
                        Tool.log_v(TAG, "sku error: no sku " + billingResult.getDebugMessage());
                    } else {
                        Tool.log_v(TAG, "storing sku list locally");
                        storeSkuDetailsLocally(skuDetailsResult);
                    }
                }
            });
        });
    }


    /**
     * Because && binds tighter than ||, subscriptions need device support while in-app items
     * always pass. Any other type is ignored with no failure callback.
     */
    public void initiatePurchaseFlow(final Activity activity, final SkuDetails skuDetails) {
        if (skuDetails.getType().equals(BillingClient.SkuType.SUBS) && areSubscriptionsSupported()
                || skuDetails.getType().equals(BillingClient.SkuType.INAPP)) {
            // Cached before launching so a failed purchase update can name this product.
            cachedPurcasingSkuDetails = skuDetails;
            executeServiceRequest(() -> {
                Tool.log_v(TAG, "Launching in-app purchase flow.");
                BillingFlowParams purchaseParams =
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                myBillingClient.launchBillingFlow(activity, purchaseParams);
            });
        }
    }


    /**
     * Builds fresh details from the cached JSON before launching. If details are missing or the
     * client is not ready, it reconnects or re-queries, shows a progress dialog, and tries once
     * more after 3000 ms. If that retry also fails, native code gets a BILLING_UNAVAILABLE failure
     * with an empty product JSON.
     */
    public void initiatePurchaseFlow(final Activity activity, final String productId) {
        SkuDetails details = localSkuDetailsMap.get(productId);
        if (details != null && details.getOriginalJson() != null && myBillingClient.isReady()) {
            try {
                SkuDetails newDetails = new SkuDetails(details.getOriginalJson());
                initiatePurchaseFlow(activity, newDetails);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Tool.log_v(TAG, "OriginalJson  null，不能发起购买");
            if (!myBillingClient.isReady()) {
                // 重新初始化一个connect
                myBillingClient.endConnection();
                myBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
                connectToPlayBillingService();

            } else {
                //再去拉取
                IAPUtils.querySkuDetailsAndPurchases();
            }
            //弹一个loading，本地没有订单，等待3秒
            Tool.log_v(TAG, "本地没有订单，拉取...延时3秒");

            // Each call creates its own Timer, so the delayed retry runs on that Timer's
            // background thread, not on the caller's thread.
            Timer timer = new Timer();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Tool.log_v(TAG, "延时3秒 时间到了");
                    // The dialog is closed before the second check, whatever its outcome.
                    IAPUtils.cancelProgressDialog();

                    //检测商品，再次发起
                    SkuDetails latestDetails = localSkuDetailsMap.get(productId);
                    if (latestDetails != null && latestDetails.getOriginalJson() != null && myBillingClient.isReady()) {
                        Tool.log_v(TAG, "延时3秒 获取到本地订单");
                        SkuDetails newDetails;
                        try {
                            newDetails = new SkuDetails(latestDetails.getOriginalJson());
                            initiatePurchaseFlow(activity, newDetails);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Tool.log_v(TAG, "延时3秒 还是没有本地订单");
                        IAPUtils.runNativeOnFailed("", BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
                    }

                    // One-shot: cancelling the task stops any further run of it.
                    cancel();
                }
            }, 3000);

            // Shown after scheduling. The 3000 ms delay means it appears before the timer task
            // closes it.
            IAPUtils.buildProgressDialog();
        }
    }

    /**
     * A synchronous feature check. Any non-OK code is logged and counts as unsupported.
     */
    private boolean areSubscriptionsSupported() {
        BillingResult billingResult = myBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Tool.log_v(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
            notifyBillingError("Subscriptions are not supported");
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    // 存储产品信息到本地
    private void storeSkuDetailsLocally(final Map<String, SkuDetails> skuDetailsResult) {
        localSkuDetailsMap.clear();

        for (String productId : skuDetailsResult.keySet()) {
            SkuDetails product = skuDetailsResult.get(productId);
            localSkuDetailsMap.put(productId, product);
        }
        IAPUtils.runNativeQuerySkuDetails();
    }

    /**
     * Synchronously reads owned in-app purchases and passes each one to handlePurchasesHistory. It
     * does nothing when the client is not ready and does not reconnect.
     */
    public void queryPurchasesHistory() {

        if (!myBillingClient.isReady()) {
            return;
        }
        Purchase.PurchasesResult purchasesResult = myBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchaseHistoryRecordList = purchasesResult.getPurchasesList();

        if (purchaseHistoryRecordList != null && purchaseHistoryRecordList.size() > 0) {
            for (Purchase purchase : purchaseHistoryRecordList) {
                handlePurchasesHistory(purchase);
            }
        }

    }

    /**
     * Forwards the raw JSON of every in-app and subscription history record to native code,
     * without signatures. It returns at once when the client is not ready.
     */
    public void queryPurchasesHistoryEx() {

        if (!myBillingClient.isReady()) {
            return;
        }

        myBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Tool.log_v(TAG, "myBillingClient queryPurchaseHistoryAsync inapp return");
                    for(PurchaseHistoryRecord purchaseHistoryRecord : list)
                    {
                       IAPUtils.runNativeOnGetPurchasesHistory(purchaseHistoryRecord.getOriginalJson());
                    }
                }

            }
        });

        myBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Tool.log_v(TAG, "myBillingClient queryPurchaseHistoryAsync subs return");
                    for(PurchaseHistoryRecord purchaseHistoryRecord : list)
                    {
                        IAPUtils.runNativeOnGetPurchasesHistory(purchaseHistoryRecord.getOriginalJson());
                    }

                }

            }
        });
    }

    /**
     * Only purchased items are handled. An unacknowledged one is held and reported as a purchase,
     * so native verification leads to onSignatureVerified. An acknowledged one sends
     * updated-transaction events and marks each SKU as subscribed.
     */
    final void handlePurchasesHistory(Purchase purchase)
    {
        int purchaseState = purchase.getPurchaseState();

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Tool.log_v(TAG, "没有完成服务器校验的继续.");
            // Items without original JSON are skipped here, neither held nor reported.
            if(!purchase.isAcknowledged())
            {
                if(purchase.getOriginalJson() != null) {
                    handlePurchase(purchase);
                    runNativeOnPurchased(purchase);
                }
            }
            else
            {
                for(String sku : purchase.getSkus())
                {
                    // For an acknowledged non-consumable SKU, this event and the one below carry
                    // the same info, so native code receives it twice.
                    if(IAPUtils.getProductType(sku) != IAPUtils.ProductType.Consumables)
                    {
                        Tool.log_v(TAG, "恢复非消耗品数据:" + sku);
                        String restoreTransInfo = getTransInfo(purchase,sku);

                        if (!restoreTransInfo.isEmpty()) {
                            IAPUtils.runNativeOnAlterTrans(restoreTransInfo);
                        } else {
                            Tool.log_v(TAG,"恢复非消耗品数据:" + sku);
                        }
                    }

                    // Runs for consumable SKUs as well, so any acknowledged purchase with loaded
                    // details is marked subscribed.
                    String transinfo=getTransInfo(purchase,sku);
                    if(!transinfo.isEmpty()){
                        Tool.log_v(TAG,"更新订单" + transinfo);
                        IAPUtils.runNativeOnAlterTrans(transinfo);
                        IAPUtils.runNativeOnSetSubscribe(sku, true);
                    }
                }
            }
        }
    }

    /**
     * Reuses one JSON object and sends one purchased event per SKU, overwriting transInfo and
     * oriJson each time. transInfo may be empty when details are not loaded, and a JSON error
     * stops the loop without reporting.
     */
    private void runNativeOnPurchased(Purchase purchase) {
        try {
            JSONObject purchaseInfo = new JSONObject();
            for (String sku: purchase.getSkus()) {
                purchaseInfo.put("transInfo", getTransInfo(purchase,sku));
                purchaseInfo.put("oriJson", purchase.getOriginalJson());

                IAPUtils.runNativeOnPurchased(purchaseInfo.toString(), purchase.getSignature());
            }

        } catch (JSONException e) {

        }
    }

    private void getPurchaseHistory() {
        myBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Tool.log_v(TAG, "ss");
                    for (PurchaseHistoryRecord record : purchaseHistoryList) {
                        String test = record.getOriginalJson();
                    }
                }
            }
        });

    }

    /**
     * Returns the cached price string for the product, or an empty string when details are not
     * loaded or the id is unknown.
     */
    public String getPrice(final String productId) {
        Tool.log_v(TAG, "getPrice:  productId :" + productId);
        String price = "";
        if (localSkuDetailsMap.size() == 0) {
            return price;
        } else {
            if (!localSkuDetailsMap.containsKey(productId)) {
                return price;
            } else {
                SkuDetails details = localSkuDetailsMap.get(productId);
                price = details.getPrice();
                return price;
            }
        }
    }

    /**
     * Ends the connection only if the client is connected; the client object is kept.
     */
    public void onDestroy() {
        Tool.log_v(TAG, "Destroying the manager.");
        if (myBillingClient != null && myBillingClient.isReady()) {
            myBillingClient.endConnection();
        }
    }

    /**
     * Re-reads owned in-app purchases, so unacknowledged ones completed while the app was away are
     * reported again; this does nothing if the client is not ready.
     */
    public void onResume()
    {
        Tool.log_v(TAG, "onResume the manager.");
        queryPurchasesHistory();
    }


}
