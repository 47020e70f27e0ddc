package com.elsalin.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.screens.AppState;
import app.screens.WallpaperSettings;
import billing.BillingState;
import gpu.GpuStandIn;
import server.FileServer;
import valsaVio.activities.Begin;

/** The wallpaper preview as the main screen opens it, with the wallpaper list and pictures served by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private static final File SERVED = new File("target/preview-server");
    private FileServer server;

    @Before
    public void serve() throws Exception {
        Wallpapers.newProcess();
        new File(SERVED, "pics").mkdirs();
        Files.copy(new File("src/test/resources/server/items.json").toPath(), new File(SERVED, "items.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        servePicture();
        server = new FileServer(SERVED, 8643);
        System.setProperty("snow.data.url", "http://127.0.0.1:8643/");
    }

    @After
    public void end() throws Exception {
        BeginTest.end();
        server.close();
    }

    private static void servePicture() throws Exception {
        Files.copy(new File("src/test/resources/server/pics/2001").toPath(), new File(SERVED, "pics/2001").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The preview's render state, such as RunNormally. */
    static String state(Fragment preview) throws Exception {
        Field f = preview.getClass().getDeclaredField("state");
        f.setAccessible(true);
        return String.valueOf(f.get(preview));
    }

    /** The preview's layer manager; a new one after each reload. */
    private static Object layers(Fragment preview) throws Exception {
        Field f = preview.getClass().getDeclaredField("layerManager");
        f.setAccessible(true);
        return f.get(preview);
    }

    /** Runs frames until the preview's render state is state, 20 s at most (the first frames load libGDX). */
    static boolean awaitState(Begin begin, Fragment preview, String state) throws Exception {
        for (int i = 0; i < 1250 && !state(preview).equals(state); i++) {
            Screens.frames(begin.getWindow().getDecorView(), 1);
        }
        return state(preview).equals(state);
    }

    /** The sprites the render thread's last frame drew from the texture file name. */
    static int drawn(String name) throws Exception {
        int sprites = 0;
        for (GpuStandIn.Draw d : Screens.lastFrame) {
            if (Wallpapers.textureName(d.texture).equals(name)) sprites += d.count / 6;
        }
        return sprites;
    }

    private static void tap(Begin begin, int id) {
        Screens.tap(begin.findViewById(id));
    }

    /** The content of popup i of the list, drawn so its controls take touches. */
    private static View popup(int i) {
        View content = AppState.popups.get(i).getContentView();
        Screens.frames(content.getRootView(), 2);
        return content;
    }

    @Test
    public void bundledWallpaperRendersAndSetOpensTheChooserOnTheLiveWallpaper() throws Exception {
        Begin begin = BeginTest.launch();
        Fragment preview = BeginTest.openPreview(begin);
        assertTrue(awaitState(begin, preview, "RunNormally"));
        Screens.frames(begin.getWindow().getDecorView(), 3);
        assertTrue(drawn("page.png") > 0);
        tap(begin, R.id.showPreviewSet);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(LwLauncher.class.getName(), chooser.<ComponentName>getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT).getClassName());
        assertEquals(1000, WallpaperSettings.Companion.get(begin).getItemIdPref().get());
    }

    @Test
    public void servedWallpaperIsLockedUntilPremiumThenSetHandsItToTheLiveWallpaper() throws Exception {
        Begin begin = BeginTest.launch();
        Fragment preview = BeginTest.openPreview(begin);
        assertTrue(awaitState(begin, preview, "RunNormally"));
        tap(begin, R.id.nextRight);
        assertEquals(2001, AppState.getCurrentPhotoId());
        assertTrue(awaitState(begin, preview, "RunNormally"));
        // The downloaded layers draw with the textures the download brought (a disposed one has id 0).
        Screens.frames(begin.getWindow().getDecorView(), 3);
        assertTrue(!Screens.lastFrame.isEmpty() && Screens.lastFrame.stream().allMatch(d -> d.texture != 0));
        tap(begin, R.id.showPreviewSet);
        assertEquals(1, AppState.popups.size());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        BillingState.setPremium(true);
        AppState.popups.get(0).dismiss();
        AppState.popups.clear();
        tap(begin, R.id.nextLeft);
        tap(begin, R.id.nextRight);
        assertTrue(awaitState(begin, preview, "RunNormally"));
        tap(begin, R.id.showPreviewSet);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(2001, WallpaperSettings.Companion.get(begin).getItemIdPref().get());
        assertTrue(new File(begin.getFilesDir(), "lw/2001").isFile());
    }

    @Test
    public void failedDownloadShowsTheErrorPanelAndRetryLoadsAgain() throws Exception {
        new File(SERVED, "pics/2001").delete();
        Begin begin = BeginTest.launch();
        Fragment preview = BeginTest.openPreview(begin);
        tap(begin, R.id.nextRight);
        assertTrue(awaitState(begin, preview, "NetworkError"));
        Screens.frames(begin.getWindow().getDecorView(), 2);
        assertTrue(begin.findViewById(R.id.errorPanel).isShown());
        assertTrue(begin.findViewById(R.id.commandsButton).isShown());
        servePicture();
        tap(begin, R.id.commandsButton);
        assertTrue(awaitState(begin, preview, "RunNormally"));
        assertFalse(begin.findViewById(R.id.commandsButton).isShown());
    }

    @Test
    public void shareSendsTheStoreLinkDeleteRemovesTheSavedPhotoAndBackLeaves() throws Exception {
        Begin begin = BeginTest.launch();
        WallpaperSettings settings = WallpaperSettings.Companion.get(begin);
        File photo = new File(begin.getFilesDir(), "10001.png");
        Files.copy(new File("src/test/resources/server/promo.png").toPath(), photo.toPath());
        settings.getFilesListPref().set("10001.png");
        AppState.setCurrentPhotoId(10001);
        Fragment preview = BeginTest.openPreview(begin);
        assertTrue(awaitState(begin, preview, "RunNormally"));

        tap(begin, R.id.sharePreview);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.elsalin.snow",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        begin.findViewById(R.id.deletePicture).performClick();
        assertFalse(photo.exists());
        assertEquals("", settings.getFilesListPref().get());
        assertEquals(2001, AppState.getCurrentPhotoId());

        begin.findViewById(R.id.backPreview).performClick();
        Screens.frames(begin.getWindow().getDecorView(), 10);
        assertFalse(preview.isAdded());
        assertTrue(begin.getSupportFragmentManager().findFragmentByTag("mainScreenFrag").isVisible());
    }

    @Test
    public void snowPopupSliderStoresTheIntensityAndThePreviewReloads() throws Exception {
        Begin begin = BeginTest.launch();
        Fragment preview = BeginTest.openPreview(begin);
        assertTrue(awaitState(begin, preview, "RunNormally"));
        Object loaded = layers(preview);
        tap(begin, R.id.snowOptions);
        assertEquals(1, AppState.popups.size());
        Screens.tap(popup(0).findViewById(R.id.snowIntensity));
        assertEquals(2, AppState.popups.size());
        Screens.tap(popup(1).findViewById(R.id.scrollBar));
        // The tap lands at the bar's right end: the highest intensity.
        assertEquals(900f, WallpaperSettings.Companion.get(begin).getIntensityPref().get(1000), 0f);
        // A new layer manager: the preview went back through Init.
        assertTrue(awaitState(begin, preview, "RunNormally"));
        assertNotSame(loaded, layers(preview));
    }

    @Test
    public void soundPopupStoresTheChosenMelodyForTheItem() throws Exception {
        Begin begin = BeginTest.launch();
        Fragment preview = BeginTest.openPreview(begin);
        assertTrue(awaitState(begin, preview, "RunNormally"));
        tap(begin, R.id.volume);
        assertEquals(1, AppState.popups.size());
        Screens.tap(popup(0).findViewById(R.id.melody3));
        WallpaperSettings settings = WallpaperSettings.Companion.get(begin);
        assertEquals(3, settings.getMelodyPref().get(1000));
        assertTrue(settings.getSoundPref().get());
        assertTrue(AppState.Companion.isSoundChanged());
    }

    @Test
    public void resetPutsTheItemsValuesBackAndThePreviewReloads() throws Exception {
        Begin begin = BeginTest.launch();
        Fragment preview = BeginTest.openPreview(begin);
        assertTrue(awaitState(begin, preview, "RunNormally"));
        WallpaperSettings settings = WallpaperSettings.Companion.get(begin);
        float intensity = settings.getIntensityPref().get(1000);
        settings.getIntensityPref().set(900f, 1000);
        settings.getMelodyPref().set(0, 1000);
        settings.getSoundPref().set(false);
        Object loaded = layers(preview);
        tap(begin, R.id.resetAll);
        assertEquals(intensity, settings.getIntensityPref().get(1000), 0f);
        assertEquals(1, settings.getMelodyPref().get(1000));
        assertTrue(settings.getSoundPref().get());
        assertTrue(awaitState(begin, preview, "RunNormally"));
        assertNotSame(loaded, layers(preview));
    }

    @Test
    public void lightsPopupSwitchesTheWindowLightsOffInThePreview() throws Exception {
        Begin begin = BeginTest.launch();
        Fragment preview = BeginTest.openPreview(begin);
        assertTrue(awaitState(begin, preview, "RunNormally"));
        tap(begin, R.id.lightOptions);
        int sprites = drawn("page.png");
        assertEquals(1, AppState.popups.size());
        popup(0).findViewById(R.id.icon).performClick();
        assertFalse(WallpaperSettings.Companion.get(begin).getLightsWindowsPref().get(1000));
        // The preview's window lights take their flag and stop drawing their one light.
        Screens.frames(begin.getWindow().getDecorView(), 5);
        assertEquals(sprites - 1, drawn("page.png"));
    }
}
