package app.texture;

import com.badlogic.gdx.graphics.g2d.Sprite;

import app.screens.WallpaperSettings;

/**
 * Fits a wallpaper's background to the surface and gives the size of the space its layers are
 * placed in: the surface itself, which the background covers.
 */
public final class TextureCalculator {

    /** The layers' width and height for a surface of this size. */
    public float[] calculate(int width, int height) {
        return new float[]{width, height};
    }

    /** Scales the background to cover width x height, keeping its aspect, centred. */
    public void layout(Sprite sprite, float width, float height, WallpaperSettings settings) {
        float scale = Math.max(width / sprite.getRegionWidth(), height / sprite.getRegionHeight());
        float w = sprite.getRegionWidth() * scale;
        float h = sprite.getRegionHeight() * scale;
        sprite.setBounds((width - w) / 2f, (height - h) / 2f, w, h);
    }
}
