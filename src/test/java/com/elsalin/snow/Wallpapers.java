package com.elsalin.snow;

import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Array;

import org.robolectric.Robolectric;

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
