/*
 * Starts the app the way the launcher does and checks the first run: the manifest's launch intent
 * must name MainActivity, and creating MainActivity from it must start TermsActivity and finish
 * MainActivity.
 */
package com.zalvetec.dailytransformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalvetec.dailytransformation.Activities.MainActivity;
import com.zalvetec.dailytransformation.Activities.TermsActivity;
import com.zalvetec.dailytransformation.Application.DailyTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its launcher, as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstRunOpensTermsAndClosesMain() {
        // Resolving through the package manager reads the launcher entry from the manifest, so
        // moving the launcher to another activity fails the next check.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalvetec.dailytransformation");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // On a device, an activity that finishes in onCreate is never resumed.
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).create().get();

        assertTrue(main.getApplication() instanceof DailyTransformation);
        assertEquals(TermsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // isFinishing is true once finish was called, even though the activity was only created
        // and never started or resumed.
        assertTrue(main.isFinishing());
    }
}
