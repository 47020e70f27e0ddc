/*
 * Serves a config text from a temporary folder through a local FileServer, runs NetCheck on its
 * URL and checks what it stores in a started PrefClass_6. The fetch helper treats the site-state
 * flag as the end-of-fetch signal: it clears the flag, starts NetCheck and waits for the flag to
 * turn on. The unreachable-server test works the other way round, setting the flag first and
 * waiting for it to turn off.
 */
package com.elsalin.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.FileServer;

/** NetCheck reads the served config text into PrefClass_6 and fetches the promo photo. */
@RunWith(RobolectricTestRunner.class)
public class NetCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PrefClass_6 prefs;

    @Before
    public void setUp() {
        prefs = new PrefClass_6(RuntimeEnvironment.getApplication());
        prefs.start();
    }

    private void fetch(FileServer server, String config) throws Exception {
        Files.writeString(new File(folder.getRoot(), "config.txt").toPath(), config);
        // The flag is cleared before the fetch, so the await only passes once this fetch has set
        // it.
        prefs.setSiteState(false);
        new NetCheck(RuntimeEnvironment.getApplication()).execute(new String[]{server.url("config.txt")});
        assertTrue(Screens.await(prefs::getSiteState));
    }

    @Test
    public void aMalformedEntryIsSkippedAndTheAppsOwnEntryIsReadLast() throws Exception {
        try (FileServer server = new FileServer(folder.getRoot(), 0)) {
            // Entries are space-separated: a tag, a number, a photo URL, a package, a width, a
            // height, then the store name words up to the word fine. The second entry's number is
            // x and is expected to be skipped.
            fetch(server, "UNIF 3 http://127.0.0.1:1/a.png com.a 10 20 Shop A fine "
                    + "UNIF x http://127.0.0.1:1/b.png com.b 1 2 Broken fine "
                    + "snw06 7 http://127.0.0.1:1/c.png com.c 300 150 Elsalin Snow Apps fine rest");
            assertEquals(7, prefs.getControlNr());
            assertEquals("http://127.0.0.1:1/c.png", prefs.getAdPhoto());
            assertEquals("com.c", prefs.getAdPackage());
            assertEquals(300, prefs.getWidth());
            assertEquals(150, prefs.getHeight());
            // The expected store name keeps the space after its last word.
            assertEquals("Elsalin Snow Apps ", prefs.getStoreName());
            assertEquals(7, prefs.getStato());
        }
    }

    @Test
    public void aDeclinedPromptStaysDeclinedUntilTheControlNumberChanges() throws Exception {
        try (FileServer server = new FileServer(folder.getRoot(), 0)) {
            // Declined state: ignore on, stato 3, control number 3.
            prefs.setIgnore(true);
            prefs.setStato(3);
            prefs.setControlNr(3);
            fetch(server, "UNIF 3 http://127.0.0.1:1/a.png com.a 10 20 A fine");
            assertEquals(3, prefs.getStato());
            assertTrue(prefs.getIgnore());

            // A control number of 0 is also expected to leave stato at 3.
            fetch(server, "UNIF 0 http://127.0.0.1:1/a.png com.a 10 20 A fine");
            assertEquals(3, prefs.getStato());

            // Only a control number other than 3 or 0 clears ignore and becomes the new stato.
            fetch(server, "UNIF 2 http://127.0.0.1:1/a.png com.a 10 20 A fine");
            assertFalse(prefs.getIgnore());
            assertEquals(2, prefs.getStato());
        }
    }

    @Test
    public void statesOneAndTwoDownloadThePromoPhoto() throws Exception {
        Files.copy(Paths.get("src/test/resources/server/promo.png"), new File(folder.getRoot(), "promo.png").toPath());
        try (FileServer server = new FileServer(folder.getRoot(), 0)) {
            // Cleared first, so a non-null bitmap afterwards can only come from this fetch.
            Begini_6.bit = null;
            fetch(server, "UNIF 1 " + server.url("promo.png") + " com.a 10 20 A fine");
            assertTrue(Screens.await(prefs::picReady));
            assertNotNull(Begini_6.bit);
        }
    }

    @Test
    public void anUnreachableServerLeavesTheSiteStateOff() throws Exception {
        prefs.setSiteState(true);
        // Nothing listens on port 1, so the fetch fails; the flag was set beforehand so that the
        // await can see it turned off.
        new NetCheck(RuntimeEnvironment.getApplication()).execute(new String[]{"http://127.0.0.1:1/config.txt"});
        assertTrue(Screens.await(() -> !prefs.getSiteState()));
        // After the failed fetch the store name is expected to be a single space.
        assertEquals(" ", prefs.getStoreName());
    }
}
