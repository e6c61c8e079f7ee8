/*
 * Starts the app the way a launcher does and checks that the splash hands over to the alarm list,
 * which shows the two default alarms. The first test also lays out and draws the list under native
 * graphics at a fixed 360×640 dp xhdpi screen size and writes a PNG of it. The second test
 * recreates the splash during its delay and checks that it still starts the list exactly once.
 */
package com.brilaro.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, as a phone would do it (README's start command): the manifest's Application,
 * the launcher MainActivity, the splash handing over to the alarm list, and a PNG of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void startShowsTheAlarmListWithTheDefaultAlarms() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LimitlessAlarmApplication);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Advancing the looper 1.6 s lets the splash's delayed handover run; the next started
        // intent must target the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmListActivity.class.getName(), next.getComponent().getClassName());

        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = list.getWindow().getDecorView();
        // Measures and lays out with the decor's own size, so the RecyclerView binds its rows
        // before their texts are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());

        List<String> texts = new ArrayList<>();
        collectTexts(list.findViewById(R.id.rv_alarms_list), texts);
        String shown = String.join("|", texts);
        // The default list format shows "7 : 30" with AM, and the joined text is printed on
        // failure.
        assertTrue(shown, shown.contains("WEEKDAYS") && shown.contains("7 : 30") && shown.contains("AM"));
        assertTrue(shown, shown.contains("WEEKEND") && shown.contains("9 : 00"));

        // Native graphics mode makes `draw` render real pixels into the ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The PNG goes into a path relative to the working directory, and the test fails if
        // compression reports failure.
        File out = new File("target", "alarm-list.png").getAbsoluteFile();
        try (FileOutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Screenshot of the start screen written to " + out);
    }

    @Test
    public void splashTurnedDuringItsDelayStillHandsOverToTheList() {
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreating during the delay must not drop the handover or start the list twice, so a
        // second started intent must be null.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmListActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Depth-first walk that keeps only visible TextViews, in layout order; views that are neither
     * TextViews nor groups are skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
