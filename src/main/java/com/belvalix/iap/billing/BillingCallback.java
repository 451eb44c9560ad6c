package com.belvalix.iap.billing;

/**
 * A listener that BillingManager keeps through CallbackProvider (addCallback / removeCallback).
 */
public interface BillingCallback {
}
