/*
 * Checks under Robolectric that the package's launcher intent names UnityPlayerActivity, and that
 * the activity built from it focuses its UnityPlayer during creation. Once resumed and visible,
 * the activity has no title bar, shows the player as its only content view and carries the
 * expected system UI and cutout values.
 */
package com.calnolio.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app the way Android does: the manifest's launcher entry names the activity, which is
 * created, started and resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityStartTest {
    @Test
    public void launcherStartsFullScreenActivityWithUnityPlayerAsContent() {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest has no launcher entry, so a
        // missing entry ends in a NullPointerException on the next line rather than in a failed
        // assertion.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());

        // The activity is only created here, so the focus check sees what onCreate did on its own.
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, launch).create();
        UnityPlayerActivity activity = controller.get();
        // asked for in onCreate, before a laid out window could hand the focus on by itself
        assertTrue(activity.mUnityPlayer.isFocused());
        controller.start().resume().visible();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Exactly one child: the player itself is the content view, with no wrapping layout.
        assertEquals(1, content.getChildCount());
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        // Both values are compared whole, so an extra flag fails as surely as a missing one.
        assertEquals(1028, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(1, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
