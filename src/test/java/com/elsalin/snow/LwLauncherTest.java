/*
 * Runs the live wallpaper class through the Wallpapers helper on a 720 by 1280 surface, steps it
 * one frame at a time, and reads its state field and the list of layer summaries each frame
 * returns. Between frames, each test changes the shared WallpaperSettings prefs or the AppState
 * flags. It then checks the layers drawn, the flake positions, the reload and restart states, the
 * close-preview broadcast or whether the melody plays. Tests that need a downloaded wallpaper
 * build its zip with writeDownload, which uses asset, put and ktx.
 */
package com.elsalin.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.effects.MusicPlayer;
import app.screens.AppState;
import app.screens.WallpaperSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import gpu.GpuStandIn;

/** The live wallpaper LwLauncher as the system starts it, drawing its scene through the GPU stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LwLauncherTest {
    /**
     * Robolectric's application context, shared by the settings, the files directory, the assets
     * and the local broadcasts.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private WallpaperSettings settings;

    @Before
    public void setUp() throws Exception {
        Wallpapers.newProcess();
        settings = WallpaperSettings.Companion.get(app);
        // Gives every media source the shadow player sees a 2000 ms track with no preparation
        // delay, so any melody the wallpaper sets can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    private static Wallpapers start() {
        // Every test gets the same 720 by 1280 surface; the bounds in the flake test are derived
        // from these sizes.
        Wallpapers wallpaper = new Wallpapers(LwLauncher.class);
        wallpaper.surface(720, 1280);
        return wallpaper;
    }

    @Test
    public void thePreInstalledWallpaperLoadsThenDrawsItsLayersInLayersOrder() throws Exception {
        Wallpapers wallpaper = start();
        // frameUntil's answer is asserted, so the test fails if RunNormally is never reached; each
        // summary is a layer name with its count, in draw order.
        assertTrue(wallpaper.frameUntil("RunNormally"));
        assertEquals(Arrays.asList("Layer_back: 1", "smoke: 4", "light: 1", "snow: 299"), wallpaper.frame());
    }

    @Test
    public void photoModeDrawsTheChosenPhotoUnderTheSnow() throws Exception {
        // The item id and the chosen photo name must both point at the file copied below, and all
        // three must be in place before start, because the scene is loaded then.
        settings.getItemIdPref().set(10001);
        settings.getChosenPhotoPref().set("10001.png");
        Files.copy(Paths.get("src/test/resources/server/promo.png"), new File(app.getFilesDir(), "10001.png").toPath());
        Wallpapers wallpaper = start();
        assertTrue(wallpaper.frameUntil("RunNormally"));
        assertEquals(Arrays.asList("10001.png: 1 sprites", "snow: 559"), wallpaper.frame());
    }

    @Test
    public void aSettingsChangeReloadsTheSceneWithTheUsersValue() throws Exception {
        Wallpapers wallpaper = start();
        assertTrue(wallpaper.frameUntil("RunNormally"));
        settings.getIntensityPref().set(150f, 1000);
        // Raising every refresh flag asks for a full reload; one frame is stepped, then frameUntil
        // waits for the reload to reach RunNormally again.
        Arrays.fill(AppState.Companion.getRefreshFlags(), true);
        wallpaper.frame();
        assertTrue(wallpaper.frameUntil("RunNormally"));
        // The fourth summary is the snow layer; the test expects one flake fewer than the
        // intensity set, 150 giving 149, as 100 gives 99 below.
        assertEquals("snow: 149", wallpaper.frame().get(3));
    }

    @Test
    public void aSnowFlagReconfiguresTheSnowWithoutReloading() throws Exception {
        Wallpapers wallpaper = start();
        assertTrue(wallpaper.frameUntil("RunNormally"));
        settings.getIntensityPref().set(100f, 1000);
        // Only snow flag 1 is raised, so the frame is expected to apply the new intensity while
        // staying in RunNormally and to clear the flag.
        AppState.Companion.getSnowFlags()[1] = true;
        assertEquals("snow: 99", wallpaper.frame().get(3));
        assertEquals("RunNormally", String.valueOf(wallpaper.field("state")));
        assertFalse(AppState.Companion.getSnowFlags()[1]);
    }

    @Test
    public void flakesStayOnTheSurfaceFrameAfterFrame() throws Exception {
        Wallpapers wallpaper = start();
        assertTrue(wallpaper.frameUntil("RunNormally"));
        // 400 frames give the flakes time to move before their positions are checked.
        for (int i = 0; i < 400; i++) {
            wallpaper.frame();
        }
        GpuStandIn.Draw draw = wallpaper.lastDraws.get(0);
        // Sprites 0 to 5 are the background, the smoke and the light; the rest are flakes.
        for (int i = 12; i < draw.spritePositions.length; i += 2) {
            // Positions are x,y pairs, so index 12 is the x of the seventh sprite; the bounds are
            // the surface plus a 60 pixel margin, x in (-60, 720 + 60) and y in (-60, 1280 + 60).
            assertTrue("x " + draw.spritePositions[i], draw.spritePositions[i] > -60 && draw.spritePositions[i] < 780);
            assertTrue("y " + draw.spritePositions[i + 1], draw.spritePositions[i + 1] > -60 && draw.spritePositions[i + 1] < 1340);
        }
    }

    @Test
    public void missingDataRestartsAndTheDownloadedFileIsLoadedOnTheNextTry() throws Exception {
        // With item id 2000 and no lw/2000 file yet, the first load is expected to end in
        // NeedRestart.
        settings.getItemIdPref().set(2000);
        Wallpapers wallpaper = start();
        assertTrue(wallpaper.frameUntil("NeedRestart"));
        // The file is written only after NeedRestart, so the retry finds it; its data is wallpaper
        // 1000's, hence the same layers as the pre-installed one.
        writeDownload(new File(app.getFilesDir(), "lw/2000"));
        assertTrue(wallpaper.frameUntil("RunNormally"));
        assertEquals(Arrays.asList("Layer_back: 1", "smoke: 4", "light: 1", "snow: 299"), wallpaper.frame());
    }

    @Test
    public void aSecondFailureClosesThePreview() throws Exception {
        List<String> received = new ArrayList<>();
        // The receiver is registered before the wallpaper starts, so the broadcast cannot be sent
        // before anyone listens.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(app.getPackageName() + ".closePreview"));
        settings.getItemIdPref().set(2000);
        Wallpapers wallpaper = start();
        assertTrue(wallpaper.frameUntil("NeedRestart"));
        // The frame that starts the second load (LoadEssentials after one failure) is the last: a
        // third load would fail too and end the process. The load fails on its own thread.
        for (int i = 0; i < 600; i++) {
            // last is computed before the frame is stepped, so the frame that starts the second
            // load still runs before the loop stops; 600 frames bound the wait.
            boolean last = String.valueOf(wallpaper.field("state")).equals("LoadEssentials") && (int) wallpaper.field("failureCount") == 1;
            wallpaper.frame();
            if (last) break;
        }
        // The failing load runs on its own thread, so the broadcast is awaited rather than checked
        // right after the frame.
        Screens.await(() -> !received.isEmpty());
        assertEquals(Arrays.asList(app.getPackageName() + ".closePreview"), received);
    }

    @Test
    public void theChosenMelodyPlaysWhileSoundIsOn() throws Exception {
        // Melody 3, as the settings screen stores it; a melody that fails to load turns the sound off.
        settings.getMelodyPref().set(3, 1000);
        Wallpapers wallpaper = start();
        assertTrue(wallpaper.frameUntil("RunNormally"));
        // The melody starts some frames after RunNormally; up to 30 frames are stepped until it
        // plays.
        for (int i = 0; i < 30 && !Wallpapers.lwMusicPlaying(); i++) {
            wallpaper.frame();
        }
        assertTrue(Wallpapers.lwMusicPlaying());
        // Sound still on and melody still 3 show the melody loaded, since a failed load would have
        // turned the sound off.
        assertTrue(settings.getSoundPref().get());
        assertEquals(3, settings.getMelodyPref().get(1000));
        settings.getSoundPref().set(false);
        // Both the pref and the soundChanged flag are set; two frames later the music is expected
        // to have stopped.
        AppState.Companion.setSoundChanged(true);
        wallpaper.frame();
        wallpaper.frame();
        assertFalse(Wallpapers.lwMusicPlaying());
    }

    @Test
    public void touchesWhileTheMelodyPlaysKeepTheSoundSettings() throws Exception {
        Wallpapers wallpaper = start();
        assertTrue(wallpaper.frameUntil("RunNormally"));
        for (int i = 0; i < 30 && !Wallpapers.lwMusicPlaying(); i++) {
            wallpaper.frame();
        }
        MusicPlayer player = MusicPlayer.Companion.getInstance(app);
        // Two sounds played over the melody must leave the sound pref on and the melody at 1, a
        // value this test never sets.
        player.playSound(1000);
        player.playSound(1000);
        wallpaper.frame();
        assertTrue(settings.getSoundPref().get());
        assertEquals(1, settings.getMelodyPref().get(1000));
    }

    /** Writes a downloaded wallpaper file: wallpaper 1000's data as id 2000, its page as KTX textures. */
    private void writeDownload(File zip) throws Exception {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each of the sides p and l gets three entries; both atlases are copied from
            // 1000/p.atlas, changing only the page name to that side's KTX entry.
            for (String side : new String[]{"p", "l"}) {
                // Replacing 1000 with 2000 makes the copied data carry the id the download is
                // saved under.
                put(out, side + "_inst.txt", asset("1000/" + side + "_inst.txt").replace("1000", "2000").getBytes(StandardCharsets.UTF_8));
                put(out, side + ".atlas", asset("1000/p.atlas").replace("page.png", side + ".ktx").getBytes(StandardCharsets.UTF_8));
                put(out, side + ".ktx", ktx(256, 256));
            }
        }
    }

    private String asset(String path) throws Exception {
        // The whole asset is read as UTF-8 text and the stream is closed by the try block.
        try (InputStream in = app.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void put(ZipOutputStream out, String name, byte[] data) throws Exception {
        // One zip entry per call: opened, written in full, then closed.
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    /** An uncompressed RGBA KTX 1 texture, white. */
    private static byte[] ktx(int w, int h) {
        // 68 header bytes are the 12 identifier bytes plus 14 four-byte ints; a 256 by 256 texture
        // adds 262144 pixel bytes, 262212 bytes in all.
        ByteBuffer b = ByteBuffer.allocate(68 + w * h * 4).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{(byte) 0xAB, 'K', 'T', 'X', ' ', '1', '1', (byte) 0xBB, '\r', '\n', 0x1A, '\n'});
        // The last int, w * h * 4, equals the number of pixel bytes that follow the header.
        for (int v : new int[]{0x04030201, 0x1401, 1, 0x1908, 0x1908, 0x1908, w, h, 0, 0, 1, 1, 0, w * h * 4}) {
            b.putInt(v);
        }
        // Every byte left after the header is set to 0xFF, which makes each RGBA channel full: the
        // white texture the comment above names.
        while (b.hasRemaining()) {
            b.put((byte) 0xFF);
        }
        return b.array();
    }
}
