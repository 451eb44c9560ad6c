// Stand-in for Google Mobile Ads' InitializationStatus: handed to the initialization listener; it
// carries nothing, as no mediation adapters exist here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
