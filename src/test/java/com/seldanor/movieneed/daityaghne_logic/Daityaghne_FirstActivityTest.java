/*
 * One Robolectric test checks that the start button opens Satya_BaseActivity and finishes this
 * first screen.
 */
package com.seldanor.movieneed.daityaghne_logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.seldanor.movieneed.R;
import com.seldanor.movieneed.satya_activity.Satya_BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Daityaghne_FirstActivityTest {

    @Test
    public void startOpensMovieBrowser() {
        Daityaghne_FirstActivity first = Robolectric.buildActivity(Daityaghne_FirstActivity.class).setup().get();
        first.findViewById(R.id.daityaghne_start).performClick();
        // The next started intent names the browser class, and the first activity is closing.
        assertEquals(Satya_BaseActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
