package com.ixvirix.newbubbledexlue1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrozenBubbleTest {
    @Test
    public void seasonButtonStartsSeasonGame() {
        FrozenBubble menu = Robolectric.buildActivity(FrozenBubble.class).setup().get();
        menu.findViewById(R.id.episode1).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(GameStyle.SEASON1, started.getIntExtra("style", 0));
    }
}
