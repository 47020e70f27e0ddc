/*
 * Stores the wallpaper, snow, lights, sound and ad settings in the private SharedPreferences file
 * named after the package, using one small inner object per setting that holds its key and
 * defaults. Every get reads SharedPreferences again and every set writes at once, with apply()
 * everywhere except CommitBooleanPref, which uses commit(). The indexed kinds keep one value per
 * integer index under the key plus the index, and a per-index default under the key plus "def"
 * plus the index; setDefault and resetToDefault move values between the two. Instances come from
 * Companion.get through SingletonHolder, with SettingsConstructor as the factory. Two helpers pick
 * a fresh photo number and check the assets for a bundled wallpaper.
 */
package app.screens;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import quantities.QuantityProvider;
import storage.Memory;
import util.SingletonHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

public final class WallpaperSettings extends ContextWrapper {
    public static final Companion Companion = new Companion(null);
    /**
     * This is the only store. The inner pref objects fetch it through access$getPrefs$p on every
     * call and cache nothing, so two pref objects with the same key always see the same value.
     */
    private final SharedPreferences prefs;
    private final IntPref itemIdPref;
    private final StringPref chosenPhotoPref;
    private final StringPref filesListPref;
    private final IndexedIntPref snowDirPref;
    private final IndexedFloatPref velocityPref;
    private final IndexedFloatPref intensityPref;
    private final IndexedFloatPref opacityPref;
    private final IndexedFloatPref sizePref;
    private final IntPref snowDirMyWallPref;
    private final FloatPref velocityMyWallPref;
    private final FloatPref intensityMyWallPref;
    private final FloatPref opacityMyWallPref;
    private final FloatPref sizeMyWallPref;
    private final IndexedBooleanPref lightsRoofPref;
    private final IndexedBooleanPref lightsTreePref;
    private final IndexedBooleanPref lightsWindowsPref;
    private final IndexedBooleanPref lightsFireworksPref;
    private final IndexedBooleanPref lightsNightSkyPref;
    private final IndexedBooleanPref lightsBackPref;
    private final BooleanPref soundPref;
    private final IndexedIntPref melodyPref;
    private final IndexedBooleanPref lockedWallpapersPref;
    private final CommitBooleanPref restartedFromCrashPref;
    private final IntPref photoBackColorPref;
    private final IntPref savedOrientationPhotoPref;
    private final LikeStatusPref photoItemLikeStatusPref;
    private final StringPref lastANRPref;
    private final LongPref disableAdsStartTimePref;
    private final BooleanPref showPersonalizedAdPref;

    public /* synthetic */ WallpaperSettings(Context context, DefaultConstructorMarker constructorMarker) {
        this(context);
    }

    /**
     * Lets the inner pref classes reach the outer instance's prefs.
     */
    public static final /* synthetic */ SharedPreferences access$getPrefs$p(WallpaperSettings wallpaperSettings) {
        return wallpaperSettings.prefs;
    }

    public final FloatPref getMyWallSizePref() {
        return this.sizeMyWallPref;
    }

    public final IndexedFloatPref getVelocityPref() {
        return this.velocityPref;
    }

    public final FloatPref getMyWallVelocityPref() {
        return this.velocityMyWallPref;
    }

    public final BooleanPref getSoundPref() {
        return this.soundPref;
    }

    // Picks a random photo number from 10000 to 20000 that is not yet in the files list.
    public final void choosePhotoForNewWallpaper() {
        // Splits the saved list on comma plus space, so "10005.png, 12000.png" gives two entries.
        // An empty stored list gives one blank entry, which the filter drops, leaving nothing to
        // avoid.
        Iterable split = StringsKt.split(this.filesListPref.get(), new String[]{", "}, false, 0);
        ArrayList arrayList = new ArrayList();
        for (Object obj : split) {
            if (!StringsKt.isBlank((String) obj)) {
                arrayList.add(obj);
            }
        }
        Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (Object obj2 : arrayList) {
            // Each kept entry must be digits with an optional .png suffix. Any other text makes
            // Integer.parseInt throw NumberFormatException, and no photo is chosen.
            arrayList2.add(Integer.parseInt(StringsKt.removeSuffix((String) obj2, ".png")));
        }
        int[] intArray = CollectionsKt.toIntArray(arrayList2);
        Random random = new Random();
        int nextInt;
        do {
            // nextInt(10001) yields 0 to 10000, so numbers run from 10000 to 20000 inclusive. With
            // the list above, a draw of 12000 repeats the loop and a later 15321 ends it. The loop
            // ends only on a number that is not in the list.
            nextInt = random.nextInt(10001) + 10000;
        } while (ArraysKt.contains(intArray, nextInt));
        // Saves the choice as, for example, "15321.png". The files list itself is not changed
        // here.
        this.chosenPhotoPref.set(nextInt + ".png");
    }

    public final StringPref getChosenPhotoPref() {
        return this.chosenPhotoPref;
    }

    public final LongPref getDisableAdsStartTimePref() {
        return this.disableAdsStartTimePref;
    }

    public final IntPref getItemIdPref() {
        return this.itemIdPref;
    }

    /** True when the chosen wallpaper's files come with the app, in the assets folder named by its id. */
    public final boolean isPreInstalled() {
        try {
            // Reads the saved item id on every call, so an id of 1000 lists the assets folder
            // "1000". A missing folder yields null or no entries, and both give false, as does an
            // IOException.
            String[] files = getAssets().list(String.valueOf(this.itemIdPref.get()));
            return files != null && files.length > 0;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public final StringPref getLastANRPref() {
        return this.lastANRPref;
    }

    public final IndexedBooleanPref getLightsBackPref() {
        return this.lightsBackPref;
    }

    public final IndexedBooleanPref getLightsFireworksPref() {
        return this.lightsFireworksPref;
    }

    public final IndexedBooleanPref getLightsRoofPref() {
        return this.lightsRoofPref;
    }

    public final IndexedBooleanPref getLightsNightSkyPref() {
        return this.lightsNightSkyPref;
    }

    public final IndexedBooleanPref getLightsTreePref() {
        return this.lightsTreePref;
    }

    public final IndexedBooleanPref getLightsWindowsPref() {
        return this.lightsWindowsPref;
    }

    public final IndexedBooleanPref getLockedWallpapersPref() {
        return this.lockedWallpapersPref;
    }

    public final IndexedIntPref getMelodyPref() {
        return this.melodyPref;
    }

    public final StringPref getFilesListPref() {
        return this.filesListPref;
    }

    public final IntPref getPhotoBackColorPref() {
        return this.photoBackColorPref;
    }

    public final CommitBooleanPref getRestartedFromCrashPref() {
        return this.restartedFromCrashPref;
    }

    public final IntPref getSavedOrientationPhotoPref() {
        return this.savedOrientationPhotoPref;
    }

    public final BooleanPref getPersonalizedAdPref() {
        return this.showPersonalizedAdPref;
    }

    public final IndexedIntPref getSnowDirPref() {
        return this.snowDirPref;
    }

    public final IntPref getSnowDirMyWallPref() {
        return this.snowDirMyWallPref;
    }

    public final IndexedFloatPref getIntensityPref() {
        return this.intensityPref;
    }

    public final FloatPref getIntensityMyWallPref() {
        return this.intensityMyWallPref;
    }

    public final IndexedFloatPref getOpacityPref() {
        return this.opacityPref;
    }

    public final FloatPref getOpacityMyWallPref() {
        return this.opacityMyWallPref;
    }

    public final IndexedFloatPref getSizePref() {
        return this.sizePref;
    }

    private WallpaperSettings(Context context) {
        super(context);
        // Mode 0 is Context.MODE_PRIVATE. The file name is the package name, so every instance
        // opens the same file.
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
        // The last two arguments choose defaults. Mask 12 sets bits 4 and 8, so min and max become
        // 0.0f while the default 1000 is kept, matching AppState's itemId default.
        this.itemIdPref = new IntPref("myItemId", 1000, 0.0f, 0.0f, 12, null);
        this.chosenPhotoPref = new StringPref("chosenPhoto", "0.png");
        this.filesListPref = new StringPref("myFilesList", "");
        // Indexed int prefs follow the same mask rule. snowDir defaults to 3, and melody to 1, for
        // any index with neither a stored value nor a stored default.
        this.snowDirPref = new IndexedIntPref("snowDir", 3, 0.0f, 0.0f, 12, null);
        // Default, minimum and maximum. get and set do not clamp, so the range reaches callers
        // only through getMinValue and getMaxValue.
        this.velocityPref = new IndexedFloatPref("sVelocity", 0.0020f, 3.0E-4f, 0.0050f);
        this.intensityPref = new IndexedFloatPref("sIntensit", 560.0f, 70.0f, 900.0f);
        this.opacityPref = new IndexedFloatPref("sOpacity", 0.8f, 0.3f, 1.0f);
        this.sizePref = new IndexedFloatPref("sSize", 1.0f, 0.5f, 1.4f);
        this.snowDirMyWallPref = new IntPref("snowDirMyWall", 3, 0.0f, 0.0f, 12, null);
        // The single-value MyWall prefs have their own keys and ranges. For example, velocity
        // defaults to 0.0016 within 0.0008 to 0.006, against 0.002 within 0.0003 to 0.005 for the
        // indexed velocity.
        this.velocityMyWallPref = new FloatPref("sVelocityMyWall", 0.0016f, 8.0E-4f, 0.0060f);
        this.intensityMyWallPref = new FloatPref("sIntensitMyWall", 560.0f, 70.0f, 900.0f);
        this.opacityMyWallPref = new FloatPref("sOpacityMyWall", 1.0f, 0.3f, 1.0f);
        this.sizeMyWallPref = new FloatPref("sSizeMyWall", 1.0f, 0.5f, 1.4f);
        this.lightsRoofPref = new IndexedBooleanPref("lightsRoof", true);
        this.lightsTreePref = new IndexedBooleanPref("lightsTree", true);
        this.lightsWindowsPref = new IndexedBooleanPref("lightsWindows", true);
        this.lightsFireworksPref = new IndexedBooleanPref("lightsFireworks", true);
        this.lightsNightSkyPref = new IndexedBooleanPref("lightsNightSky", true);
        this.lightsBackPref = new IndexedBooleanPref("lightsBack", true);
        this.soundPref = new BooleanPref("sound", true);
        this.melodyPref = new IndexedIntPref("melody", 1, 0.0f, 0.0f, 12, null);
        this.lockedWallpapersPref = new IndexedBooleanPref("lockedWallpapers", true);
        // A CommitBooleanPref, so its writes reach disk before set returns.
        this.restartedFromCrashPref = new CommitBooleanPref("restartedFromSharedLibraryCrash", false);
        // Color.parseColor turns the six-digit hex string into an ARGB int with full alpha, which
        // becomes the stored int default.
        this.photoBackColorPref = new IntPref("photoBackColor", Color.parseColor("#9ecfc0"), 0.0f, 0.0f, 12, null);
        this.savedOrientationPhotoPref = new IntPref("savedOrientationPhoto", 3, 0.0f, 0.0f, 12, null);
        this.photoItemLikeStatusPref = new LikeStatusPref("photoItemLikeStatus", false);
        // Mask 2 replaces the null default with a single space, so get returns " " until something
        // is saved.
        this.lastANRPref = new StringPref("lastANR", null, 2, null);
        // LongPref takes no default argument and reads 0 until a value is saved.
        this.disableAdsStartTimePref = new LongPref("disableAdsStartTime");
        this.showPersonalizedAdPref = new BooleanPref("showPersonalizedAd", true);
    }

    /**
     * Extends SingletonHolder, so instances are created through getInstance with the given
     * Context.
     */
    public static final class Companion extends SingletonHolder<WallpaperSettings, Context> {
        public /* synthetic */ Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Companion() {
            // SettingsConstructor.instance is the factory that runs new
            // WallpaperSettings(context).
            super(SettingsConstructor.instance);
        }

        /** The one instance, the same for Java and Kotlin callers. */
        public static WallpaperSettings get(Context c) {
            return Companion.getInstance(c);
        }
    }

    /**
     * A plain boolean key. isOn and setOn only forward to get and set, so Memory.MemB callers use
     * the same key.
     */
    public final class BooleanPref implements Memory.MemB {
        private final String name;
        private final boolean defaultValue;

        public BooleanPref(String name, boolean z) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
            this.defaultValue = z;
        }

        public final boolean get() {
            return WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getBoolean(this.name, this.defaultValue);
        }

        public final void set(boolean z) {
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // get right after a set already sees the new value.
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putBoolean(this.name, z).apply();
        }

        @Override
        public final boolean isOn() {
            return get();
        }

        @Override
        public final void setOn(boolean on) {
            set(on);
        }
    }

    public final class CommitBooleanPref {
        private final String name;
        private final boolean defaultValue;

        public CommitBooleanPref(String name, boolean z) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
            this.defaultValue = z;
        }

        public final boolean get() {
            return WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getBoolean(this.name, this.defaultValue);
        }

        public final void set(boolean z) {
            // commit() writes to disk before returning. Its boolean result is ignored.
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putBoolean(this.name, z).commit();
        }
    }

    /**
     * A single float key whose range is reported but not enforced by read or write.
     */
    public final class FloatPref implements QuantityProvider.FloatQuantity {
        private final String name;
        private final float defaultValue;
        private final float minValue;
        private final float maxValue;

        public FloatPref(String name, float f, float f2, float f3) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
            this.defaultValue = f;
            this.minValue = f2;
            this.maxValue = f3;
        }

        public final float getMaxValue() {
            return this.maxValue;
        }

        public final float getMinValue() {
            return this.minValue;
        }

        public final float get() {
            return WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getFloat(this.name, this.defaultValue);
        }

        /**
         * Writes the default and reports whether the value changed. A stored 0.5 with default 1.0
         * gives true; a value already at the default gives false. The second get sees the write
         * because apply() updates memory first.
         */
        public final boolean resetToDefault() {
            float f = get();
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putFloat(this.name, this.defaultValue).apply();
            return get() != f;
        }

        public final void set(float f) {
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putFloat(this.name, f).apply();
        }

        @Override
        public final float read() {
            return get();
        }

        @Override
        public final void write(float value) {
            set(value);
        }
    }

    public final class IntPref implements QuantityProvider.IntQuantity {
        private final String name;
        private final int defaultValue;
        private final float minValue;
        private final float maxValue;

        public IntPref(String name, int i, float f, float f2) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
            this.defaultValue = i;
            this.minValue = f;
            this.maxValue = f2;
        }

        public final float getMaxValue() {
            return this.maxValue;
        }

        public final float getMinValue() {
            return this.minValue;
        }

        public final int get() {
            return WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getInt(this.name, this.defaultValue);
        }

        public final boolean resetToDefault() {
            int i = get();
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putInt(this.name, this.defaultValue).apply();
            return get() != i;
        }

        public final void set(int i) {
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putInt(this.name, i).apply();
        }

        @Override
        public final int read() {
            return get();
        }

        @Override
        public final void write(int value) {
            set(value);
        }

        /**
         * Fills omitted arguments by mask bit: 2 zeroes the default, 4 the minimum and 8 the
         * maximum. Every call in this file passes 12, so only min and max are zeroed.
         */
        public /* synthetic */ IntPref(String str, int i, float f, float f2, int i2, DefaultConstructorMarker constructorMarker) {
            this(str, (i2 & 2) != 0 ? 0 : i, (i2 & 4) != 0 ? 0.0f : f, (i2 & 8) != 0 ? 0.0f : f2);
        }
    }

    /**
     * Reads 0 when nothing is stored.
     */
    public final class LongPref {
        private final String name;

        public LongPref(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
        }

        public final long get() {
            return WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getLong(this.name, 0L);
        }

        public final void set(long j) {
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putLong(this.name, j).apply();
        }
    }

    // Values are stored per index under name + index; the per-index default under name + "def" + index.
    public final class IndexedBooleanPref implements Memory.MemMB {
        private final String name;
        private final boolean defaultValue;

        public IndexedBooleanPref(String name, boolean z) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
            this.defaultValue = z;
        }

        /**
         * Falls back to the constructor default when no per-index default is stored.
         */
        private final boolean getDefault(int i) {
            return WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getBoolean(this.name + "def" + i, this.defaultValue);
        }

        /**
         * Lookup order, for example lightsRoof at index 2: first the key lightsRoof2, then
         * lightsRoofdef2, then true.
         */
        public final boolean get(int i) {
            return WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getBoolean(this.name + i, getDefault(i));
        }

        /**
         * Reads then writes, so two toggles in a row restore the starting value. The write uses
         * apply(), so the next read already sees it.
         */
        public final void toggle(int i) {
            set(!get(i), i);
        }

        public final void set(boolean z, int i) {
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putBoolean(this.name + i, z).apply();
        }

        @Override
        public final boolean isOn(int id) {
            return get(id);
        }

        @Override
        public final void setOn(boolean on, int id) {
            set(on, id);
        }

        /**
         * If the value still equals its default, both move to the new default; otherwise only the
         * default changes and the custom value stays. An unset value reads as its default, so it
         * follows the new default.
         */
        public final void setDefault(boolean z, int i) {
            if (get(i) == getDefault(i)) {
                WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putBoolean(this.name + "def" + i, z).apply();
                set(z, i);
                return;
            }
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putBoolean(this.name + "def" + i, z).apply();
        }

        /**
         * Writes the default as an explicit value, so a later setDefault still finds the value
         * equal to the default and moves it along. Returns whether the value changed.
         */
        public final boolean resetToDefault(int i) {
            boolean z = get(i);
            set(getDefault(i), i);
            return get(i) != z;
        }
    }

    public final class StringPref {
        private final String name;
        private final String defaultValue;

        public StringPref(String name, String defS) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(defS, "defS");
            this.name = name;
            this.defaultValue = defS;
        }

        public final String get() {
            String string = WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getString(this.name, this.defaultValue);
            // getString returns the non-null default when the key is absent. The check throws only
            // if it still receives null.
            Intrinsics.checkNotNull(string);
            return string;
        }

        public final void set(String v) {
            Intrinsics.checkNotNullParameter(v, "v");
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putString(this.name, v).apply();
        }

        public /* synthetic */ StringPref(String str, String str2, int i, DefaultConstructorMarker constructorMarker) {
            // Mask 2 swaps in a single space as the default, so lastANRPref's null argument never
            // reaches the null check.
            this(str, (i & 2) != 0 ? " " : str2);
        }
    }

    public final class LikeStatusPref {
        private final String name;
        private final boolean defaultValue;

        public LikeStatusPref(String name, boolean z) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
            this.defaultValue = z;
        }
    }

    /**
     * Uses the same key scheme as IndexedBooleanPref. read and write take the index as id for
     * MultiFloatQuantity callers.
     */
    public final class IndexedFloatPref implements QuantityProvider.MultiFloatQuantity {
        private final String name;
        private final float defaultValue;
        private final float minValue;
        private final float maxValue;

        public IndexedFloatPref(String name, float f, float f2, float f3) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
            this.defaultValue = f;
            this.minValue = f2;
            this.maxValue = f3;
        }

        private final float getDefault(int i) {
            return WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getFloat(this.name + "def" + i, this.defaultValue);
        }

        /**
         * For sVelocity at index 0, reads sVelocity0, then sVelocitydef0, then 0.002.
         */
        public final float get(int i) {
            return WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getFloat(this.name + i, getDefault(i));
        }

        public final float getMaxValue() {
            return this.maxValue;
        }

        public final float getMinValue() {
            return this.minValue;
        }

        public final void set(float f, int i) {
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putFloat(this.name + i, f).apply();
        }

        @Override
        public final float read(int id) {
            return get(id);
        }

        @Override
        public final void write(float value, int id) {
            set(value, id);
        }

        /**
         * Exact float equality decides whether the value still follows the default. Any
         * difference, however small, counts as a custom value and is kept.
         */
        public final void setDefault(float f, int i) {
            if (get(i) == getDefault(i)) {
                WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putFloat(this.name + "def" + i, f).apply();
                set(f, i);
                return;
            }
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putFloat(this.name + "def" + i, f).apply();
        }

        /**
         * Returns true only when the stored value differed from the per-index default.
         */
        public final boolean resetToDefault(int i) {
            float f = get(i);
            set(getDefault(i), i);
            return !(get(i) == f);
        }
    }

    public final class IndexedIntPref implements QuantityProvider.MultiIntQuantity {
        private final String name;
        private final int defaultValue;
        private final float minValue;
        private final float maxValue;

        public IndexedIntPref(String name, int i, float f, float f2) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.name = name;
            this.defaultValue = i;
            this.minValue = f;
            this.maxValue = f2;
        }

        private final int getDefault(int i) {
            return WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getInt(this.name + "def" + i, this.defaultValue);
        }

        public final int get(int i) {
            return WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).getInt(this.name + i, getDefault(i));
        }

        public final float getMaxValue() {
            return this.maxValue;
        }

        public final float getMinValue() {
            return this.minValue;
        }

        /**
         * Argument order is value first, index second: set(4, 2) on snowDirPref stores 4 under
         * snowDir2. setDefault takes the same order.
         */
        public final void set(int i, int i2) {
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putInt(this.name + i2, i).apply();
        }

        @Override
        public final int read(int id) {
            return get(id);
        }

        @Override
        public final void write(int value, int id) {
            set(value, id);
        }

        /**
         * Example: with value and default both 3 at index 2, setDefault(5, 2) stores 5 under both
         * snowDirdef2 and snowDir2. If the value were 7, it would stay 7 and the default would
         * become 5.
         */
        public final void setDefault(int i, int i2) {
            if (get(i2) == getDefault(i2)) {
                WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putInt(this.name + "def" + i2, i).apply();
                set(i, i2);
                return;
            }
            WallpaperSettings.access$getPrefs$p(WallpaperSettings.this).edit().putInt(this.name + "def" + i2, i).apply();
        }

        public final boolean resetToDefault(int i) {
            int i2 = get(i);
            set(getDefault(i), i);
            return get(i) != i2;
        }

        /**
         * Mask bit 4 zeroes the minimum and bit 8 the maximum. The default is always passed
         * through unchanged.
         */
        public /* synthetic */ IndexedIntPref(String str, int i, float f, float f2, int i2, DefaultConstructorMarker constructorMarker) {
            this(str, i, (i2 & 4) != 0 ? 0.0f : f, (i2 & 8) != 0 ? 0.0f : f2);
        }
    }

    /** True when wallpaper id's files come with the app, in the assets folder named by the id. */
    public final boolean isPreInstalled(int id) {
        try {
            // Checks the given id instead of the saved item id, with the same handling of null,
            // empty lists and IOException as the no-argument form.
            String[] files = getAssets().list(String.valueOf(id));
            return files != null && files.length > 0;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
