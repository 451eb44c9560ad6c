/*
 * Runs platform's static helpers under Robolectric against a live AppActivity and checks their
 * results through what Android records: started intents, dialogs, log lines, preferences and
 * files. platform's native entry points and FirebaseAnalytics.logEvent are replaced, so each call
 * lands in the static lists nativeCalls and events. Before each test, launch clears those lists,
 * resets platform's static flags and Return's Google id, and builds the activity, whose onCreate
 * hands itself to platform.init. Work that platform posts to the main thread only runs when a test
 * idles the main looper, so tests idle or poll before they assert.
 */
package a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.belvalix.google.RedFirebaseAnalytics;
import com.belvalix.returned.Return;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.redsdk.tool.Language;
import com.redsdk.tool.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlatformTest.NativeSide.class, PlatformTest.Analytics.class})
public class PlatformTest {
    static final List<String> nativeCalls = new ArrayList<>();
    // Each entry is {event name, params Bundle}, in call order.
    static final List<Object[]> events = new ArrayList<>();

    @Implements(platform.class)
    public static class NativeSide {
        @Implementation
        protected static void nativeSendMessage2Cpp(String toDo, String toJson) {
            nativeCalls.add(toDo + " " + toJson);
        }

        @Implementation
        protected static boolean nativeBulldogRequesInterstitialAdMapCallback(String did) {
            nativeCalls.add("deviceId " + did);
            return true;
        }
    }

    @Implements(FirebaseAnalytics.class)
    public static class Analytics {
        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.add(new Object[]{name, params});
        }
    }

    private AppActivity activity;
    // This is captured when the test object is built, before any test calls Locale.setDefault, so
    // restoreLocale can put back the default for the whole JVM.
    private final Locale locale = Locale.getDefault();

    @Before
    public void launch() {
        nativeCalls.clear();
        events.clear();
        // These flags are static and outlive a test; without the reset, a test that called
        // setGameLaunchFinished or forceUpdateGame would change what the next test sees.
        platform.mIsGameLaunchFinished = false;
        platform.isForceUpdateGame = false;
        Return.setGoogleId("");
        Tool.isLogMode = false;
        // setup() drives create, start and resume, so platform is initialised before the test body
        // runs.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private void idle() {
        // This runs whatever has been posted to the main thread; in these tests posted work does
        // not run on its own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // This removes and returns the oldest intent started from the activity, so successive
        // calls read the intents in start order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deviceFacts() {
        assertEquals(Build.VERSION.SDK_INT, platform.getAndroidAPIVersion());
        assertEquals(Build.VERSION.RELEASE, platform.getAndroidVersion());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels + "x" + dm.heightPixels, platform.getDeviceResolution());
        assertEquals(Build.MODEL, platform.getDeviceName());
        assertEquals(1, platform.getAppVersion());

        // Country, language and the locale part of the user agent all follow Locale.getDefault();
        // with GERMANY the agent carries "de-DE".
        Locale.setDefault(Locale.GERMANY);
        assertEquals("DE", platform.getDeviceCountryCode());
        assertEquals("de", platform.getDeviceLanguage());
        assertEquals("AdMob/7.10.1 (Android " + Build.VERSION.RELEASE + " ; de-DE " + Build.MODEL + " ; "
                + Build.MANUFACTURER + ";)", platform.getGoogleS2SAgent());
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), platform.getLocalTimeZoneHour());
    }

    @Test
    public void networkAndInstalledApps() {
        assertTrue(platform.isNetworkAvailable());
        // With no active network, isNetworkAvailable reports false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(platform.isNetworkAvailable());

        // isInstalledApp asks the package manager, so the answer stays false until the package is
        // installed there.
        assertFalse(platform.isInstalledApp("com.other.game"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.game";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(platform.isInstalledApp("com.other.game"));
    }

    @Test
    public void screenOrientation() {
        Configuration configuration = activity.getResources().getConfiguration();
        // Portrait maps to "S", landscape to "H", and any other value to the empty string; the
        // value is read live from the resources' configuration.
        configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
        assertEquals("S", platform.getScreenOrientation());
        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        assertEquals("H", platform.getScreenOrientation());
        configuration.orientation = Configuration.ORIENTATION_UNDEFINED;
        assertEquals("", platform.getScreenOrientation());
    }

    @Test
    public void keyValueStoreSharesTheEnginePreferences() {
        platform.setStringForKey("name", "hero");
        assertEquals("hero", platform.getStringForKey("name"));
        // platform writes into the engine's own "Cocos2dxPrefsFile" preferences, so anything
        // reading that file sees the same values.
        assertEquals("hero", activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString("name", null));

        // A missing key gives 0 or false, or the default when one is passed.
        assertEquals(0, platform.getIntForKey("coins"));
        assertEquals(9, platform.getIntForKey("coins", 9));
        platform.setIntForKey("coins", 7);
        assertEquals(7, platform.getIntForKey("coins"));

        assertFalse(platform.getBoolForKey("sound"));
        platform.setBoolForKey("sound", true);
        assertTrue(platform.getBoolForKey("sound"));

        platform.setLongForKey("time", 5000000000L);
        assertEquals(5000000000L, platform.getLongForKey("time"));
        // The two-argument form returns the value narrowed to an int: 5000000000 minus 2^32 is
        // 705032704.
        assertEquals((int) 5000000000L, platform.getLongForKey("time", 0));
        platform.setLongForKey("day", 12);
        assertEquals(12L, platform.getLongForKey("day"));
    }

    @Test
    public void requestDeviceIdLooksUpTheAdvertisingIdOnceThenUsesTheCache() throws Exception {
        // The id arrives asynchronously, so the loop sleeps and idles up to 100 times, about two
        // seconds, until the native callback has been recorded.
        platform.requestDeviceId();
        for (int i = 0; i < 100 && nativeCalls.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        // The advertising id is read directly here to compare it with what the game received and
        // what Return stored.
        String id = Tool.getIdThread(activity);
        assertFalse(id.isEmpty());
        assertEquals("deviceId " + id, nativeCalls.get(0));
        assertEquals(id, Return.getGoogleId());

        // The second request is answered from the stored id at once: the second entry is there
        // without any waiting or idling.
        platform.requestDeviceId();
        assertEquals("deviceId " + id, nativeCalls.get(1));
    }

    @Implements(AdvertisingIdClient.class)
    public static class FailingAdIdLookup {
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            throw new IllegalStateException("Google Play services not available");
        }
    }

    @Test
    @Config(shadows = FailingAdIdLookup.class)
    public void requestDeviceIdSendsARandomIdWhenTheLookupFails() throws Exception {
        platform.requestDeviceId();
        for (int i = 0; i < 100 && nativeCalls.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, nativeCalls.size());
        // The game still gets an id of 36 characters, the length of a canonical UUID string, and
        // Return keeps the empty id.
        assertEquals("deviceId ".length() + 36, nativeCalls.get(0).length());
        assertEquals("", Return.getGoogleId());
    }

    @Test
    public void localSharedDeviceIdWithoutStorageIsNewEachTime() {
        // With no storage mounted, each call makes a fresh id and saves it under the preference
        // key, so two calls never match.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        String first = platform.getLocalSharedDeviceId();
        assertEquals(first, platform.getStringForKey("diu_did_21038"));
        assertNotEquals(first, platform.getLocalSharedDeviceId());
    }

    @Test
    public void localSharedDeviceIdAsksForPermissionOnceThenMakesIds() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without the write permission, the first call requests WRITE_EXTERNAL_STORAGE and returns
        // the empty string; while the permission is still not granted, later calls return fresh
        // 36-character ids that differ from one another.
        assertEquals("", platform.getLocalSharedDeviceId());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        String id = platform.getLocalSharedDeviceId();
        assertEquals(36, id.length());
        assertNotEquals(id, platform.getLocalSharedDeviceId());
    }

    @Test
    public void localSharedDeviceIdIsSharedThroughExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once the permission is granted, the id is written to game_share_info_id.txt on external
        // storage and read back from it, so repeated calls agree and the preference holds the same
        // value.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String id = platform.getLocalSharedDeviceId();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "game_share_info_id.txt").exists());
        assertEquals(id, platform.getLocalSharedDeviceId());
        assertEquals(id, platform.getStringForKey("diu_did_21038"));
        // getRandomUUID differs on every call; only the file keeps the id the same across calls.
        assertNotEquals(platform.getRandomUUID(), platform.getRandomUUID());
    }

    @Test
    public void stringForAESIsOneBlockPerSixteenBytes() {
        String once = platform.getStringForAES("hello");
        assertEquals(once, platform.getStringForAES("hello"));
        assertNotEquals("hello", once);
        assertEquals(16, Base64.decode(once, Base64.DEFAULT).length);
        assertEquals(32, Base64.decode(platform.getStringForAES("0123456789abcdef"), Base64.DEFAULT).length);
        assertNull(platform.getStringForAES(null));
    }

    @Test
    public void messagesReachTheGameOnlyAfterLaunchFinished() {
        // A message sent before setGameLaunchFinished is dropped, not queued, so it never shows up
        // after the gate opens.
        platform.SendMessage2Cpp("early", "{}");
        idle();
        assertTrue(nativeCalls.isEmpty());

        platform.setGameLaunchFinished();
        platform.SendMessage2Cpp("hello", "{\"a\":1}");
        AppActivity.CPPNotiFunGL("VMPercent", "{\"percent\":5}");
        // Even after the gate opens, delivery is posted to the main looper: nothing arrives until
        // idle, and then messages arrive in send order, including the one from
        // AppActivity.CPPNotiFunGL.
        assertTrue(nativeCalls.isEmpty());
        idle();
        assertEquals("hello {\"a\":1}", nativeCalls.get(0));
        assertEquals("VMPercent {\"percent\":5}", nativeCalls.get(1));
    }

    @Test
    public void storePagesOpenInTheMarketAppOrOnTheWeb() {
        // When no app can handle a market link, showMarket falls back to the package's Play Store
        // web page.
        platform.showMarket("com.other.game");
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.other.game"), nextStarted().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cross.promo"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        platform.showMarketForBulldog("com.cross.promo");
        assertEquals(market.getData(), nextStarted().getData());

        platform.showSelfMarket();
        // The self page uses the app's own package name, which is org.cocos2dx.cpp here.
        assertEquals("https://play.google.com/store/apps/details?id=org.cocos2dx.cpp", nextStarted().getDataString());
    }

    @Test
    public void sendMailAndChannels() {
        // The mail intent is wrapped in a chooser: the address becomes mailto: data, and the
        // subject and body go into the standard extras.
        platform.sendMail("help@game.test", "Bug", "It broke");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:help@game.test", mail.getDataString());
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("google_play", platform.getUserChannel());
        assertEquals("organic", platform.getUserSubChannel());
        assertEquals("organic", platform.getSubChannel());
    }

    @Test
    public void updateDialogCanOnlyBeLeftThroughTheStore() {
        // The dialog cannot be cancelled, so the store button is the only way out; pressing it
        // opens the given package's Play page and dismisses the dialog.
        platform.showUpdateGameDialog("com.new.version");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Language.updateContent, shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.new.version", nextStarted().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forceUpdateShowsOneDialogThatStaysAndOpensTheUrl() {
        // Unlike the update dialog, this one stays showing after its button opens the URL, so it
        // keeps covering the game.
        platform.forceUpdateGame("https://game.test/update");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://game.test/update", nextStarted().getDataString());
        assertTrue(dialog.isShowing());

        ShadowAlertDialog.reset();
        // A second call in the same test shows no further dialog.
        platform.forceUpdateGame("https://game.test/update");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void facebookEventsAreNamedAfterTheirMethods() {
        // Events are checked through the log lines tagged AppEventsLogger, in call order. An
        // event's name is the method name without its Event or send prefix, a float argument shows
        // as value=, and the other arguments go into the Bundle: the int 3 under f, and the two
        // strings as key and value.
        ShadowLog.clear();
        platform.EventUserDay0Mins20();
        platform.EventUserAdWorthChanged(0.5f);
        platform.EventUserAdWorthEventAllIn1(3, 0.25f);
        platform.EventUserLogCustomerEvent("level", "7");
        platform.sendEventUserAdWorthTest55555();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            logged.add(item.msg);
        }
        assertEquals("logEvent: UserDay0Mins20", logged.get(0));
        assertEquals("logEvent: UserAdWorthChanged value=0.5", logged.get(1));
        assertTrue(logged.get(2).startsWith("logEvent: UserAdWorthEventAllIn1 value=0.25 Bundle[{f=3}]"));
        assertEquals("logEvent: UserLogCustomerEvent Bundle[{level=7}]", logged.get(3));
        assertEquals("logEvent: UserAdWorthTest55555", logged.get(4));
    }

    @Test
    public void analyticsEventsNeedAUserIdAndKeepValueTypes() {
        // An event is sent only when the JSON parses and holds user_id; a missing id or broken
        // JSON records nothing.
        platform.SendGoogleAnalyticsEventLog("no_user", "{\"level\":3}");
        platform.SendGoogleAnalyticsEventLog("bad_json", "{");
        assertTrue(events.isEmpty());

        // Numbers keep their JSON types: 3 stays an int, 5000000000 becomes a long and 1.5 a
        // float. The boolean arrives as the string "true", and the nested object as its JSON text.
        platform.SendGoogleAnalyticsEventLog("level_up",
                "{\"user_id\":\"u1\",\"level\":3,\"big\":5000000000,\"score\":1.5,\"win\":true,\"args\":{\"a\":1}}");
        assertEquals("level_up", events.get(0)[0]);
        Bundle bundle = (Bundle) events.get(0)[1];
        assertEquals(3, bundle.get("level"));
        assertEquals(5000000000L, bundle.get("big"));
        assertEquals(1.5f, bundle.get("score"));
        assertEquals("true", bundle.get("win"));
        assertEquals("{\"a\":1}", bundle.get("args"));
    }

    @Test
    public void adShowEventsCarryTheUserIdSetByTheGame() {
        // The user id is static and outlives a test; with none set, ad-show events are not logged.
        RedFirebaseAnalytics.userId = null;
        RedFirebaseAnalytics.SendOnAdShowingBySDK("admob_inter", "ad-1");
        assertTrue(events.isEmpty());

        platform.SetGoogleAnalyticsUserID("u42");
        // An empty id is ignored, so u42 remains the user id.
        platform.SetGoogleAnalyticsUserID("");
        RedFirebaseAnalytics.SendOnAdShowingBySDK("admob_inter", "ad-1");
        Bundle bundle = (Bundle) events.get(0)[1];
        assertEquals("ANA_kCustomEvent", events.get(0)[0]);
        assertEquals("u42", bundle.get("user_id"));
        // The ad-show event goes out under ANA_kCustomEvent, with the adapter key and ad id packed
        // into an args JSON marked ver 1.
        assertEquals("{\"ver\":1,\"adapter_key\":\"admob_inter\",\"ad_id\":\"ad-1\"}", bundle.get("args"));

        // The revenue is divided by 1000: 2500 is logged as a value of 2.5.
        RedFirebaseAnalytics.sendOnAdShowEvent("admob", "interstitial", "inter_1", 2500f);
        assertEquals("ad_impression", events.get(1)[0]);
        assertEquals(2.5, ((Bundle) events.get(1)[1]).getDouble("value"), 0);
    }

    @Test
    public void touchLogModeAndLoadingFinished() {
        ShadowLog.clear();
        // setMultipleTouchEnabled is checked through its log line under the Cocos2dxHelper tag.
        platform.setMultipleTouchEnabled(false);
        assertEquals("setMultipleTouchEnabled: false", ShadowLog.getLogsForTag("Cocos2dxHelper").get(0).msg);

        // setIntForKey logs key and value under setIntForKey_bug only in log mode, and launch
        // turns log mode off.
        platform.setIntForKey("quiet", 1);
        assertTrue(ShadowLog.getLogsForTag("setIntForKey_bug").isEmpty());
        platform.setLogMode(true);
        platform.setIntForKey("loud", 2);
        assertEquals("key:loud,value:2", ShadowLog.getLogsForTag("setIntForKey_bug").get(0).msg);

        // setLoadingFinished logs a Firebase event named loading_finished.
        platform.setLoadingFinished();
        assertEquals("loading_finished", events.get(0)[0]);
    }
}
