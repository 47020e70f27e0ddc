/*
 * Builds, holds and draws the ordered list of effect layers for a wallpaper scene. loadData first
 * fills dataEnsemble, either by decoding a file or from getMyWallData. loadLayers then reads that
 * ensemble and the atlas loader and appends Effect objects to layers, either in the ensemble's
 * layer order or as a fixed background-plus-snow pair. drawLayers renders them in that order each
 * frame. clearLayers empties the list and drops the ensemble, so loadData must run again before
 * the next loadLayers. isAtlasSparse and consumeRefreshFlag are polled checks: the first throttles
 * a region count on the atlas, the second consumes a shared per-light-mode refresh flag in
 * AppState.
 */
package app.ui.styles;

import android.content.Context;
import android.os.SystemClock;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elsalin.snow.decoders.Decrypt;
import com.elsalin.snow.decoders.InstructionsPojo;

import app.effects.Effect;
import app.effects.FireworkRenderer;
import app.effects.FlamesEffect;
import app.effects.FlickeringLightsEffect;
import app.effects.LightsEffect;
import app.effects.MusicPlayer;
import app.effects.BackgroundLayerEffect;
import app.effects.SmokeEffect;
import app.effects.SnowEffect;
import app.effects.SnowEffect2;
import app.effects.SpriteEffect;
import app.effects.SpriteSheetEffect;
import app.effects.SkyStarsEffect;
import app.effects.RoofSparksEffect;
import app.effects.BackLightsEffect;
import app.effects.TreeSparks;

import app.screens.AppState;
import app.screens.WallpaperSettings;

import app.texture.TextureAtlasLoader;
import app.texture.TextureCalculator;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.elsalin.snow.decoders.DataEnsemble;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import util.SingletonHolder;

public final class EffectLayerManager {
    private final Context context;
    /**
     * Passed unchanged to both snow effect types, while the other effects get lightMode instead.
     */
    private final int mode;
    /**
     * 1 for modes 3 and 4 and 0 for any other mode. It indexes AppState's refresh flags and is
     * handed to the light-based effects.
     */
    private final int lightMode;
    private final WallpaperSettings settings;
    /**
     * Raw list of Effect instances, filled by loadLayers and read in insertion order by
     * drawLayers. No method here removes a single entry; only clearLayers empties it.
     */
    private final ArrayList layers;
    /**
     * Null until loadData sets it, and null again after clearLayers. Both layer builders need it
     * non-null.
     */
    private DataEnsemble dataEnsemble;
    private final MusicPlayer musicPlayer;
    /**
     * Uptime in milliseconds up to which isAtlasSparse skips the atlas check. It starts at 0, so
     * the first call performs the check.
     */
    private long lastRefreshMillis;

    /**
     * The settings and music player come from SingletonHolder companions, which are given the
     * application context rather than c itself.
     */
    public EffectLayerManager(Context c, int mode) {
        Intrinsics.checkNotNullParameter(c, "c");
        this.context = c;
        this.mode = mode;
        SingletonHolder settingsHolder = WallpaperSettings.Companion;
        Context appContext = c.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(appContext, "getApplicationContext(...)");

        this.settings = (WallpaperSettings) settingsHolder.getInstance(appContext);
        this.layers = new ArrayList();
        SingletonHolder musicHolder = MusicPlayer.Companion;
        Context appContext2 = c.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(appContext2, "getApplicationContext(...)");

        this.musicPlayer = (MusicPlayer) musicHolder.getInstance(appContext2);

        // Traced: modes 1 and 2 fail the first two tests and yield 0, modes 3 and 4 yield 1, and
        // modes such as 0 or 5 fail the bracketed test and yield 0.
        this.lightMode = mode != 1 && mode != 2 && (mode == 3 || mode == 4) ? 1 : 0;
    }
    /**
     * Appends one effect for each recognised name in the ensemble's layersOrder and returns
     * whether loading succeeded. Each name is tested in sequence: first against ten exact names,
     * then for containing Snow, then for containing Layer, all case-sensitive. A name that matches
     * none of these adds nothing. Success starts true and is cleared either by the catch or by a
     * CrashReportingCallback handed to each SpriteEffect.
     */
    private final boolean populateLayers(
            TextureAtlasLoader sprites,
            int width,
            int height,
            Function0 onComplete
    ) {
        // A non-positive height returns false before layers is touched, so loadLayers calls
        // onError and onComplete never runs. Width is not checked.
        if (height <= 0) return false;

        // Held in a Ref so that SpriteEffect callbacks can clear it. Its value is read only at the
        // return, so a callback that fires after this method returns is not seen by loadLayers.
        Ref.BooleanRef success = new Ref.BooleanRef();
        success.element = true;

        try {
            DataEnsemble ensemble = this.dataEnsemble;
            Intrinsics.checkNotNull(ensemble);
            // A null anywhere in this chain, or a null atlas further down, throws into the catch.
            // Effects already appended stay in layers.
            String[] order = ensemble.getOutput().getInstructions().getLayersOrder();

            TextureCalculator texCal = new TextureCalculator();
            // Only elements 0 and 1 of the result are used, and both go to every effect.
            float[] texCoords = texCal.calculate(width, height);

            for (String effect : order) {
                // Each exact match appends one layer and moves on to the next name, so a name that
                // appears twice in the order adds two effects of the same type.
                if (Intrinsics.areEqual(effect, "Fireworks")) {
                    TextureAtlas atlas = sprites.getAtlas();
                    Intrinsics.checkNotNull(atlas);
                    layers.add(new FireworkRenderer(
                            context,
                            lightMode,
                            texCoords[0],
                            texCoords[1],
                            dataEnsemble.getOutput().getInstructions(),
                            atlas
                    ));
                    continue;
                }

                if (Intrinsics.areEqual(effect, "Flames")) {
                    TextureAtlas atlas = sprites.getAtlas();
                    Intrinsics.checkNotNull(atlas);
                    layers.add(new FlamesEffect(
                            texCoords[0],
                            texCoords[1],
                            dataEnsemble.getOutput().getInstructions(),
                            atlas
                    ));
                    continue;
                }

                if (Intrinsics.areEqual(effect, "SpriteSheets")) {
                    TextureAtlas atlas = sprites.getAtlas();
                    Intrinsics.checkNotNull(atlas);
                    layers.add(new SpriteSheetEffect(
                            texCoords[0],
                            texCoords[1],
                            dataEnsemble.getOutput().getInstructions(),
                            atlas
                    ));
                    continue;
                }

                if (Intrinsics.areEqual(effect, "RoofLights")) {
                    TextureAtlas atlas = sprites.getAtlas();
                    Intrinsics.checkNotNull(atlas);
                    layers.add(new RoofSparksEffect(
                            context,
                            lightMode,
                            texCoords[0],
                            texCoords[1],
                            dataEnsemble.getOutput().getInstructions(),
                            atlas
                    ));
                    continue;
                }

                if (Intrinsics.areEqual(effect, "BackLights")) {
                    TextureAtlas atlas = sprites.getAtlas();
                    Intrinsics.checkNotNull(atlas);
                    layers.add(new BackLightsEffect(
                            context,
                            lightMode,
                            texCoords[0],
                            texCoords[1],
                            dataEnsemble.getOutput().getInstructions(),
                            atlas
                    ));
                    continue;
                }

                if (Intrinsics.areEqual(effect, "SkyStars")) {
                    TextureAtlas atlas = sprites.getAtlas();
                    Intrinsics.checkNotNull(atlas);
                    layers.add(new SkyStarsEffect(
                            context,
                            lightMode,
                            texCoords[0],
                            texCoords[1],
                            dataEnsemble.getOutput().getInstructions(),
                            atlas
                    ));
                    continue;
                }

                if (Intrinsics.areEqual(effect, "TreeLights")) {
                    TextureAtlas atlas = sprites.getAtlas();
                    Intrinsics.checkNotNull(atlas);
                    layers.add(new TreeSparks(
                            context,
                            lightMode,
                            texCoords[0],
                            texCoords[1],
                            dataEnsemble.getOutput().getInstructions(),
                            atlas
                    ));
                    continue;
                }

                if (Intrinsics.areEqual(effect, "WinLights")) {
                    TextureAtlas atlas = sprites.getAtlas();
                    Intrinsics.checkNotNull(atlas);
                    layers.add(new LightsEffect(
                            context,
                            lightMode,
                            texCoords[0],
                            texCoords[1],
                            dataEnsemble.getOutput().getInstructions(),
                            atlas
                    ));
                    continue;
                }

                if (Intrinsics.areEqual(effect, "FlickeringLights")) {
                    TextureAtlas atlas = sprites.getAtlas();
                    Intrinsics.checkNotNull(atlas);
                    layers.add(new FlickeringLightsEffect(
                            texCoords[0],
                            texCoords[1],
                            dataEnsemble.getOutput().getInstructions(),
                            atlas
                    ));
                    continue;
                }

                if (Intrinsics.areEqual(effect, "Smoke")) {
                    TextureAtlas atlas = sprites.getAtlas();
                    Intrinsics.checkNotNull(atlas);
                    layers.add(new SmokeEffect(
                            lightMode,
                            texCoords[0],
                            texCoords[1],
                            dataEnsemble.getOutput().getInstructions(),
                            atlas
                    ));
                    continue;
                }

                // Reached only by names that match none of the exact names above, and a name
                // containing both Snow and Layer becomes snow. Example: Snow_1_3 gives holes {1,
                // 3}, while plain Snow has no digit suffix and falls back to {0, 1, 2, 3}.
                if (StringsKt.contains(effect, "Snow", false)) {
                    int[] holes = parseSnowIndices(effect);
                    if (holes == null) {
                        holes = new int[]{0, 1, 2, 3};
                    }

                    InstructionsPojo.SnowPojo snow =
                            dataEnsemble.getOutput().getInstructions().getSnow();
                    // A missing snow block throws here and fails the whole load.
                    Intrinsics.checkNotNull(snow);
                    Boolean round = snow.getRound();
                    // A null round flag counts as false, which selects SnowEffect rather than
                    // SnowEffect2.
                    boolean round2 = round != null ? round : false;

                    Effect drawable;

                    if (round2) {
                        TextureAtlas atlas = sprites.getAtlas();
                        Intrinsics.checkNotNull(atlas);
                        drawable = new SnowEffect2(
                                context,
                                mode,
                                texCoords[0],
                                texCoords[1],
                                holes,
                                dataEnsemble.getOutput().getInstructions(),
                                atlas
                        );
                    } else {
                        TextureAtlas atlas = sprites.getAtlas();
                        Intrinsics.checkNotNull(atlas);
                        drawable = new SnowEffect(
                                context,
                                mode,
                                texCoords[0],
                                texCoords[1],
                                holes,
                                dataEnsemble.getOutput().getInstructions(),
                                atlas
                        );
                    }

                    layers.add(drawable);

                } else if (StringsKt.contains(effect, "Layer", false)) {
                    TextureAtlas atlas = sprites.getAtlas();
                    Intrinsics.checkNotNull(atlas);
                    // The full effect name is passed on, and each SpriteEffect gets its own
                    // callback that shares the same success flag.
                    layers.add(new SpriteEffect(
                            effect,
                            texCoords[0],
                            texCoords[1],
                            dataEnsemble.getOutput().getInstructions(),
                            atlas,
                            new CrashReportingCallback(success)
                    ));
                }
            }

            // Reached only when every name was processed without an exception. Pending is cleared
            // before onComplete runs, and the catch below leaves pending as it was.
            AppState.Companion.setPending(false);
            onComplete.invoke();

        } catch (Exception ex) {
            // The exception is reported and printed, then success is forced to false, which makes
            // loadLayers call onError.
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            success.element = false;
        }

        return success.element;
    }

    /**
     * Extracts the first run of underscore-number groups from a name. Snow_0_2 matches _0_2, which
     * splits into an empty piece, 0 and 2; the empty piece is dropped and {0, 2} is returned. The
     * result is null when no underscore is followed by a digit, as in Snow or Snow_.
     */
    private static final int[] parseSnowIndices(String string) {
        // find takes the first run anywhere in the name, so Snow_1x_2 matches only _1 and yields
        // {1}.
        Regex regex = new Regex("(_\\d+)+");
        MatchResult match = regex.find(string, 0);

        int[] indices = null;

        if (match != null) {
            String matched = match.getValue();

            if (matched != null) {
                List parts = StringsKt.split(matched, new String[]{"_"}, false, 0);

                if (parts != null) {
                    Iterable iterable = (Iterable) parts;

                    ArrayList filtered = new ArrayList();
                    for (Object o : iterable) {
                        String s = (String) o;
                        if (s.length() > 0) {
                            filtered.add(o);
                        }
                    }

                    Collection collection =
                            new ArrayList(CollectionsKt.collectionSizeOrDefault(filtered, 10));

                    for (Object o : filtered) {
                        String s = (String) o;
                        // A number too large for an int makes parseInt throw
                        // NumberFormatException, which the catch in populateLayers turns into a
                        // failed load.
                        collection.add(Integer.parseInt(s));
                    }

                    indices = CollectionsKt.toIntArray(
                            (Collection) collection
                    );
                }
            }
        }

        return indices;
    }
    /**
     * Builds the fixed two-layer scene: a BackgroundLayerEffect from the loader's single sprite,
     * then a SnowEffect over all four variants, so the snow is drawn on top. It ignores
     * layersOrder but still needs dataEnsemble for the snow instructions.
     */
    private final boolean addSpriteLayers(
            TextureAtlasLoader sprites,
            int width,
            int height,
            Function0 onComplete
    ) {
        // Same early exit as populateLayers: it returns false without clearing pending or calling
        // onComplete.
        if (height <= 0) return false;

        boolean success = true;

        try {
            TextureCalculator texCal = new TextureCalculator();
            float[] texCoords = texCal.calculate(width, height);

            int[] variants = {0, 1, 2, 3};

            Sprite sprite = sprites.getSprite();
            Intrinsics.checkNotNull(sprite);
            layers.add(new BackgroundLayerEffect(
                    sprite,
                    texCoords[0],
                    texCoords[1],
                    texCal,
                    settings
            ));

            // If anything from here on throws, the background layer added above stays in layers.
            DataEnsemble ensemble = this.dataEnsemble;
            Intrinsics.checkNotNull(ensemble);
            InstructionsPojo instructions = ensemble.getOutput().getInstructions();
            Intrinsics.checkNotNull(instructions);
            TextureAtlas atlas = sprites.getAtlas();
            Intrinsics.checkNotNull(atlas);
            layers.add(new SnowEffect(
                    context,
                    mode,
                    texCoords[0],
                    texCoords[1],
                    variants,
                    instructions,
                    atlas
            ));

            AppState.Companion.setPending(false);
            onComplete.invoke();

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
            success = false;
            // This catch also clears pending, so a failed fixed-scene load still leaves pending
            // false.
            AppState.Companion.setPending(false);
        }

        return success;
    }

    /**
     * An itemId above 10000 picks the fixed background and snow set. Anything else follows
     * the ensemble's order. onError runs whenever the chosen method returns false. If a
     * SpriteEffect callback fired, onComplete has already run too.
     */
    public final void loadLayers(
            TextureAtlasLoader sprites,
            int itemId,
            int viewWidth,
            int viewHeight,
            Function0 onComplete,
            Function0 onError
    ) {
        Intrinsics.checkNotNullParameter(sprites, "sprites");
        Intrinsics.checkNotNullParameter(onComplete, "onComplete");
        Intrinsics.checkNotNullParameter(onError, "onError");

        boolean wasSuccessful;

        // The test is strictly greater, so itemId 10000 still takes the ordered path. Both
        // wrappers only forward to onComplete.
        if (itemId > 10000) {
            wasSuccessful = addSpriteLayers(
                    sprites,
                    viewWidth,
                    viewHeight,
                    new CompleteCallbackWrapper(onComplete)
            );
        } else {
            wasSuccessful = populateLayers(
                    sprites,
                    viewWidth,
                    viewHeight,
                    new ErrorCallbackWrapper(onComplete)
            );
        }

        // A non-positive viewHeight also ends here, because both builders return false for it.
        if (!wasSuccessful) {
            onError.invoke();
        }
    }

    /**
     * Until loadData runs again, loadLayers fails, because the null ensemble throws inside each
     * builder's try.
     */
    public final void clearLayers() {
        this.layers.clear();
        this.dataEnsemble = null;
    }

    public final DataEnsemble getEnsemble() {
        return this.dataEnsemble;
    }

    /**
     * Checks, at most once per window, whether the atlas holds fewer than two regions. With two or
     * more regions, calls return false for the next 2000 ms without reading the atlas. When the
     * atlas is sparse, the window ends at the current millisecond, so any later call checks again.
     * Example: 10 regions at uptime 5000 returns false and stores 7000, so calls up to 7000 return
     * false.
     */
    public final boolean isAtlasSparse(TextureAtlasLoader sprites) {
        Intrinsics.checkNotNullParameter(sprites, "sprites");

        long now = SystemClock.uptimeMillis();

        // The comparison is strict, so a call at exactly the stored millisecond skips the check.
        if (now > this.lastRefreshMillis) {
            TextureAtlas atlas = sprites.getAtlas();
            Intrinsics.checkNotNull(atlas);
            int regions = atlas.getRegions().size;
            boolean sparse = regions < 2;

            long nextAllowed = SystemClock.uptimeMillis()
                    + (sparse ? 0L : 2L * 1000L);

            this.lastRefreshMillis = nextAllowed;
            return sparse;

        } else {
            return false;
        }
    }

    /**
     * Types 1 and 3 decode from dataFile with the index and size. Types 2 and 4 use getMyWallData
     * and ignore those arguments. Any other type leaves dataEnsemble unchanged.
     */
    public final void loadData(
            int itemId,
            File dataFile,
            int layerType,
            float width,
            float height
    ) {
        // Overwrites dataEnsemble without touching layers. Layers that already exist remain until
        // clearLayers runs.
        switch (layerType) {
            case 1:
            case 3:
                Decrypt decrypt1 = new Decrypt();
                this.dataEnsemble = decrypt1.getRawUnzippedData(
                        this.context,
                        dataFile,
                        itemId,
                        layerType,
                        width,
                        height
                );
                break;

            case 2: {
                Decrypt decrypt2 = new Decrypt();
                this.dataEnsemble = decrypt2.getMyWallData(this.context);
                break;
            }

            case 4: {
                Decrypt decrypt3 = new Decrypt();
                this.dataEnsemble = decrypt3.getMyWallData(this.context);
                break;
            }
        }
    }

    /**
     * Reads and clears the shared refresh flag for this manager's lightMode, and clears pending as
     * well. It returns true once for each time the flag is set, then false until something sets it
     * again. When mode is 3 or 4, the flags array needs an entry at index 1.
     */
    public final boolean consumeRefreshFlag() {
        AppState.Companion state = AppState.Companion;

        if (state.getRefreshFlags()[this.lightMode]) {
            state.setPending(false);
            state.getRefreshFlags()[this.lightMode] = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null entry makes checkNotNull throw, which stops the remaining layers from drawing in that
     * frame.
     */
    public final void drawLayers(SpriteBatch batch, float delta) {
        Intrinsics.checkNotNullParameter(batch, "batch");

        // Layers draw in insertion order, and each one gets the same delta.
        for (Effect layer : (ArrayList<Effect>) this.layers) {
            Intrinsics.checkNotNull(layer);
            layer.draw(batch, delta);
        }
    }

    /**
     * Delegates to the shared MusicPlayer and returns its result unchanged.
     */
    public final boolean playSound(int index) {
        return this.musicPlayer.playSound(index);
    }
}
