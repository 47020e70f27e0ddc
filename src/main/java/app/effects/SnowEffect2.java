/*
 * Animates falling snow in up to four depth layers inside a rectangular area, fading flakes out
 * near the edge of a circle around the area's center. The constructor reads the snow settings,
 * resolves the area (optionally relative to a named container layer) and builds one Sprite per
 * layer and frame, then calls rebuild. rebuild reads the user preferences, and configureLayers
 * turns them into per-layer counts, sizes, speeds and colour; rebuild then scatters the flakes
 * randomly. Each draw call may rebuild first when the shared snow flag for this effect's mode is
 * set, then moves, wraps, fades and draws every flake.
 */
package app.effects;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.elsalin.snow.decoders.InstructionsPojo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import app.screens.AppState;
import app.screens.WallpaperSettings;

/**
 * Snow effect: flakes in up to four layers drift through an area and fade out
 * towards the edge of a circle around the area's center.
 */
public final class SnowEffect2 extends Effect {

    /**
     * Types 2 and 4 read the shared MyWall preferences while the other types read per-wallpaper
     * preferences keyed by the data id; types 1 and 2 also pick snow flag slot 0 and the rest slot
     * 1.
     */
    private final int type;
    private final int mode;
    private final float scale;
    private final boolean landscape;
    private final WallpaperSettings config;
    private final InstructionsPojo.SnowPojo snow;
    /**
     * Frame regions are looked up as "snow0" to "snow14", and every flake picks one of these
     * frames at random.
     */
    private final int frameCount = 15;
    /**
     * One Sprite per active layer and frame; the same Sprite is shared by every flake that uses
     * that frame, so alpha and position are set just before each draw.
     */
    private final Sprite[][] sprites;
    private final TextureRegion[] regions;
    /**
     * Holds the squared radius (half the area width, squared) because draw compares it with
     * squared distances and never takes a square root.
     */
    private final float outerRadius;
    private final float innerRadius;
    private final float fadeRange;
    private final Bounds layerBounds;
    private final Bounds area;
    private final float[] center;
    private final float[] color;
    private final InstructionsPojo data;
    private final Random random;
    private final int fade;
    private final int[] snowLayers;

    /**
     * These per-layer arrays are indexed by position among the active layers, not by the layer
     * numbers in snowLayers, and are replaced as a whole on every rebuild.
     */
    private int[] counts = {};
    private int[][] spriteIndices = {};
    private float[] layerSizes = {};
    private float[][][] positions = {};
    private float[][] speeds = {};
    /**
     * Horizontal sway added to the layer's x speed for each flake; it starts at zero and gets a
     * random value only when the flake wraps.
     */
    private float[][] sways = {};
    private float[] minX = {};
    private float[] maxX = {};
    private float[] minY = {};
    private float[] maxY = {};
    private float[] swayScales = {};

    private final int swayRange;
    private final int swayOffset;
    private float driftScale;
    private boolean nearFade;

    public SnowEffect2(Context cc, int type, float screenWidth, float screenHeight,
                      int[] snowLayers, InstructionsPojo data, TextureAtlas texAtlas) {
        super();

        this.type = type;
        this.snowLayers = snowLayers;
        this.data = data;
        // Index into AppState's snow flags: 0 for types 1 and 2, 1 for all other types.
        this.mode = (type == 1 || type == 2) ? 0 : 1;
        this.landscape = screenWidth >= screenHeight;
        // Example: a 1080 x 1920 portrait screen gives sqrt(2073600) = 1440, times 1.422 =
        // 2047.68, times 0.9 = about 1842.9.
        this.scale = landscape ? (float) Math.sqrt(screenWidth * screenHeight) * 1.422f :
            (float) Math.sqrt(screenWidth * screenHeight) * 1.422f * 0.9f;

        this.config = WallpaperSettings.Companion.get(cc);
        this.snow = Objects.requireNonNull(data.getSnow());

        // Sway draws come from [-swayOffset, swayRange - swayOffset), roughly centered on zero;
        // for a height of 1920 that is -134 to 133. Random.nextInt throws if swayRange is not
        // positive.
        this.swayRange = (int) (screenHeight * 0.14f);
        this.swayOffset = (int) (screenHeight * 0.07f);
        this.random = new Random();
        this.fade = snow.getFade();
        this.color = new float[4];

        // Load all snow regions
        regions = new TextureRegion[frameCount];
        for (int i = 0; i < frameCount; i++) {
            regions[i] = texAtlas.findRegion("snow" + i);
        }

        // Setup layer bounds if container exists
        String container = snow.getContainer();
        if (container != null) {
            InstructionsPojo.Layer layer = null;
            for (InstructionsPojo.Layer candidate : data.getLayers()) {
                if (Objects.equals(candidate.getName(), container)) {
                    layer = candidate;
                    break;
                }
            }
            // A container name that matches no layer ends construction with a
            // NullPointerException.
            Objects.requireNonNull(layer);
            layerBounds = new Bounds(layer.getPosition(), null, screenWidth, screenHeight,
                layer.getRelativeW(), layer.getRelativeH());
        } else {
            layerBounds = null;
        }

        // Setup area bounds
        float[] posParams = snow.getWindow();
        // Without a window setting the area is built from the fixed parameters {0.5, 0.5, 1, 1}
        // with no parent bounds.
        area = posParams != null ? new Bounds(posParams, layerBounds, screenWidth, screenHeight, false, false) :
            new Bounds(new float[]{0.5f, 0.5f, 1f, 1f}, null, screenWidth, screenHeight, false, false);

        center = new float[]{area.getCenterX(), area.getCenterY()};
        // Example: an area 1000 wide gives outerRadius 250000 and innerRadius 212500, so fading
        // starts at about 461, roughly 92% of the 500 radius.
        outerRadius = area.getWidth() * area.getWidth() * 0.25f;
        innerRadius = 0.85f * outerRadius;
        fadeRange = outerRadius - innerRadius;

        // Build sprites for each layer
        sprites = new Sprite[snowLayers.length][];
        for (int i = 0; i < snowLayers.length; i++) {
            sprites[i] = new Sprite[frameCount];
            for (int j = 0; j < frameCount; j++) {
                sprites[i][j] = new Sprite(regions[j]);
            }
        }

        // rebuild must run after the sprites exist, because it sets their size, colour and origin.
        rebuild();
    }

    /**
     * Reloads the preferences and resets every flake, so any change to size, speed, intensity,
     * opacity or direction takes effect here and nowhere else.
     */
    private void rebuild() {
        float size, velocity, intensity, opacity, userSize, userVelocity, dim[];

        if (type == 2 || type == 4) {
            // MyWall
            userSize = config.getMyWallSizePref().get();
            userVelocity = config.getMyWallVelocityPref().get();
            size = userSize * scale;
            velocity = userVelocity * scale;

            intensity = config.getIntensityMyWallPref().get();
            opacity = config.getOpacityMyWallPref().get();
            float[] rgba = snow.getRgba();
            // Works on a copy so the opacity override does not change the rgba array held by the
            // snow settings; the array needs at least four entries.
            float[] rgba1 = Arrays.copyOf(rgba, rgba.length);
            rgba1[3] = opacity;
            int dir = config.getSnowDirMyWallPref().get();
            // MyWall types use these fixed per-layer size factors instead of the dim values from
            // the snow settings.
            dim = new float[]{0.004f, 0.007f, 0.011f, 0.015f};
            configureLayers(intensity, dir, rgba1, velocity, size, dim);
        } else {
            // Per-wallpaper settings
            intensity = config.getIntensityPref().get(data.getId());
            int dir = config.getSnowDirPref().get(data.getId());
            opacity = config.getOpacityPref().get(data.getId());
            userSize = config.getSizePref().get(data.getId());
            userVelocity = config.getVelocityPref().get(data.getId());
            size = userSize * scale;
            velocity = userVelocity * scale;

            float[] rgba = snow.getRgba();
            float[] rgba2 = Arrays.copyOf(rgba, rgba.length);
            rgba2[3] = opacity;
            dim = snow.getDim();
            configureLayers(intensity, dir, rgba2, velocity, size, dim);
        }

        // Create sprite index arrays
        int len = counts.length;
        spriteIndices = new int[len][];
        for (int i = 0; i < len; i++) {
            int cnt = counts[i];
            spriteIndices[i] = new int[cnt];
            for (int k = 0; k < cnt; k++) {
                spriteIndices[i][k] = random.nextInt(frameCount);
            }
        }

        // Create position arrays
        positions = new float[len][][];
        for (int i = 0; i < len; i++) {
            int cnt = counts[i];
            positions[i] = new float[cnt][];
            for (int k = 0; k < cnt; k++) {
                // Flakes start uniformly spread over the whole area, not just at the top, so the
                // first frame is already full of snow.
                float x = area.getLeft() + random.nextFloat() * area.getWidth();
                float y = area.getBottom() + random.nextFloat() * area.getHeight();
                positions[i][k] = new float[]{x, y};
            }
        }

        // Per-layer sway multipliers, indexed by active layer position; landscape doubles them.
        swayScales = landscape ? new float[]{12f, 14f, 18f, 24f} : new float[]{6f, 7f, 9f, 12f};

        // Calculate sprite bounds for each layer
        for (int i = 0; i < snowLayers.length; i++) {
            for (int j = 0; j < regions.length; j++) {
                var region_j = regions[j];
                var spriteArray_ij = sprites[i][j];
                float sizePerRegion = layerSizes[i];
                // Keeps each frame's aspect ratio: for a 32 x 48 region and a layer size of 20 the
                // sprite is 20 wide and 30 high.
                float targetHeight = sizePerRegion * region_j.getRegionHeight() / region_j.getRegionWidth();
                spriteArray_ij.setBounds(0, 0, sizePerRegion, targetHeight);
                // Alpha here is only a default; draw overrides it per flake.
                sprites[i][j].setColor(color[0], color[1], color[2], color[3]);
                sprites[i][j].setOriginCenter();
            }
        }

        // Reset edge bounds
        minX = new float[len];
        for (int i = 0; i < len; i++) {
            minX[i] = area.getLeft() - layerSizes[i];
        }

        maxX = new float[len];
        for (int i = 0; i < len; i++) {
            maxX[i] = area.getRight() + layerSizes[i];
        }

        minY = new float[len];
        for (int i = 0; i < len; i++) {
            minY[i] = area.getBottom() - layerSizes[i];
        }

        maxY = new float[len];
        for (int i = 0; i < len; i++) {
            maxY[i] = area.getBottom() + area.getHeight() + layerSizes[i];
        }

        sways = new float[len][];
        for (int i = 0; i < len; i++) {
            // New zero-filled arrays, so after a rebuild flakes fall without sway until each one
            // first wraps.
            sways[i] = new float[counts[i]];
        }
    }

    /**
     * Fills color, counts, layerSizes, speeds and driftScale, keeping only the layers listed in
     * snowLayers; rebuild depends on counts and layerSizes being set before it allocates flakes.
     */
    private void configureLayers(float intensity, int direction, float[] rgba2,
                                 float vel, float size, float[] ddd) {
        // Direction vectors [x, y]
        float[][] directions = {
            {-2.3f, 1f}, {-1f, 1f}, {0.1f, 1f}, {1f, 1f}, {2.3f, 1f}
        };

        // Per-layer speed multipliers: [x, y]
        List<float[]> multipliers = new ArrayList<>(Arrays.asList(
            new float[][]{{0.8f, 0.8f}, {0.65f, 1.533f}, {0.416f, 2f}, {0.33f, 3.4f}}));

        // Throws if rgba2 has more than four entries, since color is fixed at four.
        System.arraycopy(rgba2, 0, color, 0, rgba2.length);

        // The user's size scales every layer, and the deeper layers get more of the extra beyond
        // 1: with size 2 the factors are 2.3, 2.5, 2.8 and 3.
        float sizeAdjust = size - 1f;
        List<Float> layerSizesList = new ArrayList<>(Arrays.asList(
            ddd[0] * (size + sizeAdjust * 0.3f),
            ddd[1] * (size + sizeAdjust * 0.5f),
            ddd[2] * (size + sizeAdjust * 0.8f),
            ddd[3] * (size + sizeAdjust)
        ));

        // Intensity is split across the layers and truncated: 1000 gives 500, 360, 127 and 13
        // flakes.
        List<Integer> layerCountsList = new ArrayList<>(Arrays.asList(
            (int) (intensity * 0.5f),
            (int) (intensity * 0.36f),
            (int) (intensity * 0.127f),
            (int) (intensity * 0.013f)
        ));

        // Layer indices 0..3 that are not listed in snowLayers
        List<Integer> unusedList = new ArrayList<>();
        for (int layer : new int[]{0, 1, 2, 3}) {
            boolean listed = false;
            for (int snowLayer : snowLayers) {
                if (snowLayer == layer) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                unusedList.add(layer);
            }
        }
        int[] unused = new int[unusedList.size()];
        for (int i = 0; i < unused.length; i++) {
            unused[i] = unusedList.get(i);
        }

        // Walks from the highest index down so a removal does not shift the indices still to be
        // checked; the first pass with i equal to the list size removes nothing, since unused
        // holds only 0 to 3.
        for (int i = layerCountsList.size(); -1 < i; i--) {
            for (int j : unused) {
                if (i == j) {
                    layerCountsList.remove(i);
                    multipliers.remove(i);
                    layerSizesList.remove(i);
                }
            }
        }

        counts = new int[layerCountsList.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = layerCountsList.get(i);
        }
        layerSizes = new float[layerSizesList.size()];
        for (int i = 0; i < layerSizes.length; i++) {
            layerSizes[i] = layerSizesList.get(i);
        }

        // Calculate speeds
        speeds = new float[counts.length][];
        for (int i = 0; i < counts.length; i++) {
            speeds[i] = new float[2];
        }

        // The y speed is positive and is subtracted in draw, so flakes move down.
        int layerTotal = multipliers.size();
        // direction indexes the five direction vectors, so it must be 0 to 4; the y component is
        // always 1, so vertical speed depends only on vel and the layer multiplier.
        for (int i = 0; i < layerTotal; i++) {
            speeds[i][0] = directions[direction][0] * vel * multipliers.get(i)[0];
            speeds[i][1] = directions[direction][1] * vel * multipliers.get(i)[1];
        }

        // Sway scales with velocity so faster snow also drifts more sideways.
        driftScale = 0.0007f * vel;
    }

    // Clamps value into [min, max]; an empty range is rejected
    private static float clampToRange(float value, float min, float max) {
        // Throws IllegalArgumentException when min exceeds max, as it would for an area with
        // negative height.
        if (min > max) {
            throw new IllegalArgumentException();
        }
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    @Override
    public void draw(SpriteBatch batch, float delta) {
        final float dt = delta;

        // Every instance of this mode rebuilds while the flag is set; only one whose snowLayers
        // contains 3 clears it, so without such an instance the rebuild repeats on every frame.
        if (AppState.Companion.getSnowFlags()[mode]) {
            rebuild();
            for (int i : snowLayers) {
                if (i == 3) {
                    AppState.Companion.getSnowFlags()[mode] = false;
                    break;
                }
            }
        }

        if (fade > 0) {
            for (int i = 0; i < counts.length; i++) {
                // Layers numbered below fade also dim towards the area's bottom; snowLayers is
                // read by the same index as counts.
                nearFade = snowLayers[i] < fade;

                for (int j = 0; j < counts[i]; j++) {
                    // Position advances by speed times frame time; y is reduced, so flakes fall
                    // down the screen.
                    float newX = positions[i][j][0] + (speeds[i][0] + sways[i][j]) * dt;
                    float newY = positions[i][j][1] - speeds[i][1] * dt;
                    positions[i][j][0] = newX;
                    positions[i][j][1] = newY;

                    // Handle right edge
                    if (newX > maxX[i]) {
                        // A flake past the right limit re-enters at minX; since the left check is
                        // strict, it is not moved again in the same frame.
                        positions[i][j][0] = area.getLeft() - layerSizes[i];
                        positions[i][j][1] = area.getBottom() + random.nextFloat() * area.getHeight();
                        sways[i][j] = (random.nextInt(swayRange) - swayOffset) * driftScale * swayScales[i];
                        spriteIndices[i][j] = random.nextInt(frameCount);
                    }

                    // Handle left edge
                    if (positions[i][j][0] < minX[i]) {
                        // A flake past the left limit re-enters at maxX, at a new random height,
                        // with new sway and frame.
                        positions[i][j][0] = maxX[i];
                        positions[i][j][1] = area.getBottom() + random.nextFloat() * area.getHeight();
                        sways[i][j] = (random.nextInt(swayRange) - swayOffset) * driftScale * swayScales[i];
                        spriteIndices[i][j] = random.nextInt(frameCount);
                    }

                    // Handle bottom edge
                    if (positions[i][j][1] < minY[i]) {
                        // A flake below the bottom limit returns above the top at a random x, with
                        // new sway and frame.
                        positions[i][j][1] = maxY[i];
                        positions[i][j][0] = area.getLeft() + random.nextFloat() * area.getWidth();
                        sways[i][j] = (random.nextInt(swayRange) - swayOffset) * driftScale * swayScales[i];
                        spriteIndices[i][j] = random.nextInt(frameCount);
                    }

                    // Circular gradient fade
                    float dx = positions[i][j][0] - center[0];
                    float dy = positions[i][j][1] - center[1];
                    float distVal = dx * dx + dy * dy;

                    if (distVal < outerRadius) {
                        if (distVal > innerRadius) {
                            // Example with outer 250000 and inner 212500: a flake 470 from the
                            // center gives 220900, fadeFactor 8400 / 37500 = 0.224, alpha 0.776 of
                            // the base opacity.
                            float fadeFactor = (distVal - innerRadius) / fadeRange;
                            float innerAlpha = color[3] * (1f - fadeFactor);
                            if (nearFade) {
                                // Height above the bottom is clamped to the area and its square
                                // root scales alpha: a flake a quarter of the way up gets half its
                                // alpha.
                                float fadeScale = clampToRange((positions[i][j][1] - area.getBottom()), 0f, area.getHeight());
                                innerAlpha *= (float) Math.sqrt(fadeScale / area.getHeight());
                            }
                            sprites[i][spriteIndices[i][j]].setAlpha(innerAlpha);
                        } else {
                            if (nearFade) {
                                float fadeScale = clampToRange((positions[i][j][1] - area.getBottom()), 0f, area.getHeight());
                                sprites[i][spriteIndices[i][j]].setAlpha(color[3] * (float) Math.sqrt(fadeScale / area.getHeight()));
                            } else {
                                sprites[i][spriteIndices[i][j]].setAlpha(color[3]);
                            }
                        }

                        // Flakes outside the outer circle still move and wrap but are not drawn.
                        sprites[i][spriteIndices[i][j]].setPosition(positions[i][j][0], positions[i][j][1]);
                        sprites[i][spriteIndices[i][j]].draw(batch);
                    }
                }
            }
        } else {
            for (int i = 0; i < counts.length; i++) {
                for (int j = 0; j < counts[i]; j++) {
                    float newX = positions[i][j][0] + (speeds[i][0] + sways[i][j]) * dt;
                    float newY = positions[i][j][1] - speeds[i][1] * dt;
                    positions[i][j][0] = newX;
                    positions[i][j][1] = newY;

                    // Handle edges
                    if (newX > maxX[i]) {
                        positions[i][j][0] = area.getLeft() - layerSizes[i];
                        positions[i][j][1] = area.getBottom() + random.nextFloat() * area.getHeight();
                        sways[i][j] = (random.nextInt(swayRange) - swayOffset) * driftScale * swayScales[i];
                        spriteIndices[i][j] = random.nextInt(frameCount);
                    }
                    if (positions[i][j][0] < minX[i]) {
                        positions[i][j][0] = maxX[i];
                        positions[i][j][1] = area.getBottom() + random.nextFloat() * area.getHeight();
                        sways[i][j] = (random.nextInt(swayRange) - swayOffset) * driftScale * swayScales[i];
                        spriteIndices[i][j] = random.nextInt(frameCount);
                    }
                    if (positions[i][j][1] < minY[i]) {
                        positions[i][j][1] = maxY[i];
                        positions[i][j][0] = area.getLeft() + random.nextFloat() * area.getWidth();
                        sways[i][j] = (random.nextInt(swayRange) - swayOffset) * driftScale * swayScales[i];
                        spriteIndices[i][j] = random.nextInt(frameCount);
                    }

                    // Circular gradient fade
                    float dx = positions[i][j][0] - center[0];
                    float dy = positions[i][j][1] - center[1];
                    float distVal = dx * dx + dy * dy;

                    if (distVal < outerRadius) {
                        // Apply gradient fade
                        if (distVal > innerRadius) {
                            float fadeFactor = (distVal - innerRadius) / fadeRange;
                            sprites[i][spriteIndices[i][j]].setAlpha(color[3] * (1f - fadeFactor));
                        } else {
                            sprites[i][spriteIndices[i][j]].setAlpha(color[3]);
                        }

                        sprites[i][spriteIndices[i][j]].setPosition(positions[i][j][0], positions[i][j][1]);
                        sprites[i][spriteIndices[i][j]].draw(batch);
                    }
                }
            }
        }
    }
}
