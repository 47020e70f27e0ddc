/*
 * Draws a set of atlas sprites as lights that flicker independently. The constructor makes one
 * sprite per atlas region with the flickering-lights name and can place them relative to a named
 * container layer. It wraps each sprite in a FlickeringLightSprite whose bounds are set once. Each
 * draw hands the batch and delta time to every wrapper, which advances its own five-phase fade
 * cycle and draws its sprite at the resulting alpha.
 */
package app.effects;

import android.os.SystemClock;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.elsalin.snow.decoders.InstructionsPojo;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class FlickeringLightsEffect extends Effect {
    private final InstructionsPojo data;
    private final float width;
    private final float height;
    private final int spriteCount;
    private FlickeringLightSprite[] sprites;
    private final Array atlasSprites;

    public FlickeringLightsEffect(
            float width,
            float height,
            InstructionsPojo data,
            TextureAtlas texAtlas) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(texAtlas, "texAtlas");
        this.width = width;
        this.height = height;
        this.data = data;
        InstructionsPojo.FlickeringLightsPojo lightsPojo = data.getFlickeringLights();
        Intrinsics.checkNotNull(lightsPojo);
        // createSprites gives one sprite per region with this name, so the number of lights equals
        // the number of regions. With no matching regions the effect draws nothing.
        atlasSprites = texAtlas.createSprites(lightsPojo.getName());
        spriteCount = atlasSprites.size;
        InstructionsPojo.FlickeringLightsPojo flickeringLights = data.getFlickeringLights();
        Intrinsics.checkNotNull(flickeringLights);
        String container = flickeringLights.getContainer();
        InstructionsPojo.Layer layer = null;
        // Without a container, lights are placed against the full width and height. With one, the
        // first layer whose name matches is used. A container that names no layer makes the
        // checkNotNull below fail.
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
            // The container's bounds come from its position and relative flags against the full
            // size, and they are passed to every light's own Bounds.
            parentBounds = new Bounds(layer.getPosition(), null,
                    this.width,
                    this.height,
                    layer.getRelativeW(),
                    layer.getRelativeH()
            );
        } else {
            parentBounds = null;
        }
        float[][] positions = data.getFlickeringLights().getPositions();
        Intrinsics.checkNotNull(positions);
        FlickeringLightSprite[] tmp = new FlickeringLightSprite[spriteCount];
        // positions is indexed by sprite, so it needs at least spriteCount entries; the i-th atlas
        // sprite takes the i-th position.
        for (int i = 0; i < spriteCount; i++) {
            Object obj = atlasSprites.get(i);
            Intrinsics.checkExpressionValueIsNotNull(obj, "get(...)");
            tmp[i] = new FlickeringLightSprite((Sprite) obj, positions[i], parentBounds);
        }
        sprites = tmp;
    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime) {
        Intrinsics.checkParameterIsNotNull(batch, "batch");
        FlickeringLightSprite[] lightSprites = sprites;
        Intrinsics.checkNotNull(lightSprites);
        for (FlickeringLightSprite sprite : lightSprites) {
            sprite.render(batch, deltaTime);
        }
    }

    /**
     * This is an inner class, so it can read the enclosing effect's width and height. phase drives
     * the cycle: 0 picks parameters, 1 fades up, 2 holds, 3 fades down, 4 holds, then it returns
     * to 0.
     */
    public final class FlickeringLightSprite {
        private final Sprite sprite;

        public FlickeringLightSprite(Sprite sp,
                           float[] pos,
                           Bounds parentBounds) {
            Intrinsics.checkParameterIsNotNull(sp, "sp");
            Intrinsics.checkParameterIsNotNull(pos, "pos");
            sprite = sp;
            alpha = 1f;
            random = new Random();

            // Cycle limits: starts fall in 0.05 to 0.45 and peaks in 0.3 to 0.7. Up holds last 40
            // to 79 ms and down holds 100 to 199 ms, because randomInt excludes its upper bound.
            minStartAlpha = 0.05F;
            maxStartAlpha = 0.45F;
            minTargetAlpha = 0.3F;
            maxTargetAlpha = 0.7F;
            minUpMs = 40;
            maxUpMs = 80;
            minDownMs = 100;
            maxDownMs = 200;
            minStep = 0.02F;
            maxStep = 0.07F;
            Bounds bounds = new Bounds(pos, parentBounds,
                    FlickeringLightsEffect.this.width,
                    FlickeringLightsEffect.this.height,
                    false,
                    false);
            // Bounds are set only here, so each light keeps its place for its lifetime and only
            // its alpha changes per frame.
            sp.setBounds(bounds.getLeft(), bounds.getBottom(), bounds.getWidth(), bounds.getHeight());
        }

        private final Random random;
        private float alpha;
        private float startAlpha;
        private int phase;
        private long nextChangeTime;
        // Flicker parameters
        private float lowerBound;
        private float upperBound;

        private float minStartAlpha;
        private float maxStartAlpha;

        private float minTargetAlpha;
        private float maxTargetAlpha;

        private int minUpMs;
        private int maxUpMs;

        private int minDownMs;
        private int maxDownMs;

        private float minStep;
        private float maxStep;

        private float alphaStep;

        private final float randomFloat(float min, float max) {
            return min + random.nextFloat() * (max - min);
        }

        private final int randomInt(int min, int max) {
            // nextInt needs a positive bound, so max must be greater than min. The result lies in
            // [min, max).
            return min + random.nextInt(max - min);
        }

        public final void render(SpriteBatch batch, float deltaTime) {
            Intrinsics.checkParameterIsNotNull(batch, "batch");
            switch (phase) {
                case 0:
                    // Pick new flicker parameters for this cycle
                    startAlpha = randomFloat(minStartAlpha, maxStartAlpha);
                    lowerBound = randomFloat(minStartAlpha, maxStartAlpha);
                    upperBound = randomFloat(minTargetAlpha, maxTargetAlpha);

                    alphaStep   = randomFloat(minStep, maxStep);
                    // Alpha snaps to the new start on this frame, which can be above or below
                    // where the last cycle ended.
                    alpha       = startAlpha;
                    phase++;
                    break;

                case 1:
                    // UP phase: fade up to upperBound
                    alpha += alphaStep * deltaTime;
                    // Alpha rises by alphaStep per unit of deltaTime. With a step of 0.05 and
                    // deltaTime 1, going from 0.1 to 0.6 takes about 10 calls. A start already
                    // above upperBound is clamped on the first call.
                    if (alpha > upperBound) {
                        alpha = upperBound;
                        // A hold ends on the first frame after this uptime, so its real length
                        // also depends on how far apart frames are.
                        nextChangeTime = SystemClock.uptimeMillis() + randomInt(minUpMs, maxUpMs);
                        phase++;
                    }
                    break;

                case 2:
                    // Wait in upper bound; choose DOWN parameters when ready
                    if (SystemClock.uptimeMillis() > nextChangeTime) {
                        // A fresh step is drawn, so the fall speed does not depend on the rise
                        // speed.
                        alphaStep = randomFloat(minStep, maxStep);
                        phase++;
                    }
                    break;

                case 3:
                    // DOWN phase: fade from current alpha down to lowerBound
                    alpha -= alphaStep * deltaTime;
                    if (alpha < lowerBound) {
                        alpha = lowerBound;
                        nextChangeTime = SystemClock.uptimeMillis() + randomInt(minDownMs, maxDownMs);
                        phase++;
                    }
                    break;

                case 4:
                    if (SystemClock.uptimeMillis() > nextChangeTime) {
                        phase = 0;
                    }
                    break;
            }

            // Alpha is applied and the sprite drawn in every phase, the holds included, so the
            // light stays visible between cycles.
            sprite.setAlpha(alpha);
            sprite.draw(batch);
        }
    }
}
