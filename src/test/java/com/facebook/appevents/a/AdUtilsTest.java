/*
 * Robolectric tests drive AdUtils in the order the game uses: register a platform adapter, init a
 * placement under a key, preload, then show. They check the native callbacks that arrive for that
 * key. NativeSide shadows AdJniHelper so that each callback appends "key event" to the shared
 * calls list. setUp clears that list and AdUtils' static adapter and platform maps, which it reads
 * by reflection, so each test starts empty. Tests run the main looper with idle() after each step,
 * so posted callbacks land before the assertions. Other tests read adapter fields by reflection to
 * check banner views, ad teardown and timer threads. A Recorder adapter checks what the activity
 * forwards to ads.
 */
package com.facebook.appevents.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdAdapterBanner;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.facebook.appevents.a.adapter.facebook.AdAdapterBannerFacebook;
import com.facebook.appevents.a.bidding.IAdBidding;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import org.cocos2dx.cpp.AppActivity;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdUtilsTest.NativeSide.class)
public class AdUtilsTest {
    /**
     * Static because the shadow methods are static; every test appends here, and setUp clears it,
     * so the list holds only the current test's callbacks in the order they fired.
     */
    static final List<String> calls = new ArrayList<>();

    /** The game's native side: records each callback as "key event". */
    @Implements(AdJniHelper.class)
    public static class NativeSide {
        @Implementation protected static void nativeOnAdStartLoading(String k) { calls.add(k + " loading"); }
        @Implementation protected static void nativeOnAdLoaded(String k) { calls.add(k + " loaded"); }
        /**
         * Only the noFill flag is kept and the info text is dropped, so expected lists do not
         * depend on the wording of an error.
         */
        @Implementation protected static void nativeOnAdLoadError(String k, boolean noFill, String info) { calls.add(k + " loadError noFill=" + noFill); }
        /**
         * Recorded as "expired" so tests can tell a loaded ad that turned failed apart from a load
         * error.
         */
        @Implementation protected static void nativeOnChangeLoadedState2Failed(String k, String id) { calls.add(k + " expired"); }
        @Implementation protected static void onSdkAdContinue(String k) { calls.add(k + " continue"); }
        @Implementation protected static void nativeOnAdShow(String k, String id) { calls.add(k + " show"); }
        @Implementation protected static void nativeOnAdClosed(String k, String id) { calls.add(k + " closed"); }
        @Implementation protected static void nativeOnAdClicked(String k, String id) { calls.add(k + " clicked"); }
        @Implementation protected static void nativeOnVideoAdRewardGot(String k, String id) { calls.add(k + " reward"); }
        @Implementation protected static void nativeOnPauseGameByAd(String k, String id) { calls.add(k + " pause"); }
        /**
         * String concatenation formats the float, so a price of 1.5f is recorded as "price 1.5",
         * the form the bidding tests expect.
         */
        @Implementation protected static void nativeCallbackOnPriceReady(String k, float price) { calls.add(k + " price " + price); }
        @Implementation protected static void nativeCallbackOnPriceError(String k, String msg) { calls.add(k + " priceError"); }
        @Implementation protected static void nativeCallbackOnFacebookGotEncryptCPM(String k, String cpm) { calls.add(k + " cpm"); }
    }

    /** An adapter that records the lifecycle and back presses AdUtils hands on to it. */
    static class Recorder extends AdAdapter {
        final List<String> events = new ArrayList<>();
        /**
         * Value onBackPressed returns; true means this adapter consumed the press, and the
         * activity test expects the activity not to finish then.
         */
        boolean takesBack;
        @Override public void onResume() { events.add("resume"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onStart() { events.add("start"); }
        @Override public void onStop() { events.add("stop"); }
        @Override public void onDestroy() { events.add("destroy"); }
        @Override public boolean onBackPressed() { events.add("back"); return takesBack; }
    }

    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // AdUtils keeps adapters and platform adapters in static maps; emptying them stops a key
        // or platform left by an earlier test from answering callbacks in this one.
        adapters().clear();
        platforms().clear();
        calls.clear();
        // setup() runs the activity through create, start and resume; tests use it for started
        // intents and back presses.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> staticMap(String name) throws Exception {
        // getDeclaredField finds private fields, and get(null) works only because the field is
        // static; the unchecked cast assumes a map keyed by String.
        Field f = AdUtils.class.getDeclaredField(name);
        f.setAccessible(true);
        return (Map<String, Object>) f.get(null);
    }

    private static Map<String, Object> adapters() throws Exception { return staticMap("mapAdapter"); }

    private static Map<String, Object> platforms() throws Exception { return staticMap("mapPlatformAdapter"); }

    /**
     * Runs the tasks queued on the main looper so far, so callbacks posted by the code under test
     * fire before the next step or assertion.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Builds an expected calls list for one key, e.g. seq("inter", "loading", "loaded") gives
     * ["inter loading", "inter loaded"].
     */
    private static List<String> seq(String key, String... events) {
        List<String> out = new ArrayList<>();
        for (String e : events) out.add(key + " " + e);
        return out;
    }

    private static List<String> callsOf(String key) {
        List<String> out = new ArrayList<>();
        // The space after the key keeps a key from matching another that merely starts with it;
        // e.g. "k100 loaded" yields "loaded" for key "k100" and nothing for key "k10".
        for (String c : calls) if (c.startsWith(key + " ")) out.add(c.substring(key.length() + 1));
        return out;
    }

    /** The game's order: the platform, then the placement, then a load and a show. */
    private static void loadAndShow(int platform, String appId, String adId, String key, int type) {
        // The platform is registered and idled first so it is ready before the placement is made;
        // idling after preload lets the load callback arrive, so show finds a loaded ad.
        AdUtils.initPlatformAdpters(platform, appId);
        idle();
        AdUtils.init(adId, key, type);
        AdUtils.preload(key);
        idle();
        AdUtils.show(key);
        idle();
    }

    @Test
    public void interstitialLoadsShowsPausesAndCloses() {
        loadAndShow(0, "admob-app", "inter-unit", "inter", AdAdapter.AdType_Interstitial_Admob);
        // The interstitial ends with closed, where the rewarded video in the next test ends with
        // reward instead; pause comes right after show.
        assertEquals(seq("inter", "loading", "loaded", "show", "pause", "closed"), calls);
    }

    @Test
    public void rewardedVideoEndsWithTheReward() {
        loadAndShow(0, "admob-app", "video-unit", "video", AdAdapter.AdType_Video_Admob);
        assertEquals(seq("video", "loading", "loaded", "show", "pause", "reward"), calls);
    }

    @Test
    public void appOpenAdLoadsShowsAndCloses() {
        loadAndShow(0, "admob-app", "open-unit", "open", AdAdapter.AdType_AppOpenAds_Admob);
        assertEquals(seq("open", "loading", "loaded", "show", "pause", "closed"), calls);
    }

    @Test
    public void bannerShowsThenHidesAndShowsAgainWithoutANewShow() throws Exception {
        loadAndShow(3, "applovin-key", "banner-zone", "banner", AdAdapter.AdType_Banner_Applovin);
        // After hideBanner and showBanner only the layout's visibility changes; the final list
        // shows no second show callback.
        View layout = bannerLayout("banner");
        assertEquals(View.VISIBLE, layout.getVisibility());
        AdUtils.hideBanner("banner");
        idle();
        assertEquals(View.GONE, layout.getVisibility());
        AdUtils.showBanner("banner");
        idle();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(seq("banner", "loading", "loaded", "show"), calls);
    }

    private static View bannerLayout(String key) throws Exception {
        // adLayout is declared on AdAdapterBanner, and field() looks only at the class it is
        // given, so the superclass is named here rather than the runtime class.
        return (View) field(adapters().get(key), AdAdapterBanner.class, "adLayout");
    }

    @Test
    public void nativeAdGivesItsTextsOnceLoadedAndReportsWhatTheGameDoes() throws Exception {
        // No platform adapter is registered in this test before the native placement is created.
        AdUtils.init("native-placement", "native", AdAdapter.AdType_Native_Facebook);
        // Before any load the content is the empty string; once loaded it is JSON that carries at
        // least a title.
        assertEquals("", AdUtils.getNativeAdContent("native"));
        AdUtils.preload("native");
        idle();
        assertEquals("Sample ad", new JSONObject(AdUtils.getNativeAdContent("native")).getString("title"));

        // The game draws native ads itself and reports show, click, AdChoices click and close
        // through these calls; each click starts a view intent, which the test takes off in order.
        AdUtils.nativeAdShow("native");
        AdUtils.nativeAdClicked("native");
        Intent ad = shadowOf(activity).getNextStartedActivity();
        AdUtils.nativeAdChoiceClicked("native");
        Intent adChoices = shadowOf(activity).getNextStartedActivity();
        AdUtils.nativeAdClosed("native");
        idle();
        // The expected list has no entry for the AdChoices click, and pause comes after clicked.
        assertEquals(seq("native", "loading", "loaded", "show", "clicked", "pause", "closed"), calls);
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertTrue(ad.getDataString().contains("native-placement"));
        assertTrue(adChoices.getDataString().contains("adchoices"));
    }

    @Test
    public void biddingVideoReportsItsPriceThenLoadsFromTheBidAndRewards() {
        AdUtils.initPlatformAdpters(9, "fb-app");
        AdUtils.init("bid-placement", "bid", AdAdapter.AdType_Video_Facebook_Bid);
        // A preload before any bid fails with noFill=false, the first entry of the expected list.
        AdUtils.preload("bid");
        AdUtils.bidQueryPrice("bid");
        idle();
        // After the win notice the second preload succeeds, giving loading and loaded after the
        // price and cpm entries.
        AdUtils.bidNotifyWin("bid", 1.2f);
        AdUtils.preload("bid");
        idle();
        AdUtils.show("bid");
        idle();
        assertEquals(seq("bid", "loadError noFill=false", "price 1.5", "cpm", "loading", "loaded", "show", "pause", "reward"), calls);
    }

    /**
     * The ad type codes that must each map to a concrete adapter; 401 and AdType_Native_Facebook
     * get special handling below.
     */
    private static final int[] TYPE_CODES = {100, 101, 102, 103, 104, 105, 107, 109, 110, 111, 112, 201,
            300, 301, 304, 305, 306, 307, 308, 309, 310, 311, 400, 401, 403, 405, 406, 407, 408, 500};
    /**
     * Platform codes that must each map to a concrete platform adapter; code 1 is registered
     * separately below and is not checked here.
     */
    private static final int[] PLATFORM_CODES = {0, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12};

    @Test
    public void everyTypeAndPlatformCodeBuildsItsAdapterAndRunsLoadAndShow() throws Exception {
        for (int p : PLATFORM_CODES) AdUtils.initPlatformAdpters(p, "app-" + p);
        AdUtils.initPlatformAdpters(1, "app-1");
        idle();
        for (int p : PLATFORM_CODES) {
            // Getting the base AdPlatformAdapter class back means no concrete adapter was built
            // for that code; getIdList must return the app id string as it was passed.
            assertNotEquals("platform " + p, AdPlatformAdapter.class, AdUtils.getAdPlatformAdapter(p).getClass());
            assertEquals("app-" + p, AdUtils.getAdPlatformAdapter(p).getIdList());
        }
        for (int t : TYPE_CODES) {
            String key = "k" + t;
            AdUtils.init("id-" + t, key, t);
            assertNotEquals("type " + t, AdAdapter.class, adapters().get(key).getClass());
            // Bidding adapters get a price query before preload, as in the bidding video test.
            if (adapters().get(key) instanceof IAdBidding) {
                AdUtils.bidQueryPrice(key);
                idle();
            }
            AdUtils.preload(key);
            idle();
            // The game shows a native ad itself and reports it through nativeAdShow.
            if (t == AdAdapter.AdType_Native_Facebook) AdUtils.nativeAdShow(key);
            else AdUtils.show(key);
            idle();
        }
        // Failures are collected rather than asserted one at a time, so a single run lists every
        // broken type together with the calls it got.
        List<String> failed = new ArrayList<>();
        for (int t : TYPE_CODES) {
            List<String> got = callsOf("k" + t);
            // The Audience Network banner (401) shows only through showBanner, so show() reports nothing.
            if (!got.contains("loaded") || (t != 401 && !got.contains("show"))) failed.add(t + " " + got);
        }
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void platformOfATypeIsItsLastTwoDigitsExceptApplovinVideo() {
        assertEquals(3, AdPlatformAdapter.getAdPlatformForAdType(AdAdapter.AdType_Video_Applovin));
        assertEquals(7, AdPlatformAdapter.getAdPlatformForAdType(AdAdapter.AdType_Video_IronSource));
        assertEquals(0, AdPlatformAdapter.getAdPlatformForAdType(AdAdapter.AdType_Banner_Admob));
    }

    @Test
    public void loadWithAnEmptyIdReportsAnErrorThatIsNotNoFill() {
        // Types spread over platforms 0, 3 and 7, each created with an empty ad id.
        int[] types = {100, 101, 103, 107, 201, 300, 306, 400};
        for (int p : new int[] {0, 3, 7}) AdUtils.initPlatformAdpters(p, "app-" + p);
        idle();
        for (int t : types) {
            AdUtils.init("", "e" + t, t);
            AdUtils.preload("e" + t);
        }
        // One idle for all placements; each key's list is then checked alone, so the order in
        // which callbacks from different keys arrive does not matter.
        idle();
        for (int t : types) assertEquals("type " + t, Arrays.asList("loading", "loadError noFill=false"), callsOf("e" + t));
    }

    @Test
    public void showBeforeLoadReportsClosedOnce() {
        int[] types = {101, 103, 104, 105, 107, 300, 301, 304, 306, 309, 500};
        for (int p : new int[] {0, 1, 3, 4, 5, 7, 9}) AdUtils.initPlatformAdpters(p, "app-" + p);
        idle();
        for (int t : types) {
            // Each placement is shown without a preload, so exactly one closed is expected, with
            // no show, pause or error.
            AdUtils.init("unloaded-" + t, "s" + t, t);
            AdUtils.show("s" + t);
        }
        idle();
        for (int t : types) assertEquals("type " + t, Arrays.asList("closed"), callsOf("s" + t));
    }

    @Test
    public void aShowThatFailsInTheSdkIsReportedClosed() {
        int[] types = {104, 105, 304, 305};
        for (int p : new int[] {4, 5}) AdUtils.initPlatformAdpters(p, "app-" + p);
        idle();
        for (int t : types) {
            AdUtils.init("twice-" + t, "f" + t, t);
            AdUtils.preload("f" + t);
            idle();
            // The second show finds the one loaded ad already taken by the first.
            AdUtils.show("f" + t);
            AdUtils.show("f" + t);
            idle();
            List<String> got = callsOf("f" + t);
            // Each of the two shows must end the placement once, by closed or by reward, so the
            // sum is 2 whether the type is a video or an interstitial.
            assertEquals("type " + t + " " + got, 2, Collections.frequency(got, "closed") + Collections.frequency(got, "reward"));
        }
    }

    private static Object field(Object owner, Class<?> declaring, String name) throws Exception {
        // getDeclaredField does not search superclasses, so declaring must be the class that
        // declares the field, not merely the owner's class.
        Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Overwrites adId on the adapter already in the map, so the next preload uses the new id
     * without another init.
     */
    private static void setAdId(String key, String adId) throws Exception {
        Field f = AdAdapter.class.getDeclaredField("adId");
        f.setAccessible(true);
        f.set(adapters().get(key), adId);
    }

    @Test
    public void audienceNetworkBannerKeepsOnlyTheCurrentViewAfterAFailedLoad() throws Exception {
        AdUtils.init("fb-banner", "fbb", AdAdapter.AdType_Banner_Facebook);
        AdUtils.preload("fbb");
        idle();
        setAdId("fbb", "");
        AdUtils.preload("fbb");
        idle();
        setAdId("fbb", "fb-banner");
        AdUtils.preload("fbb");
        idle();
        // A good load, a load with an empty id that fails, then a good load again.
        assertEquals(seq("fbb", "loading", "loaded", "loading", "loadError noFill=false", "loading", "loaded"), calls);
        ViewGroup layout = (ViewGroup) field(adapters().get("fbb"), AdAdapterBannerFacebook.class, "adViewLayout");
        // One child only: a view from an earlier or failed load left in the layout would raise the
        // count above one.
        assertEquals(1, layout.getChildCount());
        assertSame(field(adapters().get("fbb"), AdAdapterBannerFacebook.class, "curAdView"), layout.getChildAt(0));
    }

    @Test
    public void pangleBannersNeedABidToRenderDestroyTheAdASwapTookOffAndStartNoTimers() throws Exception {
        AdUtils.initPlatformAdpters(12, "pangle-app");
        idle();
        // A bidding banner preloaded before any bid has nothing to render.
        AdUtils.init("pangle-banner", "early", AdAdapter.AdType_Banner_Pangle_Bid);
        AdUtils.preload("early");
        idle();
        assertEquals(seq("early", "loadError noFill=false"), calls);
        // java.util.Timer names its threads "Timer-" plus a number; counting them before the loads
        // lets the last assertion show the banners started none.
        long timers = timerThreads();
        for (int t : new int[] {AdAdapter.AdType_Banner_Pangle, AdAdapter.AdType_Banner_Pangle_Bid}) {
            String key = "p" + t;
            AdUtils.init("pangle-banner", key, t);
            Object first = null;
            // Three rounds, so the ad from the first round is replaced by later ones.
            for (int round = 0; round < 3; round++) {
                if (t == AdAdapter.AdType_Banner_Pangle_Bid) AdUtils.bidQueryPrice(key);
                idle();
                AdUtils.preload(key);
                idle();
                AdUtils.show(key);
                idle();
                // bannerAd is looked up on the adapter's runtime class, which declares it; only
                // the first round's ad is kept.
                if (round == 0) first = field(adapters().get(key), adapters().get(key).getClass(), "bannerAd");
            }
            // The first ad must be destroyed once a later round has replaced it.
            assertTrue("type " + t, (Boolean) field(first, TTNativeExpressAd.class, "destroyed"));
        }
        assertEquals(timers, timerThreads());
    }

    private static long timerThreads() {
        // Counts the live threads whose names start with "Timer-".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void ironSourceCallbacksReachTheAdapterByInstanceIdAndTheRewardNeedsACompletedVideo() {
        AdUtils.initPlatformAdpters(7, "is-app");
        AdUtils.init("is-video", "isv", AdAdapter.AdType_Video_IronSource);
        AdUtils.init("is-inter", "isi", AdAdapter.AdType_Interstitial_IronSource);
        // The same platform adapter object is cast to both listener types; callbacks carry only an
        // instance id, which must match the ad id given to init.
        ISDemandOnlyRewardedVideoListener videos = (ISDemandOnlyRewardedVideoListener) AdUtils.getAdPlatformAdapter(7);
        ISDemandOnlyInterstitialListener inters = (ISDemandOnlyInterstitialListener) AdUtils.getAdPlatformAdapter(7);

        videos.onRewardedVideoAdOpened("is-video");
        videos.onRewardedVideoAdClosed("is-video");
        inters.onInterstitialAdClicked("is-inter");
        // Callbacks for an id no placement uses must be dropped; neither adds an entry.
        videos.onRewardedVideoAdRewarded("unknown");
        inters.onInterstitialAdClosed("unknown");
        idle();
        // Opened gives pause then show, and closed gives closed; no reward appears because none
        // was sent for is-video.
        assertEquals(Arrays.asList("pause", "show", "closed"), callsOf("isv"));
        assertEquals(Arrays.asList("clicked", "pause"), callsOf("isi"));

        // Clearing isolates the full load and show, which must end with reward rather than closed.
        calls.clear();
        AdUtils.preload("isv");
        idle();
        AdUtils.show("isv");
        idle();
        assertEquals(seq("isv", "loading", "loaded", "pause", "show", "reward"), calls);
    }

    @Test
    public void chartboostCallbacksReachTheAdapterByLocation() {
        // The id string for this platform holds two comma-separated values.
        AdUtils.initPlatformAdpters(2, "cb-app,cb-sig");
        // Two placements on different locations; showing cbB must produce calls for cbB only.
        AdUtils.init("loc1", "cbA", AdAdapter.AdType_Interstitial_Chartboost);
        AdUtils.init("loc2", "cbB", AdAdapter.AdType_Interstitial_Chartboost);
        AdUtils.preload("cbA");
        AdUtils.preload("cbB");
        idle();
        // The load callbacks are cleared, so only those from the show are compared.
        calls.clear();
        AdUtils.show("cbB");
        idle();
        assertEquals(seq("cbB", "pause", "show", "closed"), calls);
    }

    @Test
    public void secondBidQueryGetsNoCallbackAndDestructDropsTheLateAnswer() {
        // Without platform 9 the bidding adapter has no app id and a query does nothing.
        AdUtils.init("bid-early", "early", AdAdapter.AdType_Video_Facebook_Bid);
        AdUtils.bidQueryPrice("early");
        idle();
        // Nothing at all arrives: no price and no error.
        assertEquals(new ArrayList<String>(), calls);

        AdUtils.initPlatformAdpters(9, "fb-app");
        AdUtils.init("bid-twice", "twice", AdAdapter.AdType_Interstitial_Facebook_Bid);
        // Two queries before one idle still give a single price and cpm.
        AdUtils.bidQueryPrice("twice");
        AdUtils.bidQueryPrice("twice");
        idle();
        assertEquals(seq("twice", "price 1.5", "cpm"), calls);

        AdUtils.bidQueryPrice("twice");
        // destructCallback runs before idle, so the answer to this query is dropped and the list
        // stays unchanged.
        AdUtils.destructCallback("twice");
        idle();
        assertEquals(seq("twice", "price 1.5", "cpm"), calls);

        // A query started after destructCallback gets its own answer, not the late one too.
        for (int t : new int[] {AdAdapter.AdType_Interstitial_Facebook_Bid, AdAdapter.AdType_Banner_Facebook_Bid}) {
            AdUtils.init("bid-again", "again" + t, t);
            AdUtils.bidQueryPrice("again" + t);
            AdUtils.destructCallback("again" + t);
            AdUtils.bidQueryPrice("again" + t);
            idle();
            // The query made after destructCallback must get exactly one price.
            assertEquals("type " + t, 1, Collections.frequency(callsOf("again" + t), "price 1.5"));
        }
    }

    @Test
    public void activityLifecycleAndBackPressGoToTheAdsFirst() throws Exception {
        // A second activity whose lifecycle is driven step by step; the back press is tested on
        // the activity from setUp.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Recorder recorder = new Recorder();
        // Placed straight into the adapter map, the Recorder receives forwarded calls without any
        // init.
        adapters().put("recorder", recorder);

        // restart() runs onRestart and then onStart, so the expected events read pause, stop,
        // start, resume, pause, stop, destroy.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        recorder.takesBack = true;
        activity.onBackPressed();
        // The adapter consumed the press, so the activity stays; in the next step no adapter takes
        // it and the activity finishes.
        assertFalse(activity.isFinishing());
        recorder.takesBack = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("pause", "stop", "start", "resume", "pause", "stop", "destroy", "back", "back"), recorder.events);
    }
}
