package com.elsalin.snow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the component named by -Dstart (an activity of the manifest)
 * in Robolectric, prints each visible view's id and text, and writes target/run/NAME.png.
 * Not a test of its own: surefire runs it only when -Dtest=StartHarness names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHarness {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", Begini_6.class.getName());
        Intent intent = new Intent().setComponent(new ComponentName("com.elsalin.snow", name));
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity);
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        for (String line : Screens.visibleViews(activity.getWindow().getDecorView())) {
            System.out.println("  " + line);
        }
        System.out.println("  screenshot: " + Screens.screenshot(activity, name).getAbsolutePath());
    }
}
