package app.effects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.screens.WallpaperSettings;
import app.texture.BackgroundOrientation;
import app.util.Checks;

/**
 * Draws one background sprite, laid out once for the given orientation and settings.
 */
public final class BackgroundLayerEffect extends Effect {
    private final Sprite sprite;

    public BackgroundLayerEffect(
            Sprite layer,
            float width,
            float height,
            BackgroundOrientation backOrientation,
            WallpaperSettings settings) {
        Checks.checkParameterIsNotNull(layer, "layer");
        Checks.checkParameterIsNotNull(backOrientation, "backOrientation");
        Checks.checkParameterIsNotNull(settings, "p");
        sprite = layer;
        backOrientation.layout(layer, width, height, settings);
    }

    @Override
    public void draw2(SpriteBatch batch, float deltaTime) {
        Checks.checkParameterIsNotNull(batch, "batch");
        // Blending is off only for this sprite, so its alpha channel is ignored. It is turned back
        // on so later effects in the same batch still blend.
        batch.disableBlending();
        sprite.draw(batch);
        batch.enableBlending();
    }
}
