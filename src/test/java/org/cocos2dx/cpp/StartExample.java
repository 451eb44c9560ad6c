/*
 * Launches AppActivity under Robolectric, then plays the native side of startup: it calls
 * platform.setGameLaunchFinished, sends a message, and signals readiness through
 * NativeUtils.Java_cplusIsOk. The nested shadow replaces platform.nativeSendMessage2Cpp, so each
 * such call is printed instead of reaching native code.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import a.a.a.platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The start example (README): launches the game's activity and plays the game's native side,
 * printing each native call that the Java side makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartExample.NativeSide.class)
public class StartExample {

    @Implements(platform.class)
    public static class NativeSide {
        @Implementation
        protected static void nativeSendMessage2Cpp(String toDo, String toJson) {
            System.out.println("native call: nativeSendMessage2Cpp(\"" + toDo + "\", \"" + toJson + "\")");
        }
    }

    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A child count of 1 in the content view's first child is what both printouts read as the
        // launch image showing.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("AppActivity launched; launch image showing: " + (frame.getChildCount() == 1));

        platform.setGameLaunchFinished();
        platform.SendMessage2Cpp("hello", "{}");
        NativeUtils.Java_cplusIsOk();
        // Runs the tasks posted to the main looper, so their effect shows in the second printout.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("game ready (Java_cplusIsOk); launch image showing: " + (frame.getChildCount() == 1));
    }
}
