/*
 * Robolectric tests for AdSourceUtils, which gathers install-source data and passes it to the
 * native side: the encoded ad id, the Facebook deferred app link, and the Play install referrer
 * from both the API and the broadcast. NativeSide shadows the native receivers so that each one
 * appends a line to calls. QuotedReferrer makes the referrer API return a value with single and
 * double quotes. setUp resets the static flags and the cached referrer by reflection, then seeds a
 * cached ad id before building the activity. In these tests, reports that wait for the engine
 * arrive only after requestGoogleReferrerBroadcast has been called.
 */
package com.facebook.appevents.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.applinks.AppLinkData;
import com.redsdk.tool.Tool;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdSourceUtilsTest.NativeSide.class, AdSourceUtilsTest.QuotedReferrer.class})
public class AdSourceUtilsTest {
    static final List<String> calls = new ArrayList<>();

    @Implements(AdSourceUtils.class)
    public static class NativeSide {
        @Implementation protected static void receiveFacebookApi(String url) { calls.add("facebook " + url); }
        @Implementation protected static void receiveGoogleReferrerApi(String r) { calls.add("api " + r); }
        @Implementation protected static void receiveGoogleReferrerBroadcast(String r) { calls.add("broadcast " + r); }
        @Implementation protected static void nativeCallS2S() { calls.add("S2S"); }
        @Implementation protected static void nativeSendLog() { calls.add("log"); }
    }

    @Implements(ReferrerDetails.class)
    public static class QuotedReferrer {
        @Implementation protected String getInstallReferrer() { return "utm_source='google-play'&utm_medium=\"organic\""; }
    }

    private AppActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        calls.clear();
        // Static state outlives a test, so the flags, whose names start with _is, go back to false
        // and the cached referrer to null.
        for (String name : new String[] {"_isFacebookApiCalled_cocos", "_isFacebookApiCalled_java", "_isCocosEngineReady", "_googleInstallReferrer"}) {
            Field f = AdSourceUtils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.startsWith("_is") ? Boolean.FALSE : null);
        }
        // A cached ad id, so that init starts no lookup thread; the ad id test clears it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putString("adsource_idfa", "cached").commit();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initCachesTheEncodedAdIdAndReportsItOnceTheEngineIsReady() throws Exception {
        // The engine is not ready yet, so the finished lookup reports nothing.
        AdSourceUtils.onGoogleIDFARequestFinished();
        idle();
        assertEquals(Arrays.asList(), calls);

        AdSourceUtils.requestGoogleReferrerBroadcast();
        // Removing the cached id makes init look it up again.
        prefs.edit().remove("adsource_idfa").commit();
        AdSourceUtils.init(activity);
        // The lookup runs on a thread of its own and then posts to the GL thread (main looper).
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds, running the main looper each time, until both native calls
        // from the lookup thread have arrived.
        while (calls.size() < 2 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("S2S", "log"), calls);
        String id = prefs.getString("adsource_idfa_real", null);
        // The raw id is cached under adsource_idfa_real and its encoded form under adsource_idfa.
        assertEquals(Tool.getIdThread(activity), id);
        assertEquals(Tool.getRedEncode(id), prefs.getString("adsource_idfa", null));
    }

    @Test
    public void facebookApiRunsOncePerPairAndSendsNullWithoutDeferredLink() {
        AdSourceUtils.callFacebookApi_cocos();
        idle();
        assertEquals(Arrays.asList("facebook null"), calls);
        // The second cocos call is ignored; the java call has a flag of its own, so its first call
        // sends again.
        AdSourceUtils.callFacebookApi_cocos();
        idle();
        assertEquals(Arrays.asList("facebook null"), calls);
        AdSourceUtils.callFacebookApi_java();
        idle();
        assertEquals(Arrays.asList("facebook null", "facebook null"), calls);
    }

    @Implements(AppLinkData.class)
    public static class LinkWithoutTargetUrl {
        @Implementation protected static void fetchDeferredAppLinkData(Context context, AppLinkData.CompletionHandler handler) {
            // Hands back link data with no target URL, which must reach the native side as null,
            // the same as no link.
            handler.onDeferredAppLinkDataFetched(new AppLinkData());
        }
    }

    @Test
    @Config(shadows = LinkWithoutTargetUrl.class)
    public void deferredLinkWithoutTargetUrlSendsNull() {
        AdSourceUtils.callFacebookApi_cocos();
        idle();
        assertEquals(Arrays.asList("facebook null"), calls);
    }

    @Test
    public void googleReferrerApiSendsTheReferrerWithoutQuotes() {
        AdSourceUtils.callGoogleReferrerApi();
        idle();
        // Both quote kinds are stripped from the referrer.
        assertEquals(Arrays.asList("api utm_source=google-play&utm_medium=organic"), calls);
    }

    @Test
    public void referrerBroadcastIsBufferedUntilRequestedThenDeliveredOnce() {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source='first'");
        // A broadcast that arrives before the request is held; two requests then deliver it only
        // once.
        activity.sendBroadcast(intent);
        idle();
        assertEquals(Arrays.asList(), calls);
        AdSourceUtils.requestGoogleReferrerBroadcast();
        AdSourceUtils.requestGoogleReferrerBroadcast();
        idle();
        assertEquals(Arrays.asList("broadcast utm_source=first"), calls);
        // After the request, a new broadcast is delivered at once with its quotes removed.
        activity.sendBroadcast(intent.putExtra("referrer", "\"second\""));
        idle();
        assertEquals(Arrays.asList("broadcast utm_source=first", "broadcast second"), calls);
    }

    @Test
    public void serverDateReachesSendLogOnceTheEngineIsReady() {
        AdSourceUtils.onServerDataRequestFinished(1L);
        idle();
        assertEquals(Arrays.asList(), calls);
        AdSourceUtils.requestGoogleReferrerBroadcast();
        AdSourceUtils.onServerDataRequestFinished(1L);
        idle();
        // Only "log" appears, because the shadow does not record the server time it was given.
        assertEquals(Arrays.asList("log"), calls);
    }
}
