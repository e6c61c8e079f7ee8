/*
 * Checks that the analog clock turns its hands only after all four hand images are set, and that
 * it hides the second hand when seconds are off.
 */
package com.sytevio.analogclock;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.brilaro.alarmclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrimitiveAnalogClockTest {

    @Test
    public void setTimeTurnsTheHandsOnceEveryImageIsSetAndHidesTheSecondHandWhenOff() {
        Context context = RuntimeEnvironment.getApplication();
        PrimitiveAnalogClock clock = new PrimitiveAnalogClock(context);
        View hour = clock.findViewById(R.id.iv_hour);
        View minute = clock.findViewById(R.id.iv_minute);
        View second = clock.findViewById(R.id.iv_second);
        clock.setDialResId(R.drawable.clock_dial);
        clock.setHourResId(R.drawable.clock_hour);
        clock.setMinuteResId(R.drawable.clock_minute);
        clock.setSecondsEnabled(true);
        // The second-hand image is still unset here, so the hands are expected to keep their zero
        // rotation.
        clock.setTime(context, 3, 30, 15);
        assertEquals(0f, hour.getRotation(), 0f); // no second hand image yet: nothing turns
        clock.setSecondResId(R.drawable.clock_second);
        // 15 h on the 12-hour dial is 3 h
        clock.setTime(context, 15, 30, 15);
        // Expected angles are 3 h × 30 + 30 min × 0.5 + 15 s × 0.5/60 = 105.125 for the hour hand,
        // 30 × 6 + 15 × 0.1 = 181.5 for the minute hand, and 15 × 6 = 90 for the second hand.
        assertEquals(105.125f, hour.getRotation(), 1e-3f);
        assertEquals(181.5f, minute.getRotation(), 1e-3f);
        assertEquals(90f, second.getRotation(), 1e-3f);
        assertEquals(View.VISIBLE, second.getVisibility());

        clock.setSecondsEnabled(false);
        clock.setTime(context, 0, 0, 30);
        // At 0:00:30 the hour hand gets 30 × 0.5/60 = 0.25 and the minute hand 30 × 0.1 = 3, even
        // with seconds off.
        assertEquals(0.25f, hour.getRotation(), 1e-3f);
        assertEquals(3f, minute.getRotation(), 1e-3f);
        assertEquals(View.GONE, second.getVisibility());
    }
}
