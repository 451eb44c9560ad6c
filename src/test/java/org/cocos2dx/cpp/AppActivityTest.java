package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchShowsTheLaunchImageUntilDeleted() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        FrameLayout frame = (FrameLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, frame.getChildCount());
        activity.deleteLaunchImg();
        assertEquals(0, frame.getChildCount());
    }
}
