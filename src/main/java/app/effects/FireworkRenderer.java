/*
 * Animates two firework bursts on a libGDX SpriteBatch, each looping through a launch delay, a
 * random aim, a rising bullet, and a growing, fading fragment explosion. The constructor turns the
 * fireworks instructions into pixel sizes, a launch origin, travel limits and angle limits.
 * initSprites reads the on/off preference for this instruction id and builds or drops the sprites.
 * draw runs every frame: it rebuilds the sprites when the shared AppState flag for this slot is
 * set, then steps each burst's stage machine using per-burst arrays indexed by burst number.
 */
package app.effects;

import android.content.Context;
import android.os.SystemClock;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.elsalin.snow.decoders.InstructionsPojo;

import java.util.Random;

import util.SingletonHolder;
import app.screens.AppState;
import app.screens.WallpaperSettings;
import kotlin.jvm.internal.Intrinsics;

public final class FireworkRenderer extends Effect {


    private final InstructionsPojo instructions;
    private final InstructionsPojo.FireworksPojo fireworks;
    private final TextureAtlas atlas;
    /**
     * Sizes, distances and gunSpeed are stored already multiplied by the scale factors; width and
     * scale hold scaleW and scaleH as passed in.
     */
    private final float width, scale, fragmentSize, travelRange, minTravel, gunSpeed, degToRad, halfSize;
    private final int minAngle, angleRange;
    private final boolean landscape;
    private final Context context;
    private final int slot;
    private final int burstCount = 2;
    /**
     * Each per-burst array has burstCount entries, and index i always refers to the same burst.
     */
    private final float[] slopes = new float[burstCount];
    private final float[] originAmplitude;
    private final float[] origin;
    private final float[] rotations = new float[burstCount];
    private final float[] targetDistances = new float[burstCount];
    private final float[] travelled = new float[burstCount];
    private final float[] fragmentScales = new float[burstCount];
    private final float[] alphas = new float[burstCount];
    private final int[] stages = new int[burstCount];
    private final int[] fragmentIndex = new int[burstCount];
    private final float[][] fragmentPositions = new float[burstCount][2];
    private Sprite bulletSprite;
    private Sprite flashSprite;
    private Sprite[] fragmentSprites;
    private boolean enabled;
    private long startTime;
    private final Random random;
    private int fragmentCount;

    /**
     * All instruction values the constructor reads are checked for null before use, so missing
     * firework data fails here rather than during drawing.
     */
    public FireworkRenderer(Context c, int slot, float scaleW, float scaleH, InstructionsPojo data, TextureAtlas texAtlas) {
        this.context = c;
        this.slot = slot;
        this.width = scaleW;
        this.scale = scaleH;
        this.instructions = data;
        this.atlas = texAtlas;
        fireworks = instructions.getFireworks();
        Intrinsics.checkNotNull(fireworks);
        // Equal factors count as landscape, so the landscape variants of the dimension, origin and
        // angle settings are used for a square surface.
        landscape = (scaleW >= scaleH);
        float dim = fireworks.getFireworkDim();
        Intrinsics.checkNotNull(dim);
        // Uses the larger factor, so with dim 0.1, scaleW 1920 and scaleH 1080, fragmentSize is
        // 192.
        fragmentSize = (landscape ? dim * this.width : dim * this.scale);
        // Needs at least four entries: [0] and [1] give the launch point as fractions of width and
        // height, and [2] and [3] give the minimum rise and its random extra as fractions of
        // height.
        originAmplitude = landscape ? fireworks.getLnOriginAmplitudeVariation() : fireworks.getPOriginAmplitudeVariation();
        Intrinsics.checkNotNull(originAmplitude);
        minTravel = originAmplitude[2] * scale;
        travelRange = originAmplitude[3] * scale;
        // Angles are in degrees: [0] is the smallest tilt and [1] the extra random spread added to
        // it.
        minAngle = landscape ? fireworks.getLnAngle()[0] : fireworks.getPAngle()[0];
        angleRange = landscape ? fireworks.getLnAngle()[1] : fireworks.getPAngle()[1];
        origin = new float[]{originAmplitude[0] * width, originAmplitude[1] * scale};
        float gs = fireworks.getGunSpeed();
        Intrinsics.checkNotNull(gs);
        gunSpeed = gs * this.scale;
        degToRad = 0.017453292F;
        halfSize = fragmentSize * .5f;
        // Stage 0 measures each burst's staggered launch delay from this time.
        startTime = SystemClock.uptimeMillis();
        random = new Random();
        initSprites();
    }

    /**
     * Runs from the constructor and again whenever the slot flag is raised. It resets alphas to 1
     * but leaves stages, travel and scales as they are. When disabled, the sprites become null and
     * draw skips all bursts.
     */
    private void initSprites() {
        SingletonHolder holder = WallpaperSettings.Companion;
        Context applicationContext = context.getApplicationContext();
        enabled = ((WallpaperSettings) holder.getInstance(applicationContext)).getLightsFireworksPref().get(instructions.getId());
        if (enabled) {
            for (int i = 0; i < burstCount; i++)
                alphas[i] = 1f;
            bulletSprite = atlas.createSprite("bullet");
            Intrinsics.checkNotNull(bulletSprite);
            // The bullet's origin is its bottom-left corner, so setRotation pivots it around the
            // launch point.
            bulletSprite.setBounds(0, 0, fireworks.getGunDim()[0]
                    * scale, fireworks.getGunDim()[1]
                    * scale);
            bulletSprite.setOrigin(0, 0);
            float px = (landscape ? width : scale) * fireworks.getExplosionDim();
            flashSprite = atlas.createSprite("flash");
            Intrinsics.checkNotNull(flashSprite);
            flashSprite.setBounds(0, 0, px, px);
            flashSprite.setOriginCenter();
            flashSprite.setScale(1f);
            // At least one region named f must exist, because stage 1 picks a sprite with
            // nextInt(fragmentCount).
            fragmentSprites = atlas.createSprites("f").toArray();
            Intrinsics.checkNotNull(fragmentSprites);
            for (Sprite fragment : fragmentSprites) {
                fragment.setBounds(0, 0, fragmentSize, fragmentSize);
                fragment.setOriginCenter();
            }
            fragmentCount = fragmentSprites.length;
        } else {
            bulletSprite = flashSprite = null;
            fragmentSprites = null;
        }
    }

    private float toRadians(float d) {
        return d * degToRad;
    }

    @Override
    public void draw(SpriteBatch b, float delta) {
        AppState.Companion appState = AppState.Companion;
        // The flag is cleared right after the rebuild, so one raised flag causes exactly one
        // reload.
        if (appState.getFireworksFlags()[slot]) {
            initSprites();
            appState.getFireworksFlags()[slot] = false;
        }
        if (enabled) {
            for (int i = 0; i < burstCount; i++) {
                switch (stages[i]) {
                    // waiting for the staggered launch delay
                    case 0:
                        // Burst i launches i*1200 ms after startTime, so burst 0 starts at once
                        // and burst 1 starts 1.2 s later.
                        if (SystemClock.uptimeMillis() > startTime + i * 1200) stages[i]++;
                        break;
                    // picking a random angle, height and fragment sprite
                    case 1:
                        fragmentIndex[i] = random.nextInt(fragmentCount);
                        // Even bursts tilt one way and odd bursts mirror them. With minAngle 10
                        // and angleRange 20, burst 0 gets 10 to 30 degrees and burst 1 gets -10 to
                        // -30.
                        if (i % 2 == 0) rotations[i] = minAngle + angleRange * random.nextFloat();
                        else rotations[i] = -minAngle - (angleRange * random.nextFloat());
                        // The slope is the sideways shift per unit of rise. At 30 degrees it is
                        // about 0.577, so rising 100 pixels moves the bullet 57.7 to the side.
                        slopes[i] = (float) Math.tan(toRadians(rotations[i]));
                        targetDistances[i] = minTravel + travelRange * random.nextFloat();
                        stages[i]++;
                        break;
                    // bullet rising until it reaches its target distance
                    case 2:
                        travelled[i] += gunSpeed * delta;
                        // libGDX rotates counterclockwise, so the angle is negated to match a
                        // positive slope that moves the bullet right.
                        bulletSprite.setRotation(-rotations[i]);
                        bulletSprite.setPosition(origin[0] + slopes[i] * travelled[i],
                                origin[1] + travelled[i]);
                        bulletSprite.draw(b);
                        if (travelled[i] > targetDistances[i]) {
                            stages[i]++;
                            // Places the fragment centred on the bullet's tip, one bullet height
                            // along the tilt: sin gives the sideways offset and cos the upward
                            // one, and halfSize is subtracted to centre it.
                            fragmentPositions[i][0] = bulletSprite.getX()
                                    + bulletSprite.getWidth() * .5f
                                    - halfSize
                                    + bulletSprite.getHeight()
                                    * (float) Math.sin(toRadians(rotations[i]));
                            fragmentPositions[i][1] = bulletSprite.getY()
                                    - halfSize
                                    + bulletSprite.getHeight()
                                    * (float) Math.cos(toRadians(rotations[i]));
                            // The flash is centred on the same tip point and is drawn only on the
                            // frame the target distance is crossed.
                            flashSprite.setPosition(bulletSprite.getX() + bulletSprite.getWidth() * .5f - flashSprite.getWidth() * .5f
                                            + bulletSprite.getHeight() * (float) Math.sin(toRadians(rotations[i])),
                                    bulletSprite.getY() - flashSprite.getHeight() * .5f
                                            + bulletSprite.getHeight() * (float) Math.cos(toRadians(rotations[i])));
                            flashSprite.draw(b);
                        }
                        break;
                    // explosion growing and fading out
                    case 3:
                        // The explosion only starts fading once it has grown past three quarters
                        // of full size.
                        if (fragmentScales[i] > .75f) {
                            alphas[i] -= .005f * delta;
                        }
                        // Growth slows as the scale approaches 1.04, the value where the bracket
                        // reaches zero. With width 1080 and delta 16, the first step adds about
                        // 0.112.
                        fragmentScales[i] += (.0000065f - (.00000625f * fragmentScales[i])) * width * delta;
                        if (alphas[i] < 0) {
                            // Resets the burst to stage 1, so the next launch takes a new random
                            // aim at once and skips the delay of stage 0.
                            stages[i] = 1;
                            fragmentScales[i] = 0;
                            travelled[i] = 0;
                            alphas[i] = 1;
                            startTime = SystemClock.uptimeMillis();
                        } else {
                            fragmentSprites[fragmentIndex[i]].setScale(fragmentScales[i]);
                            fragmentSprites[fragmentIndex[i]].setPosition(fragmentPositions[i][0], fragmentPositions[i][1]);
                            fragmentSprites[fragmentIndex[i]].setAlpha(alphas[i]);
                            fragmentSprites[fragmentIndex[i]].draw(b);
                        }
                        break;
                }
            }
        }
    }
}
