package com.elsalin.snow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import app.effects.MusicPlayer;
import app.screens.AppState;
import app.screens.WallpaperSettings;
import app.texture.TextureAtlasLoader;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Array;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import gpu.GpuStandIn;
import util.SingletonHolder;

/**
 * Starts a libGDX live wallpaper as the system does (service, engine, surface) as far as
 * Robolectric carries it; from there the GPU stand-in takes the GL calls, and frames are run
 * through the backend's own renderer callbacks.
 */
final class Wallpapers {
    final GpuStandIn gpu = new GpuStandIn();
    final WallpaperService service;
    final WallpaperService.Engine engine;
    private AndroidGraphics graphics;
    /** What the last frame drew. */
    List<GpuStandIn.Draw> lastDraws = new ArrayList<>();

    /**
     * Robolectric gives each test a new application, while the app's process-wide singletons and
     * flags would keep the last test's: they start afresh here, as in a new process.
     */
    static void newProcess() throws Exception {
        for (Object holder : new Object[]{WallpaperSettings.Companion, MusicPlayer.Companion}) {
            Field f = SingletonHolder.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(holder, null);
        }
        AppState.Companion.setPending(false);
        Arrays.fill(AppState.Companion.getRefreshFlags(), false);
        Arrays.fill(AppState.Companion.getSnowFlags(), false);
    }

    Wallpapers(Class<? extends WallpaperService> type) {
        service = Robolectric.setupService(type);
        engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
    }

    /** The surface gets its size: the backend creates the listener (first time) and resizes it. */
    void surface(int width, int height) {
        graphics = (AndroidGraphics) Gdx.graphics;
        graphics.setGL20(gpu.gl20);
        graphics.onSurfaceChanged(gpu.gl10, width, height);
    }

    /** The application listener the service handed to libGDX. */
    ApplicationListener listener() {
        return Gdx.app.getApplicationListener();
    }

    /** A private field of the service, such as LwLauncher's load state. */
    Object field(String name) throws Exception {
        Field f = service.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(service);
    }

    /** A finger down and up on the wallpaper; the input reaches the listener on the next frame. */
    void tap() {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The old wallpaper's settings as Snow_6 reads them. */
    static String settings() {
        PrefClass_6 prefs = new PrefClass_6(RuntimeEnvironment.getApplication());
        prefs.start();
        return "intensity " + prefs.getSnowIntensity() + ", speed " + prefs.getSnowSpeed() + ", wind " + prefs.getWindDirection()
                + ", sound " + prefs.getSound() + ", show this " + prefs.getShowThis();
    }

    /** LwLauncher's settings for the chosen wallpaper as its effects read them. */
    static String lwSettings() {
        WallpaperSettings settings = WallpaperSettings.Companion.get(RuntimeEnvironment.getApplication());
        int id = settings.getItemIdPref().get();
        return "wallpaper " + id + ", snow intensity " + settings.getIntensityPref().get(id) + ", opacity " + settings.getOpacityPref().get(id)
                + ", size " + settings.getSizePref().get(id) + ", velocity " + settings.getVelocityPref().get(id) + ", direction "
                + settings.getSnowDirPref().get(id) + ", window lights " + settings.getLightsWindowsPref().get(id) + ", sound "
                + settings.getSoundPref().get() + " melody " + settings.getMelodyPref().get(id) + ", music playing " + lwMusicPlaying();
    }

    /** Whether the melody that LwLauncher's music player loaded is playing. */
    static boolean lwMusicPlaying() {
        try {
            Field f = MusicPlayer.class.getDeclaredField("music");
            f.setAccessible(true);
            Music music = (Music) f.get(MusicPlayer.Companion.getInstance(RuntimeEnvironment.getApplication()));
            return music != null && music.isPlaying();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean musicPlaying() {
        return Snow_6.music_6 != null && Snow_6.music_6.isPlaying();
    }

    /**
     * Runs one frame and returns what it drew, in order: per draw call, each atlas region's sprite
     * count (snow0..snow14 count as snow), or the texture's file and its sprite count.
     */
    List<String> frame() throws Exception {
        // The main thread and the render thread run side by side on a device; here the main
        // thread's work is run between frames, which come at about 60 a second on both the
        // real clock (background work) and the device clock (SystemClock).
        Thread.sleep(16);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        gpu.takeDraws();
        graphics.onDrawFrame(gpu.gl10);
        TextureAtlas atlas = service instanceof LwLauncher ? lwAtlas() : null;
        List<String> out = new ArrayList<>();
        lastDraws = gpu.takeDraws();
        for (GpuStandIn.Draw d : lastDraws) {
            Map<String, Integer> regions = new LinkedHashMap<>();
            for (int i = 0; atlas != null && i + 1 < d.spriteCentres.length; i += 2) {
                for (TextureAtlas.AtlasRegion r : atlas.getRegions()) {
                    if (r.getTexture().getTextureObjectHandle() == d.texture && d.spriteCentres[i] >= r.getU()
                            && d.spriteCentres[i] <= r.getU2() && d.spriteCentres[i + 1] >= r.getV() && d.spriteCentres[i + 1] <= r.getV2()) {
                        regions.merge(r.name.replaceAll("\\d+$", ""), 1, Integer::sum);
                        break;
                    }
                }
            }
            if (regions.isEmpty()) {
                out.add(textureName(d.texture) + ": " + d.count / 6 + " sprites");
            }
            regions.forEach((name, n) -> out.add(name + ": " + n));
        }
        return out;
    }

    /** Renders frames until LwLauncher's load state is state, 600 frames at most; true when it got there. */
    boolean frameUntil(String state) throws Exception {
        for (int i = 0; i < 600 && !String.valueOf(field("state")).equals(state); i++) {
            frame();
        }
        return String.valueOf(field("state")).equals(state);
    }

    /** The atlas LwLauncher's engine loaded, or null before it has one. */
    private TextureAtlas lwAtlas() throws Exception {
        Object engine = field("engine");
        Field f = engine.getClass().getDeclaredField("atlasLoader");
        f.setAccessible(true);
        TextureAtlasLoader loader = (TextureAtlasLoader) f.get(engine);
        return loader == null ? null : loader.getAtlas();
    }

    static String textureName(int handle) throws Exception {
        Field f = Texture.class.getDeclaredField("managedTextures");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Array<Texture> textures = ((Map<Object, Array<Texture>>) f.get(null)).getOrDefault(Gdx.app, new Array<>());
        for (Texture t : textures) {
            if (t.getTextureObjectHandle() == handle && t.getTextureData() instanceof FileTextureData) {
                return ((FileTextureData) t.getTextureData()).getFileHandle().name();
            }
        }
        return "texture " + handle;
    }
}
