/*
 * Holds one wallpaper's parsed instructions: an id, a music value, light button names, a set of
 * optional effect sections, and the drawable layers with their order. Each nested class is an
 * immutable holder that is built through its all-arguments constructor and read through getters,
 * and none of them computes anything. Decrypt parses this shape from an instruction text with
 * Gson. It reads a null section as an absent effect when seeding settings defaults, then passes
 * the whole object on inside a DataEnsemble.
 */
package com.elsalin.snow.decoders;

import kotlin.jvm.internal.Intrinsics;

/**
 * By default Gson matches JSON keys to these field names, so renaming a field changes which key
 * fills it. No class here has setters.
 */
@SuppressWarnings("unused")
public final class InstructionsPojo {
    private final int id;

    /**
     * When non-null, Decrypt seeds the speed, intensity, opacity and direction defaults from it;
     * when null, those defaults are left untouched.
     */
    private final SnowPojo snow;
    private final FlamesPojo flames;

    /**
     * May return null, because the constructor does not check this section.
     */
    public SpriteSheetPojo getSpriteSheets() {
        return spriteSheets;
    }

    /**
     * Like every effect section, smoke is not checked in the constructor and may be null when the
     * instructions omit it.
     */
    private final SmokePojo smoke;
    private final SpriteSheetPojo spriteSheets;
    /**
     * May be null; nothing in Decrypt reads it when seeding defaults.
     */
    private final FireworksPojo fireworks;
    /**
     * Decrypt turns the roof lights default on when this or backLights is non-null.
     */
    private final RoofSparksPojo roofSparks;
    /**
     * A non-null value turns the tree lights default on.
     */
    private final TreeSparksPojo treeSparks;
    private final BackLightsPojo backLights;
    /**
     * May be null; Decrypt seeds no default from it.
     */
    private final SkyStarsPojo skyStars;
    /**
     * A non-null value turns the window lights default on.
     */
    private final LightsPojo lights;
    private final FlickeringLightsPojo flickeringLights;
    /**
     * May be null, like the other effect sections.
     */
    private final StarPojo star;

    /**
     * Layers and layersOrder are the only top-level references the constructor requires, and
     * nothing here ties the lengths of the two arrays together.
     */
    private final Layer[] layers;
    /**
     * Nothing in this class checks that its entries name layers that exist.
     */
    private final String[] layersOrder;

    /**
     * Passed unchanged as the melody default for the wallpaper's decode ID; as a primitive it
     * cannot be null.
     */
    private final int music;
    /**
     * Holds one array of strings per entry; it is handed to AppState as it is and may be null,
     * because the constructor does not check it.
     */
    private final String[][] lightButtonNames;

    public InstructionsPojo(
            int id,
            int music,
            String[][] lightButtonNames,
            SnowPojo snow,
            SmokePojo smoke,
            FlamesPojo flames,
            SpriteSheetPojo spriteSheets,
            FireworksPojo fireworks,
            RoofSparksPojo roofSparks,
            TreeSparksPojo treeSparks,
            BackLightsPojo backLights,
            SkyStarsPojo skyStars,
            LightsPojo lights,
            FlickeringLightsPojo flickeringLights,
            StarPojo star,
            Layer[] layers,
            String[] layersOrder

    ) {
        // checkNotNullParameter throws, with the parameter's name in its message, when the
        // argument is null, and it does so before any field is assigned.
        Intrinsics.checkNotNullParameter(layers, "layers");
        Intrinsics.checkNotNullParameter(layersOrder, "layersOrder");

        this.id = id;

        this.music = music;
        this.lightButtonNames = lightButtonNames;
        this.snow = snow;
        this.smoke = smoke;
        this.flames = flames;
        this.spriteSheets = spriteSheets;
        this.fireworks = fireworks;
        this.roofSparks = roofSparks;
        this.treeSparks = treeSparks;
        this.backLights = backLights;
        this.skyStars = skyStars;
        this.lights = lights;
        this.flickeringLights = flickeringLights;
        this.star = star;
        this.layers = layers;
        this.layersOrder = layersOrder;
    }

    /**
     * Returns the parsed id; Decrypt labels its output with the decode ID or -1, not with this
     * value.
     */
    public final int getId() {
        return this.id;
    }

    public final int getMusic() {
        return this.music;
    }

    /**
     * May return null; Decrypt passes the result to AppState without checking it.
     */
    public final String[][] getLightButtonNames() {
        return this.lightButtonNames;
    }

    /**
     * Null means the wallpaper has no snow section.
     */
    public final SnowPojo getSnow() {
        return this.snow;
    }

    public final SmokePojo getSmoke() {
        return this.smoke;
    }

    public final FlamesPojo getFlames() {
        return this.flames;
    }

    public final FireworksPojo getFireworks() {
        return this.fireworks;
    }

    public final RoofSparksPojo getRoofSparks() {
        return this.roofSparks;
    }

    public final TreeSparksPojo getTreeSparks() {
        return this.treeSparks;
    }

    public final BackLightsPojo getBackLights() {
        return this.backLights;
    }

    public final SkyStarsPojo getSkyStars() {
        return this.skyStars;
    }

    public final LightsPojo getLights() {
        return this.lights;
    }

    public final FlickeringLightsPojo getFlickeringLights() {
        return this.flickeringLights;
    }

    public final StarPojo getStar() {
        return this.star;
    }

    /**
     * Returns the stored array itself, so a caller that changes an element changes it for every
     * holder of this object; every array getter here works the same way.
     */
    public final Layer[] getLayers() {
        return this.layers;
    }

    public final String[] getLayersOrder() {
        return this.layersOrder;
    }

    /**
     * Snow section: dim and rgba must be non-null, window and container may be null, and round is
     * a Boolean, so it can be true, false or null.
     */
    public static final class SnowPojo {
        private final float speed;
        private final float intensity;
        private final float[] dim;
        private final int fade;
        /**
         * Decrypt reads only the last element, as the opacity default: rgba [1, 1, 1, 0.6] gives
         * 0.6, and an empty array makes that lookup throw.
         */
        private final float[] rgba;
        /**
         * Passed to the snow direction default without any range check.
         */
        private final int direction;
        private final Boolean round;
        private final float[] window;
        /**
         * Stored unchecked and may be null, as is the container string of every other section
         * here.
         */
        private final String container;

        public SnowPojo(
                float speed,
                float intensity,
                float[] dim,
                int fade,
                float[] rgba,
                int direction,
                Boolean round,
                float[] window,
                String container

        ) {
            // The remaining arguments are stored unchecked.
            Intrinsics.checkNotNullParameter(dim, "dim");
            Intrinsics.checkNotNullParameter(rgba, "rgba");
            this.speed = speed;
            this.intensity = intensity;
            this.dim = dim;
            this.fade = fade;
            this.rgba = rgba;
            this.direction = direction;
            this.round = round;
            this.window = window;
            this.container = container;
        }

        public final float getSpeed() {
            return this.speed;
        }

        public final float getIntensity() {
            return this.intensity;
        }

        public final float[] getDim() {
            return this.dim;
        }

        public final int getFade() {
            return this.fade;
        }

        public final float[] getRgba() {
            return this.rgba;
        }

        public final int getDirection() {
            return this.direction;
        }

        /**
         * Returns a Boolean that may be null, and unboxing a null into a boolean throws
         * NullPointerException.
         */
        public final Boolean getRound() {
            return this.round;
        }

        public final float[] getWindow() {
            return this.window;
        }

        public final String getContainer() {
            return this.container;
        }
    }

    /**
     * Smoke section: no argument is checked, so any field may be null, and smokeWH and positions
     * are arrays of float arrays.
     */
    public static final class SmokePojo {
        private final float[] opacity;
        private final float[][] smokeWH;
        private final float[][] positions;
        private final String container;

        public SmokePojo(float[] opacity, float[][] smokeWH, float[][] positions, String container) {
            this.opacity = opacity;
            this.smokeWH = smokeWH;
            this.positions = positions;
            this.container = container;
        }

        public final float[] getOpacity() {
            return this.opacity;
        }

        public final float[][] getSmokeWH() {
            return this.smokeWH;
        }

        public final float[][] getPositions() {
            return this.positions;
        }

        public final String getContainer() {
            return this.container;
        }
    }

    /**
     * Tree sparks section: name is an array of strings, unlike the single name of the roof sparks,
     * and the three velocities are boxed Floats that may be null.
     */
    public static final class TreeSparksPojo {
        private final String[] name;
        /**
         * Unboxing a null Float into a float throws NullPointerException, so readers of the
         * velocity getters must check for null first.
         */
        private final Float arrowVel;
        private final Float flickeringVel;
        private final Float arrowDisappearVel;
        private final float[] positions;
        private final float[] dimensions;
        private final String container;

        public TreeSparksPojo(
                String[] name,
                Float arrowVel,
                Float flickeringVel,
                Float arrowDisappearVel,
                float[] positions,
                float[] dimensions,
                String container
        ) {
            this.name = name;
            this.arrowVel = arrowVel;
            this.flickeringVel = flickeringVel;
            this.arrowDisappearVel = arrowDisappearVel;
            this.positions = positions;
            this.dimensions = dimensions;
            this.container = container;
        }

        public final String[] getName() {
            return this.name;
        }

        public final Float getArrowVel() {
            return this.arrowVel;
        }

        public final Float getFlickeringVel() {
            return this.flickeringVel;
        }

        public final Float getArrowDisappearVel() {
            return this.arrowDisappearVel;
        }

        public final float[] getPositions() {
            return this.positions;
        }

        public final float[] getDimensions() {
            return this.dimensions;
        }

        public final String getContainer() {
            return this.container;
        }
    }

    /**
     * Back lights section: nothing is checked, and in Decrypt only its presence, not its content,
     * affects the roof lights default.
     */
    public static final class BackLightsPojo {
        private final String name;
        private final Float flickeringVel;
        private final float[] positions;
        private final float[] dimensions;
        private final String container;

        public BackLightsPojo(
                String name,
                Float flickeringVel,
                float[] positions,
                float[] dimensions,
                String container
        ) {
            this.name = name;
            this.flickeringVel = flickeringVel;
            this.positions = positions;
            this.dimensions = dimensions;
            this.container = container;
        }

        public final String getName() {
            return this.name;
        }

        public final Float getFlickeringVel() {
            return this.flickeringVel;
        }

        public final float[] getPositions() {
            return this.positions;
        }

        public final float[] getDimensions() {
            return this.dimensions;
        }

        public final String getContainer() {
            return this.container;
        }
    }

    /**
     * Roof sparks section with the same field layout as TreeSparksPojo, except that name is one
     * string; no argument is checked.
     */
    public static final class RoofSparksPojo {
        private final String name;
        private final Float arrowVel;
        private final Float flickeringVel;
        private final Float arrowDisappearVel;
        private final float[] positions;
        private final float[] dimensions;
        private final String container;

        public RoofSparksPojo(
                String name,
                Float arrowVel,
                Float flickeringVel,
                Float arrowDisappearVel,
                float[] positions,
                float[] dimensions,
                String container
        ) {
            this.name = name;
            this.arrowVel = arrowVel;
            this.flickeringVel = flickeringVel;
            this.arrowDisappearVel = arrowDisappearVel;
            this.positions = positions;
            this.dimensions = dimensions;
            this.container = container;
        }

        public final String getName() {
            return this.name;
        }

        public final Float getArrowVel() {
            return this.arrowVel;
        }

        public final Float getFlickeringVel() {
            return this.flickeringVel;
        }

        public final Float getArrowDisappearVel() {
            return this.arrowDisappearVel;
        }

        public final float[] getPositions() {
            return this.positions;
        }

        public final float[] getDimensions() {
            return this.dimensions;
        }

        public final String getContainer() {
            return this.container;
        }
    }

    /**
     * Sky stars section: positions and dimensions are required, and flickeringVel is a primitive
     * float here, so unlike the velocities of the spark classes it cannot be null.
     */
    public static final class SkyStarsPojo {
        private final String name;
        private final float flickeringVel;
        private final float[] positions;
        private final float[] dimensions;
        private final String container;

        public SkyStarsPojo(
                String name,
                float flickeringVel,
                float[] positions,
                float[] dimensions,
                String container
        ) {
            Intrinsics.checkNotNullParameter(positions, "positions");
            Intrinsics.checkNotNullParameter(dimensions, "dimensions");
            this.name = name;
            this.flickeringVel = flickeringVel;
            this.positions = positions;
            this.dimensions = dimensions;
            this.container = container;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Returns a primitive, so no null check is needed before arithmetic.
         */
        public final float getFlickeringVel() {
            return this.flickeringVel;
        }

        public final float[] getPositions() {
            return this.positions;
        }

        public final float[] getDimensions() {
            return this.dimensions;
        }

        public final String getContainer() {
            return this.container;
        }
    }

    /**
     * Lights section: a name, an array of float arrays for positions and a container, none of them
     * checked; its presence alone sets the window lights default.
     */
    public static final class LightsPojo {
        private final String name;
        private final float[][] positions;
        private final String container;

        public LightsPojo(String name, float[][] positions, String container) {
            this.name = name;
            this.positions = positions;
            this.container = container;
        }

        public final String getName() {
            return this.name;
        }

        public final float[][] getPositions() {
            return this.positions;
        }

        public final String getContainer() {
            return this.container;
        }
    }

    /**
     * Same shape as LightsPojo, but Decrypt does not consult it when seeding defaults.
     */
    public static final class FlickeringLightsPojo {
        private final String name;
        private final float[][] positions;
        private final String container;

        public FlickeringLightsPojo(String name, float[][] positions, String container) {
            this.name = name;
            this.positions = positions;
            this.container = container;
        }

        public final String getName() {
            return this.name;
        }

        public final float[][] getPositions() {
            return this.positions;
        }

        public final String getContainer() {
            return this.container;
        }
    }

    /**
     * Star section: unlike the other sections it has no container, and preciseDim is a Boolean
     * that may be null as well as true or false.
     */
    public static final class StarPojo {
        private final String name;
        private final Boolean preciseDim;
        private final float[] position;

        public StarPojo(String name, Boolean preciseDim, float[] position) {
            this.name = name;
            this.preciseDim = preciseDim;
            this.position = position;
        }

        public final String getName() {
            return this.name;
        }

        public final Boolean getPreciseDim() {
            return this.preciseDim;
        }

        public final float[] getPosition() {
            return this.position;
        }
    }

    /**
     * One drawable layer: name and position are required, container may be null, and the two
     * relative flags are plain booleans, so they are never null.
     */
    public static final class Layer {
        private final String name;
        private final float[] position;
        private final String container;
        private final boolean relativeH;
        private final boolean relativeW;

        public Layer(String name, float[] position, String container, boolean relativeH, boolean relativeW) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(position, "position");
            this.name = name;
            this.position = position;
            this.container = container;
            this.relativeH = relativeH;
            this.relativeW = relativeW;
        }

        public final String getName() {
            return this.name;
        }

        public final float[] getPosition() {
            return this.position;
        }

        public final String getContainer() {
            return this.container;
        }

        public final boolean getRelativeH() {
            return this.relativeH;
        }

        public final boolean getRelativeW() {
            return this.relativeW;
        }
    }

    /**
     * Sprite sheet section: the constructor requires all four arrays, but nothing here checks that
     * their lengths match.
     */
    public static final class SpriteSheetPojo {
        private final String[] name;
        private final int[] spriteSheetsInitTime;
        private final float[][] spriteSheetsPos;
        private final float[] spriteSheetsDuration;

        public SpriteSheetPojo(
                String[] name,
                int[] spriteSheetsInitTime,
                float[][] spriteSheetsPos,
                float[] spriteSheetsDuration
        ) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(spriteSheetsInitTime, "spriteSheetsInitTime");
            Intrinsics.checkNotNullParameter(spriteSheetsPos, "spriteSheetsPos");
            Intrinsics.checkNotNullParameter(spriteSheetsDuration, "spriteSheetsDuration");
            this.name = name;
            this.spriteSheetsInitTime = spriteSheetsInitTime;
            this.spriteSheetsPos = spriteSheetsPos;
            this.spriteSheetsDuration = spriteSheetsDuration;
        }

        public final String[] getName() {
            return this.name;
        }

        public final int[] getSpriteSheetsInitTime() {
            return this.spriteSheetsInitTime;
        }

        public final float[][] getSpriteSheetsPos() {
            return this.spriteSheetsPos;
        }

        public final float[] getSpriteSheetsDuration() {
            return this.spriteSheetsDuration;
        }
    }

    /**
     * Fireworks section: no argument is checked, so the boxed Float sizes and speed and every
     * array may be null.
     */
    public static final class FireworksPojo {
        private final Float fireworkDim;
        private final Float explosionDim;
        private final float[] gunDim;
        /**
         * A boxed Float, so callers must check for null before unboxing it.
         */
        private final Float gunSpeed;
        private final float[] pOriginAmplitudeVariation;
        private final float[] lnOriginAmplitudeVariation;
        private final int[] pAngle;
        private final int[] lnAngle;

        public FireworksPojo(
                Float fireworkDim,
                Float explosionDim,
                float[] gunDim,
                Float gunSpeed,
                float[] pOriginAmplitudeVariation,
                float[] lnOriginAmplitudeVariation,
                int[] pAngle,
                int[] lnAngle
        ) {
            this.fireworkDim = fireworkDim;
            this.explosionDim = explosionDim;
            this.gunDim = gunDim;
            this.gunSpeed = gunSpeed;
            this.pOriginAmplitudeVariation = pOriginAmplitudeVariation;
            this.lnOriginAmplitudeVariation = lnOriginAmplitudeVariation;
            this.pAngle = pAngle;
            this.lnAngle = lnAngle;
        }

        public final Float getFireworkDim() {
            return this.fireworkDim;
        }

        public final Float getExplosionDim() {
            return this.explosionDim;
        }

        public final float[] getGunDim() {
            return this.gunDim;
        }

        public final Float getGunSpeed() {
            return this.gunSpeed;
        }

        public final float[] getPOriginAmplitudeVariation() {
            return this.pOriginAmplitudeVariation;
        }

        public final float[] getLnOriginAmplitudeVariation() {
            return this.lnOriginAmplitudeVariation;
        }

        public final int[] getPAngle() {
            return this.pAngle;
        }

        public final int[] getLnAngle() {
            return this.lnAngle;
        }
    }

    /**
     * Flames section: name and the three arrays are required, while flamesNr is stored apart from
     * flamesInitTime, and nothing here checks that the count matches any array length.
     */
    public static final class FlamesPojo {
        private final String name;
        private final int flamesNr;
        private final int[] flamesInitTime;
        /**
         * Both the portrait and the landscape sizes are kept, with flameSizeRatio beside them;
         * choosing between them is left to the code that reads this section.
         */
        private final float flameSizePort;
        private final float flameSizeLand;
        private final float flameSizeRatio;
        private final float[] flamesPos;
        private final float[] flamesScale;
        /**
         * A primitive float, so it reads as a number and never as null.
         */
        private final float flamesDuration;

        public FlamesPojo(
                String name,
                int flamesNr,
                int[] flamesInitTime,
                float flameSizePort,
                float flameSizeLand,
                float flameSizeRatio,
                float[] flamesPos,
                float[] flamesScale,
                float flamesDuration
        ) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(flamesInitTime, "flamesInitTime");
            Intrinsics.checkNotNullParameter(flamesPos, "flamesPos");
            Intrinsics.checkNotNullParameter(flamesScale, "flamesScale");
            this.name = name;
            this.flamesNr = flamesNr;
            this.flamesInitTime = flamesInitTime;
            this.flameSizePort = flameSizePort;
            this.flameSizeLand = flameSizeLand;
            this.flameSizeRatio = flameSizeRatio;
            this.flamesPos = flamesPos;
            this.flamesScale = flamesScale;
            this.flamesDuration = flamesDuration;
        }

        public final String getName() {
            return this.name;
        }

        public final int getFlamesNr() {
            return this.flamesNr;
        }

        public final int[] getFlamesInitTime() {
            return this.flamesInitTime;
        }

        public final float getFlameSizePort() {
            return this.flameSizePort;
        }

        public final float getFlameSizeLand() {
            return this.flameSizeLand;
        }

        public final float getFlameSizeRatio() {
            return this.flameSizeRatio;
        }

        public final float[] getFlamesPos() {
            return this.flamesPos;
        }

        public final float[] getFlamesScale() {
            return this.flamesScale;
        }

        public final float getFlamesDuration() {
            return this.flamesDuration;
        }
    }
}
