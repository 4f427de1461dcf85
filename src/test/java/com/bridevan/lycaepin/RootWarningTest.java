package com.bridevan.lycaepin;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J15: on a device built with test keys the launcher shows the root warning alone.
@RunWith(RobolectricTestRunner.class)
public class RootWarningTest {

    @Test
    public void testKeysBuildShowsOnlyTheRootWarning() throws Exception {
        Host.start();
        ShadowBuild.setTags("test-keys");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);

        // onCreate has already asked for login; the check on resume then opens the warning in a
        // cleared task, which on a device removes that login screen, and closes the launcher.
        // (The shadow hands back the last started first.)
        Intent warning = shadow.getNextStartedActivity();
        assertEquals(RootWarningActivity.class.getName(), warning.getComponent().getClassName());
        int newClearedTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newClearedTask, warning.getFlags() & newClearedTask);
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertNull(shadow.getNextStartedActivity());
        assertTrue(launcher.isFinishing());

        RootWarningActivity screen = Robolectric.buildActivity(RootWarningActivity.class, warning).setup().get();
        assertEquals(Arrays.asList("Unsafe device", "This device appears to be rooted. For your security the app cannot run on it."),
                Host.texts(screen.getWindow().getDecorView()));
    }
}
