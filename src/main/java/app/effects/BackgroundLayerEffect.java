/*
 * Draws one full-background sprite. The constructor has the given TextureCalculator lay out the
 * sprite once for the width, height and settings, and each draw renders it with blending off.
 */
package app.effects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.screens.WallpaperSettings;
import app.texture.TextureCalculator;
import kotlin.jvm.internal.Intrinsics;

public final class BackgroundLayerEffect extends Effect {
    private final Sprite sprite;

    public BackgroundLayerEffect(
            Sprite layer,
            float width,
            float height,
            TextureCalculator backOrientation,
            WallpaperSettings settings) {
        Intrinsics.checkParameterIsNotNull(layer, "layer");
        Intrinsics.checkParameterIsNotNull(backOrientation, "backOrientation");
        Intrinsics.checkParameterIsNotNull(settings, "p");
        sprite = layer;
        backOrientation.layout(layer, width, height, settings);
    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime) {
        Intrinsics.checkParameterIsNotNull(batch, "batch");
        // With blending off, the sprite's pixels replace what is under them whatever their alpha.
        // Turning blending back on afterwards keeps later draws in the same batch blended.
        batch.disableBlending();
        sprite.draw(batch);
        batch.enableBlending();
    }
}
