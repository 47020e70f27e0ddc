/*
 * Draws window lights whose opacity moves between about half and nearly full. The constructor
 * makes one sprite per atlas region with the lights name. It builds LightSprite wrappers only when
 * the window-lights preference for this data id is on. draw first checks a shared AppState flag in
 * this orientation's slot; if it is set, the wrappers are rebuilt from the current preference and
 * the flag is cleared. The wrappers are then rendered while the effect is visible.
 */
package app.effects;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.elsalin.snow.decoders.InstructionsPojo;

import java.util.Random;

import app.screens.AppState;
import app.screens.WallpaperSettings;
import kotlin.jvm.internal.Intrinsics;

public final class LightsEffect extends Effect {
    private final Array atlasSprites;
    private LightSprite[] lightSprites;
    private final InstructionsPojo data;
    private final float width;
    private final float height;
    private final WallpaperSettings settings;
    private final int layerIndex;
    private final int spriteCount;
    private boolean visible;

    public LightsEffect(Context c, int orientation,
                        float width,
                        float height,
                        InstructionsPojo data,
                        TextureAtlas texAtlas) {
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(texAtlas, "texAtlas");
        this.width = width;
        this.height = height;
        this.data = data;
        // Orientations 1 and 2 share flag slot 0; every other value uses slot 1.
        layerIndex = orientation == 1 ||
                orientation == 2 ? 0 : 1;
        settings = WallpaperSettings.Companion.get(c);

        InstructionsPojo.LightsPojo lightsPojo = data.getLights();
        Intrinsics.checkNotNull(lightsPojo);
        atlasSprites = texAtlas.createSprites(lightsPojo.getName());
        spriteCount = atlasSprites.size;

        createLightSprites();
    }

    private void createLightSprites() {
        // This is read again on every rebuild, so a changed preference takes effect at the next
        // flagged draw. An atlas with no matching regions keeps the effect hidden.
        visible = settings.getLightsWindowsPref().get(data.getId()) && spriteCount > 0;

        InstructionsPojo.LightsPojo lights = data.getLights();
        Intrinsics.checkNotNull(lights);
        String container = lights.getContainer();
        InstructionsPojo.Layer layer = null;
        // With no container, lights are placed against the full width and height. A container that
        // names no layer makes checkNotNull fail.
        if (container != null) {
            loop:
            {
                InstructionsPojo.Layer[] layers = data.getLayers();
                for (int i = 0; i < layers.length; ++i) {
                    InstructionsPojo.Layer item = layers[i];
                    if (Intrinsics.areEqual(item.getName(), container)) {
                        layer = item;
                        break loop;
                    }
                }
                layer = null;
            }
            Intrinsics.checkNotNull(layer);
        } else {
            layer = null;
        }
        Bounds parentBounds;
        if (layer != null) {
            parentBounds = new Bounds(layer.getPosition(), null,
                    width,
                    height,
                    layer.getRelativeW(),
                    layer.getRelativeH()
            );
        } else {
            parentBounds = null;
        }
        float[][] positions = data.getLights().getPositions();
        Intrinsics.checkNotNull(positions);
        LightSprite[] tmp = null;
        // When hidden, lightSprites stays null. draw reads it only while visible.
        if (visible) {

            tmp = new LightSprite[spriteCount];
            // Each rebuild wraps the same atlas sprites in new LightSprites, so bounds are applied
            // again and alphas drawn afresh. positions needs at least spriteCount entries.
            for (int i = 0; i < spriteCount; i++) {
                Object obj = atlasSprites.get(i);
                Intrinsics.checkExpressionValueIsNotNull(obj, "get(...)");
                tmp[i] = new LightSprite((Sprite) obj, positions[i], parentBounds);
            }
        }
        lightSprites = tmp;
    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime) {
        Intrinsics.checkParameterIsNotNull(batch, "batch");
        // Setting this slot makes the next draw rebuild. Clearing it straight after limits each
        // request to one rebuild.
        if (AppState.Companion.getWindowsFlags()[layerIndex]) {
            createLightSprites();
            AppState.Companion.getWindowsFlags()[layerIndex] = false;
        }
        if (visible) {
            LightSprite[] lights = lightSprites;
            Intrinsics.checkNotNull(lights);
            for (LightSprite lightSprite : lights) {
                lightSprite.render(batch, deltaTime);
            }
        }
    }

    public final class LightSprite {

        public LightSprite(Sprite sp,
                           float[] pos,
                           Bounds parentBounds) {
            Intrinsics.checkParameterIsNotNull(sp, "sp");
            Intrinsics.checkParameterIsNotNull(pos, "pos");
            sprite = sp;
            random = new Random();
            // The starting alpha is random in [0, 1), so the lights begin out of step with each
            // other.
            alpha = random.nextFloat();
            Bounds bounds = new Bounds(pos, parentBounds,
                    LightsEffect.this.width,
                    LightsEffect.this.height,
                    false,
                    false);
            sp.setBounds(bounds.getLeft(), bounds.getBottom(), bounds.getWidth(), bounds.getHeight());
        }

        private final Random random;
        private float alpha;
        private final Sprite sprite;
        private int frameState;

        public final void render(SpriteBatch batch, float deltaTime) {
            Intrinsics.checkParameterIsNotNull(batch, "batch");
            // frameState 0 rises and 1 falls. Each call moves alpha by a random fraction of 0.02
            // times deltaTime, about 0.01 on average at deltaTime 1, so a rise from 0.5 to 0.95
            // takes around 45 calls. Alpha can pass 0.95 or 0.5 by at most one step before it
            // turns, and a start below 0.5 simply rises.
            switch (frameState) {
                case 0:
                    alpha += random.nextFloat() * 0.02f * deltaTime;
                    if (alpha > .95f) {
                        frameState++;
                    }
                    break;
                case 1:
                    alpha -= random.nextFloat() * 0.02f * deltaTime;
                    if (alpha < .5f) {
                        frameState--;
                    }
                    break;
            }
            sprite.setAlpha(alpha);
            sprite.draw(batch);
        }
    }
}
