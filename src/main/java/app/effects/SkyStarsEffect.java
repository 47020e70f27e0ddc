/*
 * Draws a field of stars whose opacities drift towards random targets. setup reads the night-sky
 * preference for this data id. When it is on, setup scales star positions and sizes from the
 * instruction data into the screen or a named container layer, sizes the atlas sprites and works
 * out each star's bottom-left offset and starting alpha. draw reruns setup when the shared
 * AppState stars flag for this orientation's slot is set, then clears it. While enabled, drawStars
 * advances each star's fade through updateFade and draws it.
 */
package app.effects;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.elsalin.snow.decoders.InstructionsPojo;

import kotlin.random.Random;
import app.screens.AppState;
import app.screens.WallpaperSettings;
import kotlin.jvm.internal.Intrinsics;

public final class SkyStarsEffect extends Effect {

    private int starCount;

    private float[][] offsets;

    private float[] phases;
    private int[] counters;
    private Sprite[] sprites;
    private boolean enabled;
    private boolean multiSprite;
    private final InstructionsPojo data;
    private final float width;
    private final float height;
    private final int orientation;
    private float[] alphas;
    private float[] fadeSpeeds;
    private float[] alphaTargets;
    private int[] fadeStates;
    private final TextureAtlas atlas;
    private float flickerVelocity;
    private final WallpaperSettings settings;
    private final Random random;

    public SkyStarsEffect(Context c, int orientation, float width, float height,
                          InstructionsPojo data,
                          TextureAtlas texAtlas) {
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(texAtlas, "texAtlas");
        this.width = width;
        this.height = height;
        this.data = data;
        atlas = texAtlas;
        // Orientations 1 and 2 map to slot 0 of the stars flags; any other value maps to slot 1.
        this.orientation = orientation == 1 ||
                orientation == 2 ? 0 : 1;
        settings = WallpaperSettings.Companion.get(c);
        // setup replaces this with the data's flickering velocity when the sky is enabled.
        flickerVelocity = .03f;
        random = Random.Default;
        setup();
    }


    /**
     * Turns a flat x,y array into pairs: point i is (points[2i]*scaleX, points[2i+1]*scaleY),
     * moved by the bounds' left and bottom when b is given. An odd trailing value is ignored. For
     * example, {0.5, 0.25} scaled by 1000 and 2000 with left 100 and bottom 50 gives (600, 550).
     */
    private float[][] scalePoints(
            Bounds b,
            float[] points,
            float scaleX,
            float scaleY
    ) {
        float[][] result;
        if (b != null) {
            // scale points and then translate
            float[][] result1;
            int count = points.length / 2;
            result1 = new float[count][];
            for (int i = 0; i < count; i++) {
                float[] point = new float[2];
                point[0] = b.getLeft() + points[i * 2] * scaleX;
                point[1] = b.getBottom() + points[i * 2 + 1] * scaleY;
                result1[i] = point;
            }
            result = result1;
        } else {
            // just scale
            float[][] result1;
            int count = points.length / 2;
            result1 = new float[count][];
            for (int i = 0; i < count; i++) {
                float[] point = new float[2];
                point[0] = points[i * 2] * scaleX;
                point[1] = points[i * 2 + 1] * scaleY;
                result1[i] = point;
            }
            result = result1;
        }
        return result;
    }

    private void setup() {
        // This is read each time setup runs, so a flagged draw picks up a changed preference.
        enabled = settings.getLightsNightSkyPref().get(data.getId());
        if (enabled) {
            InstructionsPojo.SkyStarsPojo skyStars = data.getSkyStars();
            Intrinsics.checkNotNull(skyStars);
            String container = skyStars.getContainer();
            InstructionsPojo.Layer layer = null;
            // Without a container, positions are scaled to the full width and height with no
            // offset. A container that names no layer makes checkNotNull fail.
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
            Bounds actualLayerBounds;
            if (layer != null) {
                actualLayerBounds = new Bounds(layer.getPosition(), null,
                        width,
                        height,
                        layer.getRelativeW(),
                        layer.getRelativeH()
                );
            } else {
                actualLayerBounds = null;
            }
            float maxWidth = actualLayerBounds != null ? actualLayerBounds.getWidth() : width;
            float maxHeight = actualLayerBounds != null ? actualLayerBounds.getHeight() : height;
            // This is the geometric mean of the area's sides, used as one scale for sizes that are
            // not coded per axis. For 1080 by 1920 it is 1440.
            float defaultSize = (float) Math.sqrt(maxWidth * maxHeight);

            // If the dimensions and positions arrays have equal length, sizes are fractions of
            // width and height separately. Otherwise both axes scale by defaultSize, so a size of
            // (0.01, 0.01) stays square at 14.4 by 14.4.
            boolean proportionsCoded = data.getSkyStars().getDimensions().length == data.getSkyStars().getPositions().length;
            float dimensionBaseX = proportionsCoded ? maxWidth : defaultSize;
            float dimensionBaseY = proportionsCoded ? maxHeight : defaultSize;
            float[][] starDimensions = scalePoints(null, data.getSkyStars().getDimensions(),
                    dimensionBaseX, dimensionBaseY);
            float[][] starPositions = scalePoints(actualLayerBounds, data.getSkyStars().getPositions(), maxWidth, maxHeight);


            flickerVelocity = data.getSkyStars().getFlickeringVel();

            // With more than one size pair, sprite i takes pair i, so there must be at least as
            // many pairs as sprites. With one pair, every sprite shares it.
            boolean hasSeveralDimensions = starDimensions.length > 1;

            sprites = (Sprite[]) atlas.createSprites(data.getSkyStars().getName()).toArray();
            if (hasSeveralDimensions) {
                Intrinsics.checkNotNull(sprites);
                int i = 0;
                for (Sprite toInit : sprites) {
                    toInit.setBounds(0, 0, starDimensions[i][0], starDimensions[i][1]);
                    toInit.setOriginCenter();
                    i++;
                }
            } else {
                Intrinsics.checkNotNull(sprites);
                for (Sprite toInit : sprites) {
                    toInit.setBounds(0, 0, starDimensions[0][0], starDimensions[0][1]);
                    toInit.setOriginCenter();
                }
            }

            Intrinsics.checkNotNull(sprites);
            // With several sprites, star i draws sprites[i], so the atlas needs a region for each
            // star. With one sprite, it is moved and drawn once per star.
            if (sprites.length > 1) {
                multiSprite = true;
            }
            starCount = starPositions.length;
            phases = new float[starCount];
            counters = new int[starCount];
            float[][] offsets1 = new float[starCount][];
            for (int i = 0; i < starCount; i++) {
                float[] buffer = new float[2];
                // An offset is the bottom-left corner that centres a star on its position: a star
                // at (600, 550) sized 20 by 20 goes at (590, 540).
                buffer[0] = starPositions[i][0] - (hasSeveralDimensions ? starDimensions[i][0] : starDimensions[0][0]) * .5f;
                buffer[1] = starPositions[i][1] - (hasSeveralDimensions ? starDimensions[i][1] : starDimensions[0][1]) * .5f;
                offsets1[i] = buffer;
            }
            offsets = offsets1;
            alphas = new float[starCount];
            // Random starting alphas keep the stars out of step. fadeStates start at 0, so each
            // star picks a target on its first update.
            for (int i = 0; i < starCount; i++) {
                alphas[i] = random.nextFloat();
            }
            fadeSpeeds = new float[starCount];
            alphaTargets = new float[starCount];
            fadeStates = new int[starCount];
        } else {
            // draw checks enabled before drawStars, so these null arrays are never read while
            // disabled.
            sprites = null;
            starCount = 0;
            phases = null;
            counters = null;
            offsets = null;
        }
    }

    private void drawStars(SpriteBatch batch, float deltaTime) {
        if (multiSprite) {
            for (int i = 0, starCount = this.starCount; i < starCount; i++) {
                updateFade(i, deltaTime);
                Intrinsics.checkNotNull(sprites);
                sprites[i].setPosition(offsets[i][0], offsets[i][1]);
                sprites[i].setAlpha(alphas[i]);
                sprites[i].draw(batch);
            }
        } else {
            for (int i = 0, starCount = this.starCount; i < starCount; i++) {
                updateFade(i, deltaTime);
                Intrinsics.checkNotNull(sprites);
                // Reusing one sprite works because the batch takes the sprite's vertices at each
                // draw call, so a later setPosition does not move stars already drawn.
                sprites[0].setPosition(offsets[i][0], offsets[i][1]);
                sprites[0].setAlpha(alphas[i]);
                sprites[0].draw(batch);
            }
        }
    }

    // State 0 picks a new target alpha, state 1 fades towards it.
    private void updateFade(int index, float deltaTime) {
        Intrinsics.checkNotNull(fadeStates);
        switch (fadeStates[index]) {
            case 0: {
               Intrinsics.checkNotNull(alphaTargets);
               // Targets are uniform in [0, 1). The speed is the gap times flickerVelocity. For
               // example, alpha 0.8, target 0.2 and velocity 0.03 give 0.018, which lowers alpha
               // by 0.018 per unit of deltaTime and reaches the target in about 34 calls at
               // deltaTime 1.
               alphaTargets[index] = random.nextFloat() * 1f;
               Intrinsics.checkNotNull(fadeSpeeds);
               Intrinsics.checkNotNull(alphas);
               Intrinsics.checkNotNull(alphaTargets);
               fadeSpeeds[index] = (alphas[index] - alphaTargets[index]) * flickerVelocity;
               Intrinsics.checkNotNull(fadeStates);
               fadeStates[index] = fadeStates[index] + 1;
               break;

            }
            case 1: {
                Intrinsics.checkNotNull(fadeSpeeds);
                // Both branches subtract speed times deltaTime; the sign only picks which
                // comparison ends the fade. On reaching the target, alpha is clamped to it and the
                // state goes back to 0.
                if ((fadeSpeeds[index] > 0)) {
                    Intrinsics.checkNotNull(alphas);
                    Intrinsics.checkNotNull(fadeSpeeds);
                    alphas[index] = alphas[index] - fadeSpeeds[index] * deltaTime;
                    Intrinsics.checkNotNull(alphas);
                    Intrinsics.checkNotNull(alphaTargets);
                    if (alphas[index] <= alphaTargets[index]) {
                        Intrinsics.checkNotNull(alphas);
                        Intrinsics.checkNotNull(alphaTargets);
                        alphas[index] = alphaTargets[index];
                        Intrinsics.checkNotNull(fadeStates);
                        fadeStates[index] = fadeStates[index] - 1;
                    }
                } else {
                    // A zero speed, when alpha already equals the target or flickerVelocity is 0,
                    // lands here and ends at once, so the star picks a new target on its next
                    // update.
                    Intrinsics.checkNotNull(alphas);
                    Intrinsics.checkNotNull(fadeSpeeds);
                    alphas[index] = alphas[index] - fadeSpeeds[index] * deltaTime;
                    Intrinsics.checkNotNull(alphas);
                    Intrinsics.checkNotNull(alphaTargets);
                    if (alphas[index] >= alphaTargets[index]) {
                        Intrinsics.checkNotNull(alphas);
                        Intrinsics.checkNotNull(alphaTargets);
                        alphas[index] = alphaTargets[index];
                        Intrinsics.checkNotNull(fadeStates);
                        fadeStates[index] = fadeStates[index] - 1;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float deltaTime) {
        Intrinsics.checkParameterIsNotNull(batch, "batch");
        // When this slot is set, setup rebuilds from the current data and preference. The slot is
        // cleared so that happens once per request.
        if (AppState.Companion.getStarsFlags()[orientation]) {
            setup();
            AppState.Companion.getStarsFlags()[orientation] = false;
        }
        if (enabled) {
            drawStars(batch, deltaTime);
        }
    }
}
