/*
 * Draws a set of back lights for one wallpaper layer. Sizes, positions and flicker speed come from
 * the instructions data, and the on/off state comes from a per-id preference. The constructor and
 * draw both lead into initLights, which resolves an optional container layer, scales the
 * normalized dimensions and positions to pixels, loads sprites from the atlas and precomputes each
 * light's lower-left corner. Each draw first rebuilds when the shared AppState back flag for this
 * side is raised. Then, if enabled, animateAndDraw advances one shared fade value and draws even
 * and odd lights in opposite phase.
 */
package app.effects;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.elsalin.snow.decoders.InstructionsPojo;

import app.screens.AppState;
import app.screens.WallpaperSettings;
import kotlin.jvm.internal.Intrinsics;

public final class BackLightsEffect extends Effect {

    private final InstructionsPojo instructions;
    private final float width;
    private final TextureAtlas atlas;
    private final float height;
    private final WallpaperSettings prefs;
    private int[] counters;
    private int lightCount;
    /**
     * Only index 0 is read or written; it is the single fade value shared by every light.
     */
    private float[] alphas;
    /**
     * Lower-left corners, one pair per light, ready for setPosition.
     */
    private float[][] positions;
    private boolean enabled;
    private final int side;
    /**
     * Global opacity multiplier; it starts at 1, and at 1 drawing uses the fade value unscaled.
     */
    private float alpha;
    private Sprite[] sprites;
    private float flickerSpeed;
    /**
     * Fade state: 0 zeroes the counters, 1 fades in and 2 fades out; it is not reset when the
     * lights are rebuilt.
     */
    private int phase;
    /**
     * Set when the atlas yields more than one sprite, so each light is drawn with its own sprite.
     */
    private boolean multiSprite;
    private int cycles;

    public BackLightsEffect(Context c, int jellyId, float w, float h, InstructionsPojo data, TextureAtlas texAtlas) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(texAtlas, "texAtlas");
        this.width = w;
        this.height = h;
        this.instructions = data;
        this.atlas = texAtlas;
        byte sideIndex;
        // Picks which AppState back flag this effect watches: jelly ids 1 and 2 use index 0, and
        // any other id, for example 3, uses index 1.
        if (jellyId != 1 && jellyId != 2) {
            sideIndex = 1;
        } else {
            sideIndex = 0;
        }
        this.side = sideIndex;
        this.prefs = WallpaperSettings.Companion.get(c);
        this.alpha = 1.0F;
        // Default flicker speed, kept when the backlight data gives no flickering velocity.
        this.flickerSpeed = 0.03F;
        this.initLights();
    }

    /**
     * Turns a flat x,y list into pairs scaled by sx and sy, offset by the rectangle's left and
     * bottom when one is given; a trailing odd value is dropped. Example: points {0.5, 0.5}, sx
     * 100, sy 200, left 10 and bottom 20 give (60, 120).
     */
    private float[][] scalePoints(Bounds rect, float[] points, float sx, float sy) {
        float[][] result;

        int count;
        float[] p;
        if (rect != null) {
            float r = rect.getLeft();
            float b = rect.getBottom();
            p = points;
            count = p.length / 2;
            result = new float[count][];

            for(int i = 0; i < count; ++i) {

                float[] point = new float[2];

                point[0] = r + points[i * 2] * sx;
                point[1] = b + points[i * 2 + 1] * sy;
                result[i] = point;
            }

            return result;
        } else {
            p = points;
            count = p.length / 2;
            result = new float[count][];
            for(int i = 0; i < count; ++i) {

                float[] point = new float[2];

                point[0] = points[i * 2] * sx;
                point[1] = points[i * 2 + 1] * sy;
                result[i] = point;
            }

            return result;
        }
    }

    /**
     * Rebuilds everything from the current preference. When lights are off the arrays are nulled,
     * and draw never reaches them because enabled is false.
     */
    private void initLights() {
        // The preference is read again on every rebuild, so toggling it takes effect at the next
        // rebuild.
        boolean lightsOn = this.prefs.getLightsBackPref().get(this.instructions.getId());
        this.enabled = lightsOn;
        if (lightsOn) {
            InstructionsPojo.BackLightsPojo backLights = this.instructions.getBackLights();
            // Throws when lights are enabled but the data has no backlight block.
            Intrinsics.checkNotNull(backLights);
            String containerName = backLights.getContainer();
            InstructionsPojo.Layer[] layers;
            // Layers are only searched when a container is named; otherwise positions are in
            // full-screen space.
            layers = containerName != null ? this.instructions.getLayers() : null;
            InstructionsPojo.Layer container = null;
            if (layers != null) {
                int layerCount = layers.length;

                for(int i = 0; i < layerCount; ++i) {
                    InstructionsPojo.Layer layer = layers[i];
                    if (Intrinsics.areEqual(layer.getName(), containerName)) {
                        container = layer;
                        break;
                    }
                }

                // A named container that matches no layer fails here rather than falling back to
                // screen space.
                Intrinsics.checkNotNull(container);
            }

            Bounds containerBounds;

            if (container != null) {
                // Container bounds are absolute, computed against the full width and height with
                // no parent.
                containerBounds = new Bounds(container.getPosition(), null, this.width, this.height, container.getRelativeW(), container.getRelativeH());
            } else {
                containerBounds = null;
            }

            float ww = containerBounds != null ? containerBounds.getWidth() : this.width;
            float hh = containerBounds != null ? containerBounds.getHeight() : this.height;
            // Geometric mean of the area's sides. Example: 400 by 900 gives 600.
            float s = (float) Math.sqrt((ww * hh));
            float[] dimensions = this.instructions.getBackLights().getDimensions();
            Intrinsics.checkNotNull(dimensions);
            int dimensionsLength = dimensions.length;
            float[] lightPositions = this.instructions.getBackLights().getPositions();
            Intrinsics.checkNotNull(lightPositions);
            boolean sameLength;
            if (dimensionsLength == lightPositions.length) {
                sameLength = true;
            } else {
                sameLength = false;
            }

            // one size per light scales by both axes, otherwise a shared size scales uniformly
            float dx = sameLength ? ww : s;
            float dy = sameLength ? hh : s;
            // Example with a shared size: area 400 by 900 and dimension {0.1, 0.1} scale by 600 to
            // a 60 by 60 light; with per-light sizes the same pair gives 40 by 90.
            float[][] dim = this.scalePoints(null, this.instructions.getBackLights().getDimensions(), dx, dy);
            // Positions scale by the area's own width and height and, with a container, shift to
            // its lower-left corner.
            float[][] pos = this.scalePoints(containerBounds, this.instructions.getBackLights().getPositions(), ww, hh);
            Number flickeringVel = this.instructions.getBackLights().getFlickeringVel();
            if (flickeringVel != null) {
                this.flickerSpeed = flickeringVel.floatValue();
            }

            // More than one size pair means sizes are indexed per light; a single pair is shared,
            // so dim must hold at least one pair.
            boolean perLightSize = dim.length > 1;

            this.sprites = (Sprite[]) this.atlas.createSprites(this.instructions.getBackLights().getName()).toArray();
            int j;
            if (perLightSize) {
                Sprite[] allSprites = this.sprites;
                Intrinsics.checkNotNull(allSprites);
                j = 0;
                int len = allSprites.length;

                // Sprite i takes size i, so dim needs at least as many pairs as the atlas has
                // sprites.
                for(int i = 0; i < len; ++i) {
                    Sprite spr = allSprites[i];
                    float[] size = dim[j++];
                    spr.setBounds(0.0F, 0.0F, size[0], size[1]);
                }
            } else {
                Sprite[] allSprites = this.sprites;
                Intrinsics.checkNotNull(allSprites);
                int len = allSprites.length;

                for(int i = 0; i < len; ++i) {
                    Sprite spr = allSprites[i];
                    float[] size = dim[0];
                    spr.setBounds(0.0F, 0.0F, size[0], size[1]);
                }

            }

            Sprite[] createdSprites = this.sprites;
            Intrinsics.checkNotNull(createdSprites);
            if (createdSprites.length > 1) {
                this.multiSprite = true;
            }

            // The light count follows the position list, not the sprite or size counts; new
            // counters and alphas start at zero.
            j = pos.length;
            this.lightCount = j;
            this.alphas = new float[j];
            this.counters = new int[j];
            float[][] corners = new float[j][];

            for(int i = 0; i < j; ++i) {
                float[] corner = new float[2];
                float[] pp = pos[i];
                float[] d = perLightSize ? dim[i] : dim[0];
                // Converts a center to a lower-left corner. Example: center (200, 300) with a 60
                // by 60 size gives (170, 270).
                corner[0] = pp[0] - d[0] * 0.5F;
                corner[1] = pp[1] - d[1] * 0.5F;
                corners[i] = corner;
            }

            this.positions = corners;
        } else {
            this.sprites = null;
            this.lightCount = 0;
            this.alphas = null;
            this.counters = null;
            this.positions = null;
        }

    }

    /**
     * Phase 0 only zeroes the counters and moves on. Phases 1 and 2 move alphas[0] by flickerSpeed
     * times delta, clamp at 1 and 0, and switch direction, so the fade swings back and forth for
     * as long as it is drawn. Example: speed 0.5 and delta 0.1 move it 0.05 per frame, so each
     * half-cycle takes 20 frames.
     */
    private void animateAndDraw(SpriteBatch batch, float delta) {
        float[] phaseAlphas;
        switch (this.phase) {
            case 0:
                int count = this.lightCount;

                for(int i = 0; i < count; ++i) {
                    int[] lightCounters = this.counters;
                    Intrinsics.checkNotNull(lightCounters);
                    lightCounters[i] = 0;
                }

                this.phase++;

                break;
            case 1:
                phaseAlphas = this.alphas;
                Intrinsics.checkNotNull(phaseAlphas);
                phaseAlphas[0] += this.flickerSpeed * delta;
                if (phaseAlphas[0] >= 1.0F) {
                    phaseAlphas[0] = 1.0F;
                    this.phase++;
                    // Counts completed fade-ins.
                    ++this.cycles;
                }
                break;
            case 2:
                phaseAlphas = this.alphas;
                Intrinsics.checkNotNull(phaseAlphas);
                phaseAlphas[0] -= this.flickerSpeed * delta;
                if (phaseAlphas[0] <= 0.0F) {
                    phaseAlphas[0] = 0.0F;
                    this.phase--;
                }
        }

        // even lights fade in while odd lights fade out, and the other way round
        if (this.multiSprite) {
            int len = this.lightCount;

            // Sprite i is used for light i, so the atlas must provide at least lightCount sprites
            // in this branch.
            for(int i = 0; i < len; ++i) {
                Sprite[] allSprites = this.sprites;
                Intrinsics.checkNotNull(allSprites);
                Sprite spr = allSprites[i];
                float[][] corners = this.positions;
                Intrinsics.checkNotNull(corners);
                spr.setPosition(corners[i][0], corners[i][1]);
                float[] lightAlphas = this.alphas;
                Intrinsics.checkNotNull(lightAlphas);
                if (this.alpha < 1.0F) {
                    // Example: a fade of 0.3 gives even lights 0.3 and odd lights 0.7, each
                    // multiplied by alpha when alpha is below 1.
                    allSprites[i].setAlpha(this.alpha * (i % 2 == 0 ? lightAlphas[0] : 1 - lightAlphas[0]));
                } else {
                    allSprites[i].setAlpha((i % 2 == 0 ? lightAlphas[0] : 1 - lightAlphas[0]));
                }

                allSprites[i].draw(batch);
            }
        } else {
            int len = this.lightCount;

            // One sprite is moved, given a new alpha and drawn once per light; each draw submits
            // it at its current position and alpha.
            for(int i = 0; i < len; ++i) {
                Sprite[] allSprites = this.sprites;
                Intrinsics.checkNotNull(allSprites);
                Sprite spr = allSprites[0];
                float[][] corners = this.positions;
                Intrinsics.checkNotNull(corners);
                float[] corner = corners[i];
                spr.setPosition(corner[0], corner[1]);
                float[] lightAlphas = this.alphas;
                Intrinsics.checkNotNull(lightAlphas);
                if (this.alpha < 1.0F) {
                    allSprites[0].setAlpha(this.alpha * (i % 2 == 0 ? lightAlphas[0] : 1 - lightAlphas[0]));
                } else {
                    allSprites[0].setAlpha((i % 2 == 0 ? lightAlphas[0] : 1 - lightAlphas[0]));
                }

                allSprites[0].draw(batch);
            }
        }

    }

    @Override
    public void draw(SpriteBatch batch, float delta) {
        Intrinsics.checkNotNullParameter(batch, "batch");
        AppState.Companion state = AppState.Companion;
        boolean[] flags = state.getBackFlags();
        // Rebuilding before the enabled check lets a preference change take effect in the same
        // frame; lowering the flag afterwards makes the rebuild run once per request.
        if (flags[this.side]) {
            this.initLights();
            flags = state.getBackFlags();
            flags[this.side] = false;
        }

        if (this.enabled) {
            this.animateAndDraw(batch, delta);
        }

    }
}
