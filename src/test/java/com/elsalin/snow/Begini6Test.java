/*
 * Robolectric tests of the older launcher Begini_6 and the intents its four buttons start. Each
 * test launches it through the package's MAIN/LAUNCHER query, taps a button, and reads the next
 * started activity. The More button needs a config, fetched from snow.config.url, which one test
 * serves from a temporary folder. The config URL is a system property, so it is cleared after each
 * test.
 */
package com.elsalin.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class Begini6Test {
    /**
     * Holds config.txt for the FileServer in the More test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetConfigUrl() {
        // The property outlives a test, so clearing it keeps a later launch from reading a URL set
        // here.
        System.clearProperty("snow.config.url");
    }

    private static Begini_6 launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.elsalin.snow");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Unlike BeginTest, this requires Begini_6 to be the first launcher match, and it starts
        // the intent without an explicit class.
        assertEquals(Begini_6.class.getName(), found.get(0).activityInfo.name);
        return Robolectric.buildActivity(Begini_6.class, launch).setup().get();
    }

    private static Intent tap(Begini_6 home, int id) {
        Screens.tap(home.findViewById(id));
        // Null when the tap started nothing, which the no-config test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launcherShowsTheFourButtons() {
        Begini_6 home = launch();
        assertEquals("Set", ((Button) home.findViewById(R.id.set_6)).getText().toString());
        assertEquals("Share", ((Button) home.findViewById(R.id.share_6)).getText().toString());
        assertEquals("More", ((Button) home.findViewById(R.id.more_6)).getText().toString());
        assertEquals("Settings", ((Button) home.findViewById(R.id.settings_6)).getText().toString());
    }

    @Test
    public void setAsksForTheOldLiveWallpaper() {
        Intent set = tap(launch(), R.id.set_6);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        ComponentName wallpaper = set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The chooser must target the old wallpaper service LW_android_6.
        assertEquals(LW_android_6.class.getName(), wallpaper.getClassName());
    }

    @Test
    public void shareSendsTheStoreLink() {
        Intent chooser = tap(launch(), R.id.share_6);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.elsalin.snow", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void moreOpensThePublisherOnceTheConfigIsFetched() throws Exception {
        // The config's "&amp;" must reach the market link as "&", and the link ends with a space
        // after the name.
        Files.writeString(new File(folder.getRoot(), "config.txt").toPath(),
                "UNIF 3 http://127.0.0.1/none.png com.example.app 10 10 Snow &amp; Co fine");
        try (FileServer server = new FileServer(folder.getRoot(), 0)) {
            System.setProperty("snow.config.url", server.url("config.txt"));
            Begini_6 home = launch();
            PrefClass_6 prefs = new PrefClass_6(home);
            prefs.start();
            // The tap happens only after getSiteState reports the config fetched; otherwise More
            // takes the no-internet path.
            assertTrue(Screens.await(prefs::getSiteState));
            assertEquals("market://search?q=pub:Snow & Co ", tap(home, R.id.more_6).getDataString());
        }
    }

    @Test
    public void moreWithoutConfigSaysNoInternet() {
        // This address makes the fetch fail, so More must start nothing and show the no-internet
        // toast.
        System.setProperty("snow.config.url", "http://127.0.0.1:1/config.txt");
        Intent more = tap(launch(), R.id.more_6);
        assertEquals(null, more);
        assertEquals("No internet,try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpensPreference6() {
        assertEquals(Preference_6.class.getName(), tap(launch(), R.id.settings_6).getComponent().getClassName());
    }

    @Test
    public void everySecondBackOpensTheRateScreenUntilRated() {
        Begini_6 first = launch();
        // All three launches share the app's preferences, so what each back does depends on the
        // launches before it.
        first.onBackPressed();
        assertTrue(first.isFinishing());

        Begini_6 second = launch();
        second.onBackPressed();
        Intent rate = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals(Rate_us_6.class.getName(), rate.getComponent().getClassName());
        // A result from the rate screen must finish the launcher.
        shadowOf(second).receiveResult(rate, 123, null);
        assertTrue(second.isFinishing());

        PrefClass_6 prefs = new PrefClass_6(RuntimeEnvironment.getApplication());
        prefs.start();
        // With these stored values, back finishes at once and opens no rate screen.
        prefs.setStato(3);
        prefs.setNrOpen(3);
        Begini_6 rated = launch();
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
        assertEquals(null, shadowOf(rated).getNextStartedActivityForResult());
    }
}
