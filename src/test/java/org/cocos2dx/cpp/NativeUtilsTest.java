package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import a.a.a.platform;

import com.redsdk.tool.Language;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeUtilsTest.NativeSide.class)
public class NativeUtilsTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * One 512x512 YUV420 frame is 512*512 luma bytes plus half as many chroma bytes: 262144 +
     * 131072 = 393216.
     */
    private static final int FRAME_BYTES = 512 * 512 * 3 / 2;
    static final List<String> messages = new ArrayList<>();

    /** The game's native side: receives the messages that platform sends it. */
    @Implements(platform.class)
    public static class NativeSide {
        @Implementation
        protected static void nativeSendMessage2Cpp(String toDo, String toJson) {
            messages.add(toDo + " " + toJson);
        }
    }

    private AppActivity activity;

    @Before
    public void launch() {
        messages.clear();
        // The device's encoder, as a pass-through with room for one YUV420 frame.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES, (in, out) -> out.put(in)));
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String prefix) {
        // Analytics and crash-log calls are checked through log lines under a tag; this is true if
        // any message starts with the prefix.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(prefix));
    }

    private Intent nextChooserTarget() {
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT; this checks the outer action and
        // returns the inner intent.
        return started.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void cplusIsOkRemovesTheLaunchImage() {
        // The first child of the content view is the frame whose only child is the launch image.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, frame.getChildCount());
        NativeUtils.Java_cplusIsOk();
        idle();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void onlineParametersAndAppKeyAreTheShippedValues() {
        assertEquals("1", NativeUtils.Java_getUMConfigByKey("latest_version_code"));
        assertTrue(NativeUtils.Java_isMaxVersion());
        assertEquals("game_um_app_key", NativeUtils.Java_getUmAppKey());
        assertTrue(NativeUtils.Java_IsNetwork());
        NativeUtils.Java_onEvent("level_up");
        // The event is seen only through its log line.
        assertTrue(logged("FirebaseAnalytics", "logEvent: level_up"));
    }

    @Test
    public void promptsOpenTheirDialogOrStorePage() {
        NativeUtils.Java_showUpdateVersionDialog();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The dialog text must be the matching Language constant.
        assertEquals(Language.updateContent, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        NativeUtils.Java_showAdDeclare();
        idle();
        assertEquals(Language.adDeclare, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        NativeUtils.Java_showEvaluateGame();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with this package's id.
        assertTrue(store.getDataString().endsWith("details?id=org.cocos2dx.cpp"));
    }

    @Test
    public void localStorageReadsWhatTheEngineStored() {
        NativeUtils.Java_LocalStorageInit();
        Cocos2dxLocalStorage.setItem("best", "42");
        assertEquals("42", NativeUtils.Java_getLocalStorageItem("best"));
        // A missing key reads as the empty string, not null.
        assertEquals("", NativeUtils.Java_getLocalStorageItem("missing"));
    }

    @Test
    public void cacheDirIsTheAppsCacheDir() {
        assertEquals(activity.getCacheDir().getAbsolutePath(), NativeUtils.Java_getCacheDir());
    }

    @Test
    public void deviceMemoryIsMemTotalInMegabytes() throws Exception {
        String line;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            line = reader.readLine();
        }
        // MemTotal in kB, as megabytes rounded up (through a float, so within one).
        long kb = Long.parseLong(line.replaceAll("\\D", ""));
        // The delta of 1.0 allows for rounding; e.g. 8000000 kB is 7812.5 MB, so a result of 7813
        // passes.
        assertEquals(kb / 1024.0, NativeUtils.getDeviceMemory(), 1.0);
    }

    @Test
    public void retentionAndCrashLogAreReported() {
        NativeUtils.Java_setRemainGroup(1, 2);
        // Retention and the crash-log line are checked only through their log lines.
        assertTrue(logged("FirebaseAnalytics", "logEvent: retention"));
        NativeUtils.Java_appendLog4Crash("scene=menu");
        assertTrue(logged("fcf", "scene=menu"));
    }

    @Test
    public void shareAndMailOpenChoosers() {
        NativeUtils.ShowShare("Play me ");
        idle();
        Intent share = nextChooserTarget();
        // The store URL is appended straight after the given text, so the caller supplies the
        // space.
        assertEquals("Play me http://play.google.com/store/apps/details?id=org.cocos2dx.cpp", share.getStringExtra(Intent.EXTRA_TEXT));
        NativeUtils.sendMail("help@example.com", "Title", "Body");
        idle();
        Intent mail = nextChooserTarget();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Title", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    // --- media: frames to video, images to the gallery ---

    private File writeFrames(int count) throws Exception {
        File dir = new File(activity.getFilesDir(), "frames");
        dir.mkdirs();
        // White frames sized 512x512 to match the encoder's one-frame buffer.
        Bitmap white = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        for (int i = 0; i < count; i++) {
            // Files are named f0.jpg, f1.jpg and so on, matching the prefix "f" and the count
            // passed to the video calls.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "f" + i + ".jpg"))) {
                white.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        return dir;
    }

    private static File moviesFolder() {
        // Movies/PaintA in shared storage, where the video tests expect the file.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "PaintA");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 polls of 10 ms (about 10 seconds), running the main looper each time so
        // posted results land; it fails if the condition is still false.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private File makeVideo(boolean share) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        platform.setGameLaunchFinished();
        File dir = writeFrames(3);
        if (share) {
            NativeUtils.createShareMp4(dir.getPath(), "f", 3);
        } else {
            NativeUtils.createSaveMp4(dir.getPath(), "f", 3);
        }
        // Waits until the folder holds exactly one file, the new video.
        waitFor(() -> moviesFolder().list() != null && moviesFolder().list().length == 1);
        return moviesFolder().listFiles()[0];
    }

    @Test
    public void createSaveMp4EncodesTheFramesIntoMoviesAndReportsPercent() throws Exception {
        File video = makeVideo(false);
        assertTrue(video.getName().endsWith(".mp4"));
        byte[] data = Files.readAllBytes(video.toPath());
        // Three white frames: Y at 235, then U and V at 128.
        assertEquals(3 * FRAME_BYTES, data.length);
        // The first byte is a luma value and the last a chroma value.
        assertEquals((byte) 235, data[0]);
        assertEquals((byte) 128, data[data.length - 1]);
        // The saved video must be handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));
        // Three frames give 33, 66 and 100, as from i*100/3 with integer division (2*100/3 = 66),
        // followed by a second 100.
        assertEquals(Arrays.asList("VMPercent {\"percent\":33}", "VMPercent {\"percent\":66}",
                "VMPercent {\"percent\":100}", "VMPercent {\"percent\":100}"), messages);
        // Saving starts no activity; only the share variant opens a chooser.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void createShareMp4SharesTheSavedVideo() throws Exception {
        File video = makeVideo(true);
        Intent send = nextChooserTarget();
        assertEquals("video/mp4", send.getType());
        // The stream URI's path is the saved file's absolute path.
        assertEquals(video.getAbsolutePath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void createShareImgSavesTheImageAndOpensAChooser() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        File dir = writeFrames(1);
        // The directory is passed with a trailing slash and the file name separately.
        NativeUtils.createShareImg(dir.getPath() + "/", "f0.jpg");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PaintA/f0.jpg");
        // The copy in Pictures/PaintA is expected to have the same length as the source.
        assertEquals(new File(dir, "f0.jpg").length(), saved.length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertEquals("image/*", nextChooserTarget().getType());
    }

    @Test
    public void withoutStoragePermissionNothingIsSavedAndTheVideoReportsMinusOne() throws Exception {
        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        platform.setGameLaunchFinished();
        File dir = writeFrames(1);
        NativeUtils.createSaveMp4(dir.getPath(), "f", 1);
        NativeUtils.createShareImg(dir.getPath() + "/", "f0.jpg");
        idle();
        // Without permission the video reports -1 and nothing else.
        assertEquals(Arrays.asList("VMPercent {\"percent\":-1}"), messages);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // The permission request is made with request code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains every started intent; none of them may be a chooser.
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }

    @Test
    public void noFramesFailsWithoutAVideo() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        platform.setGameLaunchFinished();
        // With zero frames the failure shows only as a log line under LibqvideoMergyHandler: no
        // progress message and no file.
        NativeUtils.createSaveMp4(writeFrames(0).getPath(), "f", 0);
        waitFor(() -> logged("LibqvideoMergyHandler", "onFailure"));
        assertTrue(messages.isEmpty());
        assertEquals(0, moviesFolder().list().length);
    }
}
