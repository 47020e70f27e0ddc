/*
 * Draws a row of sprite sparks, plus an optional star sprite, at positions and sizes taken from an
 * InstructionsPojo config and an atlas, and fades them through a fixed loop of animation phases.
 * The constructor and loadLayout build sprites, lower-left corners and per-spark alpha and stage
 * arrays, scaled to the screen or to a named container layer. Each draw call may first rebuild
 * that layout when a shared AppState flag is raised. It then runs the method for the current
 * phase. animateSteps, fadeFrames, animateFlicker and animateCycle all change the shared alphas
 * and stages arrays, draw every spark and raise phase when their own end condition is met.
 */
package app.effects;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.elsalin.snow.decoders.InstructionsPojo;

import java.util.ArrayList;
import java.util.List;

import app.screens.AppState;
import app.screens.WallpaperSettings;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each concrete effect only needs draw; all per-frame work here runs through it, and the layout
 * fields are rebuilt by loadLayout at construction and whenever the AppState tree flag for this
 * variant is raised.
 */
public final class TreeSparks extends Effect{
    private final InstructionsPojo data;
    private final TextureAtlas atlas;
    /**
     * Index into AppState's tree-flag array: 0 for constructor variants 1 and 2, 1 for any other
     * value.
     */
    private final int variant;
    private final WallpaperSettings settings;
    /**
     * Alpha gained per unit of delta while a spark lights up in animateSteps.
     */
    private final float arrowVel;
    /**
     * Alpha lost per unit of delta while a lit spark fades in animateSteps.
     */
    private final float arrowDisappearVel;
    /**
     * Alpha change per unit of delta in animateFlicker; 0.03 unless the config supplies
     * flickeringVel.
     */
    private float flickerSpeed;
    private final float width;
    private final float height;
    /**
     * Read from the lights-tree preference for this config id; when false, draw does nothing and
     * the arrays are null.
     */
    private boolean visible;
    private boolean hasStar;
    /**
     * True when one sprite exists per spark; each keeps a fixed position set in loadLayout.
     */
    private boolean multiFrame;
    /**
     * True when the config lists more than one sprite name; spark k then draws
     * sprites[regionIndices[k]].
     */
    private boolean namedRegions;
    /**
     * True when there is one name but several size pairs; it lets a single-region name be copied
     * into one sprite per size.
     */
    private boolean singleRegion;
    private Sprite[] sprites;
    /**
     * Lower-left corner of each spark, already offset by half its size from the configured centre.
     */
    private float[][] positions;
    /**
     * Current alpha per spark; animateCycle and animateFlicker use only slots 0 and 1 as shared
     * values.
     */
    private float[] alphas;
    /**
     * For each spark, the index of the first entry in the name list that has the same name.
     */
    private int[] regionIndices;
    private Sprite starSprite;
    /**
     * Number of sparks, equal to the number of position pairs in the config.
     */
    private int frameCount;
    private int lastIndex;
    /**
     * Spark currently allowed to start lighting in animateSteps.
     */
    private int activeIndex;
    /**
     * Per-spark state for animateSteps; animateCycle uses slot 0 as its own state.
     */
    private int[] stages;
    /**
     * True for even-indexed sparks, which follow alphas[0] during flicker; odd ones follow
     * alphas[1].
     */
    private boolean[] flipped;
    /**
     * animateSteps state: 0 picks the starting spark, 1 runs the per-spark stages.
     */
    private int stage;
    private int flickerState;
    /**
     * Lap or pulse counter shared by the three timed animations; each resets it to 0 when it
     * reaches its target.
     */
    private int cycles;
    private float arrowStep;
    private float arrowDisappearStep;
    /**
     * Index of the animation step draw runs next, from 0 to 7.
     */
    private int phase;
    /**
     * Set by fadeFrames when any spark still had alpha at the start of the call.
     */
    private boolean moved;
    private float frameStep;

    /**
     * Configuration without treeSparks, arrowVel or arrowDisappearVel makes the null checks throw
     * here, before any layout is built.
     */
    public TreeSparks(Context context, int variant, float width, float height, InstructionsPojo data, TextureAtlas atlas)    {
        super();
        Intrinsics.checkNotNullParameter(context, "c");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(atlas, "texAtlas");
        this.width = width;
        this.height = height;
        this.data = data;
        this.atlas = atlas;
        // For example, variants 1 and 2 both use flag 0, while variants 0 or 3 use flag 1.
        this.variant = (variant == 1 || variant == 2) ? 0 : 1;
        WallpaperSettings prefs = WallpaperSettings.Companion.get(context);
        this.settings = prefs;
        InstructionsPojo.TreeSparksPojo treeSparks = data.getTreeSparks();
        Intrinsics.checkNotNull(treeSparks);
        Float arrowVelTemp = treeSparks.getArrowVel();
        Intrinsics.checkNotNull(arrowVelTemp);
        this.arrowVel = arrowVelTemp.floatValue();
        InstructionsPojo.TreeSparksPojo treeSparks2 = data.getTreeSparks();
        Intrinsics.checkNotNull(treeSparks2);
        Float arrowDisappearVelTemp = treeSparks2.getArrowDisappearVel();
        Intrinsics.checkNotNull(arrowDisappearVelTemp);
        this.arrowDisappearVel = arrowDisappearVelTemp.floatValue();
        // Default flicker speed; loadLayout replaces it only when the config has a non-null
        // flickeringVel, otherwise the current value stays.
        this.flickerSpeed = 0.03f;
        // Runs last because it reads width, height, data, atlas and settings, which must all be
        // set by this point.
        loadLayout();
    }

    private final Sprite makeSprite(TextureAtlas textureAtlas, String name, float centerX, float centerY, float targetW, float targetH) {
        Sprite s = textureAtlas.createSprite(name);
        // Bounds are given by the lower-left corner, so half the target size is subtracted from
        // the centre: centre (100, 200) and size 40 by 20 give a corner at (80, 190).
        s.setBounds(centerX - targetW * (float)0.5, centerY - targetH * (float)0.5, targetW, targetH);
        Intrinsics.checkNotNull(s);
        return s;
    }

    /**
     * Turns a flat x, y, x, y array into pairs, multiplying x by scaleX and y by scaleY and, when
     * a box is given, adding its left and bottom edges.
     */
    private final float[][] scalePoints(Bounds box, float[] vertices, float scaleX, float scaleY) {
        float[][] arrXY;
        if (box != null) {
            // An odd-length array loses its last value because the pair count is rounded down.
            int size = vertices.length / 2;
            arrXY = new float[size][];

            for(int i = 0; i < size; ++i) {
                // With box left 50, bottom 100, scale 1000 by 2000 and input (0.5, 0.25), the
                // point is (550, 600).
                float[] point = new float[]{box.getLeft() + vertices[i * 2] * scaleX, box.getBottom() + vertices[i * 2 + 1] * scaleY};
                arrXY[i] = point;
            }
        } else {
            int size = vertices.length / 2;
            arrXY = new float[size][];

            for(int i = 0; i < size; ++i) {
                float[] point = new float[]{vertices[i * 2] * scaleX, vertices[i * 2 + 1] * scaleY};
                arrXY[i] = point;
            }
        }

        return arrXY;
    }

    /**
     * Fades every lit spark toward zero by totalArrowTime times delta each call and draws them;
     * phase advances once a call finds all of them already at zero.
     */
    private final void fadeFrames(SpriteBatch batch, float totalArrowTime, float delta) {
        float[] alphas;
        Sprite[] sprites;
        int[] indices;
        float[][] positions;
        Sprite sprite;
        float x;
        this.moved = false;
        // With totalArrowTime 0.1 and delta 1, each call removes 0.1 alpha, so a spark at 1
        // reaches zero after 10 calls.
        this.frameStep = totalArrowTime * delta;
        int count = this.frameCount;

        for(int k = 0; k < count; ++k) {
            alphas = this.alphas;
            Intrinsics.checkNotNull(alphas);
            // Sparks already at zero are skipped and do not count as moving.
            if (alphas[k] != 0.0F) {
                this.moved = true;
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                // A spark at 0.05 with a step of 0.1 drops to −0.05, is clamped to 0 and still
                // sets moved for this call.
                alphas[k] -= this.frameStep;
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                if (alphas[k] <= 0.0F) {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alphas[k] = 0.0F;
                }
            }
        }

        // moved reflects alphas before this call's decrement, so phase rises one call after the
        // last spark reaches zero. That spark is still drawn, at alpha 0, on that call.
        if (!this.moved) {
            ++this.phase;
        }

        // Each spark has its own sprite, already positioned in loadLayout, so only alpha is set
        // before drawing. This relies on sprites holding at least frameCount entries.
        if (this.multiFrame) {
            count = this.frameCount;

            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[k];
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                sprite.setAlpha(alphas[k]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprites[k].draw(batch);
            }
        } else if (this.namedRegions) {
            count = this.frameCount;

            // Several sparks may share a sprite through regionIndices, so each spark repositions
            // its sprite before setting alpha and drawing it.
            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprite = sprites[indices[k]];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                x = positions[k][0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                sprite.setPosition(x, positions[k][1]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprite = sprites[indices[k]];
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                sprite.setAlpha(alphas[k]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprites[indices[k]].draw(batch);
            }
        } else {
            count = this.frameCount;

            // One shared sprite is moved to every spark's corner and drawn once per spark in the
            // same batch.
            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                x = positions[k][0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                sprite.setPosition(x, positions[k][1]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[0];
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                sprite.setAlpha(alphas[k]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprites[0].draw(batch);
            }
        }

        // The star uses the alpha of the last spark, so it lights and fades with the end of the
        // row.
        if (this.hasStar) {
            sprite = this.starSprite;
            Intrinsics.checkNotNull(sprite);
            alphas = this.alphas;
            Intrinsics.checkNotNull(alphas);
            sprite.setAlpha(alphas[this.lastIndex]);
            sprite = this.starSprite;
            Intrinsics.checkNotNull(sprite);
            sprite.draw(batch);
        }

    }

    /**
     * Builds or clears all drawing state from the settings and config. It is called by the
     * constructor and again by draw when the tree flag is raised. phase, stage, cycles and the
     * other counters are not reset, so a rebuild continues the same phase with freshly zeroed
     * alphas.
     */
    private final void loadLayout() {
        // The preference is looked up by this config's id, and hasStar reads the same value.
        this.visible = this.settings.getLightsTreePref().get(this.data.getId());
        // hasStar is true only when the sparks are visible and the config has a star, so it is
        // false on the hidden branch.
        this.hasStar = this.settings.getLightsTreePref().get(this.data.getId()) && this.data.getStar() != null;
        if (this.visible) {
            InstructionsPojo.TreeSparksPojo treeSparks = this.data.getTreeSparks();
            Intrinsics.checkNotNull(treeSparks);
            String containerName = treeSparks.getContainer();
            InstructionsPojo.Layer layer;
            if (containerName != null) {
                InstructionsPojo.Layer[] layers = this.data.getLayers();
                layer = null;

                // The first layer whose name matches the container name is used.
                for (InstructionsPojo.Layer candidate : layers) {
                    if (Intrinsics.areEqual(candidate.getName(), containerName)) {
                        layer = candidate;
                        break;
                    }
                }

                // a named container layer must exist
                Intrinsics.checkNotNull(layer);
            } else {
                layer = null;
            }

            Bounds box;
            if (layer != null) {
                // The box gives the container layer's pixel area from its position and relative
                // size within the full width and height.
                box = new Bounds(layer.getPosition(), null, this.width, this.height, layer.getRelativeW(), layer.getRelativeH());
            } else {
                box = null;
            }

            // With no container, sizes and positions are scaled to the full width and height, and
            // no offset is added.
            float boxWidth = box != null ? box.getWidth() : this.width;
            float boxHeight = box != null ? box.getHeight() : this.height;
            // Geometric mean of the box sides: a 1080 by 1920 box gives sqrt(2073600) = 1440.
            float geoDim = (float)Math.sqrt(boxWidth * boxHeight);
            float[] dimensions = this.data.getTreeSparks().getDimensions();
            Intrinsics.checkNotNull(dimensions);
            int dimensionCount = dimensions.length;
            float[] positionValues = this.data.getTreeSparks().getPositions();
            Intrinsics.checkNotNull(positionValues);
            // Equal-length dimension and position arrays mean one size per spark, and each size is
            // scaled by the box's own axes. With 5 positions (10 values) and one size pair (2
            // values), both sides are scaled by geoDim, which keeps the sprites' proportions.
            boolean isRelativeDimension = dimensionCount == positionValues.length;
            float scaleX = isRelativeDimension ? boxWidth : geoDim;
            float scaleY = isRelativeDimension ? boxHeight : geoDim;
            // Sizes are widths and heights, so they are scaled but never offset by the box.
            float[][] origDimensions = this.scalePoints(null, this.data.getTreeSparks().getDimensions(), scaleX, scaleY);
            // Positions are fractions of the box and are shifted by its lower-left corner into
            // screen coordinates.
            float[][] transPositions = this.scalePoints(box, this.data.getTreeSparks().getPositions(), boxWidth, boxHeight);
            Number flickerSpeed = this.data.getTreeSparks().getFlickeringVel();
            if (flickerSpeed != null) {
                this.flickerSpeed = flickerSpeed.floatValue();
            }

            // More than one size pair means sprite or spark k uses size k; otherwise every sprite
            // shares size 0.
            boolean dimensionsIsArray = origDimensions.length > 1;
            String[] spriteNames = this.data.getTreeSparks().getName();
            Intrinsics.checkNotNull(spriteNames);
            // Despite its name, this is true when several sprite names are configured.
            boolean halfDimensions = spriteNames.length > 1;
            this.namedRegions = halfDimensions;
            if (!halfDimensions && dimensionsIsArray) {
                this.singleRegion = true;
            }

            if (this.hasStar) {
                InstructionsPojo.StarPojo star = this.data.getStar();
                Intrinsics.checkNotNull(star);
                // The star entry is read as x, y, width and height, all relative to the box.
                float[] cfgStar = star.getPosition();
                Intrinsics.checkNotNull(cfgStar);
                Boolean preciseDim = this.data.getStar().getPreciseDim();
                Intrinsics.checkNotNull(preciseDim);
                // When preciseDim is true, the star is scaled by box width and box height
                // separately; when false, both sides use geoDim. For example, width 0.1 gives 144
                // with geoDim 1440, or 108 with a 1080-wide box.
                boolean resizeDim = preciseDim;
                if (box != null) {
                    TextureAtlas starAtlas = this.atlas;
                    String starName = this.data.getStar().getName();
                    Intrinsics.checkNotNull(starName);
                    this.starSprite = this.makeSprite(starAtlas, starName, box.getLeft() + cfgStar[0] * boxWidth, box.getBottom() + cfgStar[1] * boxHeight, cfgStar[2] * (!resizeDim ? geoDim : boxWidth), cfgStar[3] * (!resizeDim ? geoDim : boxHeight));
                } else {
                    TextureAtlas starAtlas = this.atlas;
                    String starName = this.data.getStar().getName();
                    Intrinsics.checkNotNull(starName);
                    this.starSprite = this.makeSprite(starAtlas, starName, cfgStar[0] * boxWidth, cfgStar[1] * boxHeight, cfgStar[2] * (!resizeDim ? geoDim : boxWidth), cfgStar[3] * (!resizeDim ? geoDim : boxHeight));
                }
            }

            if (!this.namedRegions) {
                Sprite[] sprites;
                // A name with exactly one atlas region and several size pairs gets one copy of
                // that region per size pair, so each spark can have its own sprite.
                if (this.atlas.findRegions(spriteNames[0]).size == 1 && this.singleRegion) {
                    int spriteCount = origDimensions.length;
                    sprites = new Sprite[spriteCount];

                    for(int k = 0; k < spriteCount; ++k) {
                        Sprite sprite = this.atlas.createSprite(spriteNames[0]);
                        Intrinsics.checkNotNullExpressionValue(sprite, "createSprite(...)");
                        sprites[k] = sprite;
                    }
                } else {
                    // Otherwise every atlas region stored under that name becomes a sprite, in the
                    // order the atlas returns them.
                    sprites = (Sprite[])this.atlas.createSprites(spriteNames[0]).toArray();
                }

                this.sprites = sprites;
                // With several size pairs, sprite k takes size k, which needs at least as many
                // size pairs as sprites.
                if (dimensionsIsArray) {
                    Intrinsics.checkNotNull(sprites);
                    int k = 0;

                    for (Sprite sprite : sprites) {
                        float[] size = origDimensions[k];
                        // Origin (0, 0) is a placeholder; each sprite is moved to its spark's
                        // corner later, either below or while drawing.
                        sprite.setBounds(0.0F, 0.0F, size[0], size[1]);
                        ++k;
                    }
                } else {
                    Intrinsics.checkNotNull(sprites);

                    for (Sprite sprite : sprites) {
                        float[] size = origDimensions[0];
                        sprite.setBounds(0.0F, 0.0F, size[0], size[1]);
                    }
                }

                Sprite[] created = this.sprites;
                Intrinsics.checkNotNull(created);
                // More than one sprite switches drawing to one sprite per spark; a single sprite
                // is shared and moved for each spark.
                if (created.length > 1) {
                    this.multiFrame = true;
                }
            } else {
                // Named mode: one sprite per configured name, with spark k drawing the sprite
                // chosen by the k-th name.
                List<String> nameList = ArraysKt.asList(spriteNames);
                int nameCount = spriteNames.length;
                int[] indices = new int[nameCount];

                for(int k = 0; k < nameCount; ++k) {
                    // indexOf returns the first match, so names ["a", "b", "a"] give indices [0,
                    // 1, 0] and the third spark reuses the first sprite.
                    indices[k] = nameList.indexOf(spriteNames[k]);
                }

                this.regionIndices = indices;
                List<Sprite> created = new ArrayList<>();

                // A sprite is created for every list entry, duplicates included, so sprites and
                // names have the same length.
                for (String regionName : nameList) {
                    Sprite sprite = this.atlas.createSprite(regionName);
                    Intrinsics.checkNotNullExpressionValue(sprite, "createSprite(...)");
                    created.add(sprite);
                }

                Sprite[] sprites = created.toArray(new Sprite[0]);
                this.sprites = sprites;
                Intrinsics.checkNotNull(sprites);
                int k = 0;

                // Sprite k, the one spark k draws, takes spark k's size when there is one per spark.
                for (Sprite sprite : sprites) {
                    float[] size = origDimensions[dimensionsIsArray ? k : 0];
                    sprite.setBounds(0.0F, 0.0F, size[0], size[1]);
                    ++k;
                }
            }

            // The spark count comes from the position pairs, not from the number of sprites or
            // sizes.
            int count = transPositions.length;
            this.frameCount = count;
            this.lastIndex = count - 1;
            // New arrays start at zero, so every spark begins unlit and at stage 0.
            this.alphas = new float[count];
            this.stages = new int[count];
            boolean[] flipped = new boolean[count];

            for(int k = 0; k < count; ++k) {
                // Even indices are true: for 4 sparks this gives [true, false, true, false].
                flipped[k] = k % 2 == 0;
            }

            this.flipped = flipped;
            count = this.frameCount;
            float[][] corners = new float[count][];

            // positions are centres; sprites are placed by their lower-left corner
            for(int k = 0; k < count; ++k) {
                float[] size = origDimensions[dimensionsIsArray ? k : 0];
                // For centre (500, 800) and size 40 by 60, the corner is (480, 770).
                float[] corner = new float[]{transPositions[k][0] - size[0] * 0.5F, transPositions[k][1] - size[1] * 0.5F};
                corners[k] = corner;
            }

            this.positions = corners;
            // A sprite owned by a single spark keeps its position, so it is placed once here
            // instead of on every frame.
            if (this.multiFrame) {
                Sprite[] sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                int k = 0;

                for (Sprite sprite : sprites) {
                    float[][] positions = this.positions;
                    Intrinsics.checkNotNull(positions);
                    float x = positions[k][0];
                    positions = this.positions;
                    Intrinsics.checkNotNull(positions);
                    sprite.setPosition(x, positions[k][1]);
                    ++k;
                }
            }
        } else {
            // When hidden, the arrays are cleared. draw checks visible before any phase runs, so
            // they are not read.
            this.starSprite = null;
            // Clearing frameCount makes any loop over sparks empty if this state is read.
            this.sprites = null;
            this.frameCount = 0;
            this.alphas = null;
            this.stages = null;
            this.positions = null;
        }

    }

    /**
     * Steps forward with wrap-around: with lastIndex 4, nextIndex(4) is 0 and nextIndex(2) is 3.
     */
    private final int nextIndex(int current) {
        return current == this.lastIndex ? 0 : current + 1;
    }

    /**
     * Steps backward with wrap-around: with lastIndex 4, prevIndex(0) is 4.
     */
    private final int prevIndex(int current) {
        return current == 0 ? this.lastIndex : current - 1;
    }

    /**
     * Runs a chasing light along the row. Each spark rises to 0.6, hands the active slot to its
     * neighbour, continues to full alpha and then fades. The method counts a lap each time the
     * active slot returns to the start. After targetCycles laps it resets stage and cycles and
     * raises phase; the stages array is left as it is.
     */
    private final void animateSteps(SpriteBatch batch, boolean forward, int targetCycles, float delta) {
        float[] alphas;
        int[] stages;
        Sprite[] sprites;
        int[] indices;
        float[][] positions;
        Sprite sprite;
        float x;
        int count;
        // Both steps are recomputed from delta on every call, so the speed follows frame time.
        this.arrowStep = this.arrowVel * delta;
        this.arrowDisappearStep = this.arrowDisappearVel * delta;
        switch (this.stage) {
            case 0:
                // The start is spark 0 going forward and the last spark going backward. No alpha
                // changes in this call, but the row is still drawn.
                this.activeIndex = forward ? 0 : this.lastIndex;
                ++this.stage;
                break;
            case 1:
                count = this.frameCount;

                for(int k = 0; k < count; ++k) {
                    stages = this.stages;
                    Intrinsics.checkNotNull(stages);
                    switch (stages[k]) {
                        case 0:
                            // A waiting spark starts rising only once it is the active one; it
                            // gains no alpha in the call where it switches.
                            if (k == this.activeIndex) {
                                stages = this.stages;
                                Intrinsics.checkNotNull(stages);
                                ++stages[k];
                            }
                            break;
                        case 1:
                            alphas = this.alphas;
                            Intrinsics.checkNotNull(alphas);
                            alphas[k] += this.arrowStep;
                            alphas = this.alphas;
                            Intrinsics.checkNotNull(alphas);
                            // At 0.6 the spark passes the active slot on while it keeps
                            // brightening. Going forward, the next spark is visited later in the
                            // same loop and starts in this call. Going backward, it was already
                            // visited and starts on the next call.
                            if (alphas[k] >= 0.6F) {
                                this.activeIndex = forward ? this.nextIndex(this.activeIndex) : this.prevIndex(this.activeIndex);
                                stages = this.stages;
                                Intrinsics.checkNotNull(stages);
                                ++stages[k];
                                // For example, forward with 3 sparks: 0 hands to 1, 1 to 2, and 2
                                // to 0, which is the start, so cycles becomes 1.
                                if (this.activeIndex == (forward ? 0 : this.lastIndex)) {
                                    ++this.cycles;
                                }
                            }
                            break;
                        case 2:
                            alphas = this.alphas;
                            Intrinsics.checkNotNull(alphas);
                            alphas[k] += this.arrowStep;
                            alphas = this.alphas;
                            Intrinsics.checkNotNull(alphas);
                            // Clamped to 1, so a step past the top does not leave alpha above
                            // full.
                            if (alphas[k] >= 1.0F) {
                                alphas = this.alphas;
                                Intrinsics.checkNotNull(alphas);
                                alphas[k] = 1.0F;
                                stages = this.stages;
                                Intrinsics.checkNotNull(stages);
                                ++stages[k];
                            }
                            break;
                        case 3:
                            alphas = this.alphas;
                            Intrinsics.checkNotNull(alphas);
                            alphas[k] -= this.arrowDisappearStep;
                            alphas = this.alphas;
                            Intrinsics.checkNotNull(alphas);
                            // Values at or below 0.02 snap to 0, so a long tail of near-invisible
                            // alpha is not drawn.
                            if (alphas[k] <= 0.02) {
                                alphas = this.alphas;
                                Intrinsics.checkNotNull(alphas);
                                alphas[k] = 0.0F;
                            }

                            // A fading spark that becomes active again relights from its current
                            // alpha on the next lap. This also lets sparks left in stage 3 by an
                            // earlier run restart when the chase returns to them.
                            if (k == this.activeIndex && this.cycles < targetCycles) {
                                stages = this.stages;
                                Intrinsics.checkNotNull(stages);
                                stages[k] = 1;
                            }
                            break;
                    }
                }
                break;
        }

        if (this.multiFrame) {
            count = this.frameCount;

            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[k];
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                sprite.setAlpha(alphas[k]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprites[k].draw(batch);
            }
        } else if (this.namedRegions) {
            count = this.frameCount;

            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprite = sprites[indices[k]];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                x = positions[k][0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                sprite.setPosition(x, positions[k][1]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprite = sprites[indices[k]];
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                sprite.setAlpha(alphas[k]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprites[indices[k]].draw(batch);
            }
        } else {
            count = this.frameCount;

            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                x = positions[k][0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                sprite.setPosition(x, positions[k][1]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[0];
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                sprite.setAlpha(alphas[k]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprites[0].draw(batch);
            }
        }

        if (this.hasStar) {
            sprite = this.starSprite;
            Intrinsics.checkNotNull(sprite);
            alphas = this.alphas;
            Intrinsics.checkNotNull(alphas);
            sprite.setAlpha(alphas[this.lastIndex]);
            sprite = this.starSprite;
            Intrinsics.checkNotNull(sprite);
            sprite.draw(batch);
        }

        // Sparks may still be lit or fading when the phase ends; the following fadeFrames phase
        // brings them to zero.
        if (this.cycles >= targetCycles) {
            this.cycles = 0;
            this.stage = 0;
            ++this.phase;
        }

    }

    /**
     * Pulses the whole row as one unit using only alphas[0] and stages[0]. It first fades to 0,
     * then rises to 1 and falls back. Each completed fall counts a cycle and returns to the rise,
     * and after targetCycles the phase ends.
     */
    private final void animateCycle(SpriteBatch batch, int targetCycles, float delta) {
        float[] alphas;
        int[] stages;
        Sprite[] sprites;
        int[] indices;
        float[][] positions;
        Sprite sprite;
        float x;
        int count;
        stages = this.stages;
        Intrinsics.checkNotNull(stages);
        // stages[0] is 0 on entry in the usual order because animateFlicker resets every stage. On
        // exit it is left at 1, the rising state.
        switch (stages[0]) {
            case 0:
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                // The rate is 0.05 per unit of delta: with delta 1, a full rise from 0 to above
                // 0.98 takes about 20 calls.
                alphas[0] -= delta * 0.05f;
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                if (alphas[0] < 0.02f) {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alphas[0] = 0.0F;
                    stages = this.stages;
                    Intrinsics.checkNotNull(stages);
                    ++stages[0];
                }
                break;
            case 1:
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                alphas[0] += delta * 0.05f;
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                if (alphas[0] > 0.98f) {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alphas[0] = 1.0F;
                    stages = this.stages;
                    Intrinsics.checkNotNull(stages);
                    ++stages[0];
                }
                break;
            case 2:
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                alphas[0] -= delta * 0.05f;
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                if (alphas[0] < 0.02f) {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alphas[0] = 0.0F;
                    // A cycle counts only at the bottom of a fall, and the state then goes back to
                    // 1, the rise.
                    ++this.cycles;
                    stages = this.stages;
                    Intrinsics.checkNotNull(stages);
                    --stages[0];
                }
                break;
        }

        if (this.multiFrame) {
            count = this.frameCount;

            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[k];
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                // Every spark uses alphas[0], so all of them fade together.
                sprite.setAlpha(alphas[0]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprites[k].draw(batch);
            }
        } else if (this.namedRegions) {
            count = this.frameCount;

            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprite = sprites[indices[k]];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                x = positions[k][0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                sprite.setPosition(x, positions[k][1]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprite = sprites[indices[k]];
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                sprite.setAlpha(alphas[0]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprites[indices[k]].draw(batch);
            }
        } else {
            count = this.frameCount;

            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                x = positions[k][0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                sprite.setPosition(x, positions[k][1]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[0];
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                sprite.setAlpha(alphas[0]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprites[0].draw(batch);
            }
        }

        if (this.hasStar) {
            sprite = this.starSprite;
            Intrinsics.checkNotNull(sprite);
            alphas = this.alphas;
            Intrinsics.checkNotNull(alphas);
            sprite.setAlpha(alphas[0]);
            sprite = this.starSprite;
            Intrinsics.checkNotNull(sprite);
            sprite.draw(batch);
        }

        if (this.cycles >= targetCycles) {
            this.cycles = 0;
            // The chase starting spark is reset too; animateSteps sets activeIndex again in its
            // own stage 0 anyway.
            this.activeIndex = 0;
            ++this.phase;
        }

    }

    // Even-indexed sprites use alphas[0], odd-indexed ones its inverse in alphas[1].
    private final void animateFlicker(SpriteBatch batch, int targetCycles, float delta) {
        // alphas[0] rises and falls at flickerSpeed per unit of delta, and each peak counts a
        // cycle. Because the end check follows right after that count, the phase ends on the peak
        // that reaches targetCycles, with alphas[0] at 1 and alphas[1] at 0. The fade phase then
        // dims the even sparks and the star.
        float[] alphas;
        int[] stages;
        boolean[] flipped;
        Sprite[] sprites;
        int[] indices;
        float[][] positions;
        Sprite sprite;
        float x;
        float alpha;
        int count;
        switch (this.flickerState) {
            case 0:
                count = this.frameCount;

                // Clears every spark stage on entry so that animateCycle later starts from stage
                // 0.
                for(int k = 0; k < count; ++k) {
                    stages = this.stages;
                    Intrinsics.checkNotNull(stages);
                    stages[k] = 0;
                }

                ++this.flickerState;
                break;
            case 1:
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                // At the default 0.03 with delta 1, a rise from 0 to 1 takes about 34 calls.
                alphas[0] += this.flickerSpeed * delta;
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                if (alphas[0] >= 1.0F) {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alphas[0] = 1.0F;
                    ++this.flickerState;
                    ++this.cycles;
                }
                break;
            case 2:
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                alphas[0] -= this.flickerSpeed * delta;
                alphas = this.alphas;
                Intrinsics.checkNotNull(alphas);
                if (alphas[0] <= 0.0F) {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alphas[0] = 0.0F;
                    // Below the target, the fall turns back into a rise.
                    if (this.cycles < targetCycles) {
                        --this.flickerState;
                    }
                }
                break;
        }

        alphas = this.alphas;
        Intrinsics.checkNotNull(alphas);
        float[] source = this.alphas;
        Intrinsics.checkNotNull(source);
        // The odd sparks' value is recomputed each call as the complement, so the two halves of
        // the row swap brightness. This needs at least two sparks for alphas[1] to exist.
        alphas[1] = 1.0F - source[0];
        if (this.multiFrame) {
            count = this.frameCount;

            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[k];
                flipped = this.flipped;
                Intrinsics.checkNotNull(flipped);
                if (flipped[k]) {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alpha = alphas[0];
                } else {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alpha = alphas[1];
                }
                sprite.setAlpha(alpha);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprites[k].draw(batch);
            }
        } else if (this.namedRegions) {
            count = this.frameCount;

            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprite = sprites[indices[k]];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                x = positions[k][0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                sprite.setPosition(x, positions[k][1]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprite = sprites[indices[k]];
                flipped = this.flipped;
                Intrinsics.checkNotNull(flipped);
                if (flipped[k]) {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alpha = alphas[0];
                } else {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alpha = alphas[1];
                }
                sprite.setAlpha(alpha);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                indices = this.regionIndices;
                Intrinsics.checkNotNull(indices);
                sprites[indices[k]].draw(batch);
            }
        } else {
            count = this.frameCount;

            for(int k = 0; k < count; ++k) {
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                x = positions[k][0];
                positions = this.positions;
                Intrinsics.checkNotNull(positions);
                sprite.setPosition(x, positions[k][1]);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprite = sprites[0];
                flipped = this.flipped;
                Intrinsics.checkNotNull(flipped);
                if (flipped[k]) {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alpha = alphas[0];
                } else {
                    alphas = this.alphas;
                    Intrinsics.checkNotNull(alphas);
                    alpha = alphas[1];
                }
                sprite.setAlpha(alpha);
                sprites = this.sprites;
                Intrinsics.checkNotNull(sprites);
                sprites[0].draw(batch);
            }
        }

        if (this.hasStar) {
            sprite = this.starSprite;
            Intrinsics.checkNotNull(sprite);
            alphas = this.alphas;
            Intrinsics.checkNotNull(alphas);
            // The star follows the even sparks.
            sprite.setAlpha(alphas[0]);
            sprite = this.starSprite;
            Intrinsics.checkNotNull(sprite);
            sprite.draw(batch);
        }

        if (this.cycles >= targetCycles) {
            this.flickerState = 0;
            this.cycles = 0;
            ++this.phase;
        }

    }

    // Runs the animation phases in order; phase 7 starts over at phase 0.
    @Override
    public void draw(SpriteBatch batch, float delta) {
        // Each frame first reloads the layout if requested, then runs one animation step for the
        // current phase.
        Intrinsics.checkNotNullParameter(batch, "batch");
        // The flag is set outside this class; clearing it after the reload means the layout is
        // rebuilt once per request.
        if (AppState.Companion.getTreeFlags()[this.variant]) {
            this.loadLayout();
            AppState.Companion.getTreeFlags()[this.variant] = false;
        }

        // While hidden, nothing is drawn and phase stays where it is.
        if(this.visible) {
            switch (this.phase) {
                case 0:
                    // Backward chase of two laps starting from the last spark.
                    this.animateSteps(batch, false, 2, delta);
                    break;
                case 1:
                    // Fade-out at 0.1 per unit of delta before the flicker.
                    this.fadeFrames(batch, 0.1F, delta);
                    break;
                case 2:
                    // Alternating flicker between even and odd sparks for 17 peaks.
                    this.animateFlicker(batch, 17, delta);
                    break;
                case 3:
                    // Whole-row pulse for 8 falls.
                    this.animateCycle(batch, 8, delta);
                    break;
                case 4:
                    this.fadeFrames(batch, 0.1F, delta);
                    break;
                case 5:
                    // Forward chase of two laps starting from spark 0.
                    this.animateSteps(batch, true, 2, delta);
                    break;
                case 6:
                    // Slower fade, at half the earlier rate, before the loop restarts.
                    this.fadeFrames(batch, 0.05F, delta);
                    break;
                case 7:
                    // This call resets the phase and draws nothing, so the row is blank for one
                    // frame.
                    this.phase = 0;
                    break;
                default:
                    break;
            }
        }

    }
}
