package com.elsalin.snow;

import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Array;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gpu.GpuStandIn;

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

    /** A finger down and up on the wallpaper; the input reaches the listener on the next frame. */
    void tap() {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The old wallpaper's settings as Snow_6 reads them. */
    static String settings() {
        PrefClass_6 p = new PrefClass_6(RuntimeEnvironment.getApplication());
        p.start();
        return "intensity " + p.getSnowIntensity() + ", speed " + p.getSnowSpeed() + ", wind " + p.getWindDirection()
                + ", sound " + p.getSound() + ", show this " + p.getShowThis();
    }

    static boolean musicPlaying() {
        return Snow_6.music_6 != null && Snow_6.music_6.isPlaying();
    }

    /** Runs one frame and returns what it drew: "file: count" per draw call, in order. */
    List<String> frame() throws Exception {
        gpu.takeDraws();
        graphics.onDrawFrame(gpu.gl10);
        List<String> out = new ArrayList<>();
        for (GpuStandIn.Draw d : gpu.takeDraws()) {
            out.add(textureName(d.texture) + ": " + d.count / 6 + " sprites");
        }
        return out;
    }

    private static String textureName(int handle) throws Exception {
        Field f = Texture.class.getDeclaredField("managedTextures");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Array<Texture> textures = ((Map<Object, Array<Texture>>) f.get(null)).get(Gdx.app);
        for (Texture t : textures) {
            if (t.getTextureObjectHandle() == handle && t.getTextureData() instanceof FileTextureData) {
                return ((FileTextureData) t.getTextureData()).getFileHandle().name();
            }
        }
        return "texture " + handle;
    }
}
