/*
 * Holds process-wide mutable state as static fields of an abstract class: flags, counters, times,
 * the picked photo Uri, nine two-slot boolean arrays, a table of light-button strings, and the
 * list of open popup windows. The nested Companion exposes most fields as get and set pairs that
 * route through the static access$ methods, and reads or writes a few fields such as unpacked and
 * screenWidth directly. Static methods on AppState itself give second names to some of the same
 * fields, so itemId, isPending, isActive and refreshFlags can each be changed through two paths.
 * The static initializer sets the non-zero defaults once per process, and every other field starts
 * at zero, false or null. reset() returns four preview values to their launch values.
 */
package app.screens;

import android.net.Uri;
import android.os.Build;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class AppState {
    /**
     * Public and written directly by other classes; no accessor in AppState reads or writes isBusy
     * or isLocked.
     */
    public static boolean isBusy;
    public static boolean isLocked;
    /**
     * The time stamps stay 0 until their Companion setters run; nothing here fixes a unit for
     * them.
     */
    private static long startTime;
    private static int count;
    private static int index;
    private static int position;
    private static int offset;
    /**
     * These booleans all start false and are private, so inside AppState they change only through
     * their accessor pairs or the static methods named for them further down.
     */
    private static boolean isActive;
    private static boolean isVisible;
    private static boolean isLoaded;
    private static boolean isEnabled;
    private static int page;
    /**
     * Rows of strings that the Companion reaches as LightButtonItems. The field is null until
     * setLightButtonItems runs, and the setter keeps the caller's array itself, so later edits to
     * that array show through the getter.
     */
    private static String[][] table;
    private static int step;
    private static long lastTime;
    private static boolean isRestarted;
    private static boolean isStarted;
    private static boolean isFinished;
    private static boolean isPaused;
    private static int total;
    /** The photo the picker hands to the cropper (also Companion getUri/setUri). */
    public static Uri photoUri;
    private static boolean isPending;
    private static boolean isReady;
    private static boolean isChanged;
    private static long savedTime;
    /**
     * Public like isBusy, and likewise has no accessor here.
     */
    public static boolean isHandled;
    /**
     * The only Companion instance. Its methods touch just AppState's statics, so it carries no
     * state of its own.
     */
    public static final Companion Companion = new Companion(null);
    private static int mode;
    /**
     * Each flag array has two slots and is created in the static block. The getters hand out the
     * array itself, so callers flip slots in place and everyone holding the reference sees the
     * change. No method here replaces an array.
     */
    private static boolean[] refreshFlags;
    private static boolean[] windowsFlags;
    private static boolean[] starsFlags;
    private static boolean[] fireworksFlags;
    private static boolean[] backFlags;
    private static boolean[] roofFlags;
    private static boolean[] treeFlags;
    private static boolean[] snowFlags;
    private static boolean[] smokeFlags;
    private static int itemId;
    private static int selection;
    private static String name;
    private static String closePreviewAction;
    private static String exitAppAction;
    private static int level;
    /**
     * Set once at class load from Build.VERSION.SDK_INT: true on API level 24 (Nougat) and above.
     * It is final, so it cannot change while the process lives.
     */
    private static final boolean isNougatOrLater;
    private static int delay;
    /**
     * The list reference is final. dismissPopups empties it but never replaces it.
     */
    public static final List<PopupWindow> popups;
    /** True while the current wallpaper's files are bundled in assets rather than unzipped in files. */
    private static boolean unpacked;
    /**
     * Only written, through Companion.setSource.
     */
    private static int source;
    private static boolean reloadRequested;
    private static int screenHeight;
    private static int screenWidth;
    private static boolean orientationChanged;
    private static boolean soundChanged;
    private static boolean settingsOpen;

    static {
        // Runs once, when AppState is first used, together with the field initializers in source
        // order. It sets the non-zero defaults and must assign the two finals, isNougatOrLater and
        // popups. mode gets 1 here, and nothing in AppState writes it again.
        mode = 1;
        refreshFlags = new boolean[]{false, false};
        windowsFlags = new boolean[]{false, false};
        starsFlags = new boolean[]{false, false};
        fireworksFlags = new boolean[]{false, false};
        backFlags = new boolean[]{false, false};
        roofFlags = new boolean[]{false, false};
        treeFlags = new boolean[]{false, false};
        snowFlags = new boolean[]{false, false};
        smokeFlags = new boolean[]{false, false};
        // Default wallpaper id 1000. This is the same default that the myItemId preference in
        // WallpaperSettings uses, so the two agree before any id is saved.
        itemId = 1000;
        selection = 1;
        name = "";
        // The two action strings have getters but no setters, so they keep these values for the
        // life of the process.
        closePreviewAction = "closePreview";
        exitAppAction = "closeApp";
        level = 3;
        isNougatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        delay = 1000;
        popups = new ArrayList<>();
    }

    /**
     * Each access$ method reads or writes exactly one field and performs no checks. The
     * Companion's getters and setters call these instead of touching the fields.
     */
    public static final int access$getItemId$cp() {
        return itemId;
    }

    public static final boolean access$isEnabled$cp() {
        return isEnabled;
    }

    public static final int access$getOffset$cp() {
        return offset;
    }

    public static final int access$getStep$cp() {
        return step;
    }

    public static final boolean[] access$getSnowFlags$cp() {
        return snowFlags;
    }

    public static final boolean[] access$getRefreshFlags$cp() {
        return refreshFlags;
    }

    public static final boolean access$isPaused$cp() {
        return isPaused;
    }

    public static final int access$getTotal$cp() {
        return total;
    }

    public static final long access$getSavedTime$cp() {
        return savedTime;
    }

    public static final long access$getLastTime$cp() {
        return lastTime;
    }

    public static final boolean access$isFinished$cp() {
        return isFinished;
    }

    public static final boolean access$isStarted$cp() {
        return isStarted;
    }

    public static final long access$getStartTime$cp() {
        return startTime;
    }

    public static final boolean access$isNougatOrLater$cp() {
        return isNougatOrLater;
    }

    public static final boolean access$isReady$cp() {
        return isReady;
    }

    /**
     * isPending is also read and written by isRenderReady and setRenderReady further down, so
     * setting it through either name changes both.
     */
    public static final void access$setPending$cp(boolean v) {
        AppState.isPending = v;
    }

    /**
     * Writes the public photoUri field, which other code may also assign directly.
     * Companion.setUri and getUri both come here.
     */
    public static final void access$setUri$cp(Uri v) {
        AppState.photoUri = v;
    }

    public static final void access$setActive$cp(boolean v) {
        isActive = v;
    }

    public static final void access$setLoaded$cp(boolean v) {
        isLoaded = v;
    }

    public static final void access$setDelay$cp(int v) {
        delay = v;
    }

    public static final void access$setIndex$cp(int v) {
        index = v;
    }

    public static final void access$setPage$cp(int v) {
        page = v;
    }

    public static final void access$setPosition$cp(int v) {
        position = v;
    }

    public static final void access$setTable$cp(String[][] v) {
        table = v;
    }

    public static final void access$setChanged$cp(boolean v) {
        AppState.isChanged = v;
    }

    public static final void access$setVisible$cp(boolean v) {
        isVisible = v;
    }

    public static final boolean access$isPending$cp() {
        return isPending;
    }

    public static final void access$setRestarted$cp(boolean v) {
        isRestarted = v;
    }

    public static final int access$getMode$cp() {
        return mode;
    }

    public static final void access$setLevel$cp(int v) {
        level = v;
    }

    public static final Uri access$getUri$cp() {
        return photoUri;
    }

    /**
     * Stores the string as given. The null check lives in Companion.setName, not here.
     */
    public static final void access$setName$cp(String v) {
        AppState.name = v;
    }

    public static final String access$getClosePreviewAction$cp() {
        return closePreviewAction;
    }

    public static final void access$setSelection$cp(int v) {
        AppState.selection = v;
    }

    public static final boolean access$isActive$cp() {
        return isActive;
    }

    public static final void access$setCount$cp(int v) {
        count = v;
    }

    public static final boolean access$isLoaded$cp() {
        return isLoaded;
    }

    public static final void access$setItemId$cp(int v) {
        AppState.itemId = v;
    }

    public static final String access$getExitAppAction$cp() {
        return exitAppAction;
    }

    public static final void access$setEnabled$cp(boolean v) {
        isEnabled = v;
    }

    public static final int access$getDelay$cp() {
        return delay;
    }

    public static final void access$setOffset$cp(int v) {
        offset = v;
    }

    public static final int access$getIndex$cp() {
        return index;
    }

    public static final void access$setStep$cp(int v) {
        step = v;
    }

    public static final int access$getPage$cp() {
        return page;
    }

    public static final void access$setPaused$cp(boolean v) {
        AppState.isPaused = v;
    }

    public static final int access$getPosition$cp() {
        return position;
    }

    public static final void access$setTotal$cp(int v) {
        AppState.total = v;
    }

    public static final String[][] access$getTable$cp() {
        return table;
    }

    public static final void access$setSavedTime$cp(long v) {
        AppState.savedTime = v;
    }

    public static final boolean[] access$getRoofFlags$cp() {
        return roofFlags;
    }

    public static final void access$setLastTime$cp(long v) {
        lastTime = v;
    }

    public static final boolean[] access$getWindowsFlags$cp() {
        return windowsFlags;
    }

    public static final void access$setStartTime$cp(long v) {
        startTime = v;
    }

    public static final boolean[] access$getTreeFlags$cp() {
        return treeFlags;
    }

    public static final void access$setReady$cp(boolean v) {
        AppState.isReady = v;
    }

    public static final boolean[] access$getBackFlags$cp() {
        return backFlags;
    }

    public static final boolean[] access$getFireworksFlags$cp() {
        return fireworksFlags;
    }

    public static final boolean[] access$getStarsFlags$cp() {
        return starsFlags;
    }

    public static final boolean access$isChanged$cp() {
        return isChanged;
    }

    public static final boolean access$isVisible$cp() {
        return isVisible;
    }

    public static final boolean[] access$getSmokeFlags$cp() {
        return smokeFlags;
    }

    public static final int access$getLevel$cp() {
        return level;
    }

    public static final String access$getName$cp() {
        return name;
    }

    public static final int access$getSelection$cp() {
        return selection;
    }

    public static final List access$getPopupWindows$cp() {
        return popups;
    }

    public static final int access$getCount$cp() {
        return count;
    }

    /**
     * Mixes static methods, which touch fields like unpacked and screenWidth directly, with
     * instance methods that go through the access$ accessors. Call the instance methods on the
     * Companion field.
     */
    public static final class Companion {
        public static boolean isUnpacked() {
            return unpacked;
        }

        public static void setUnpacked(boolean v) {
            unpacked = v;
        }

        public static void setSource(int v) {
            source = v;
        }

        public static boolean isReloadRequested() {
            return reloadRequested;
        }

        public static void setReloadRequested(boolean v) {
            reloadRequested = v;
        }

        /**
         * Both screen sizes read 0 until their setters have run.
         */
        public static int getScreenHeight() {
            return screenHeight;
        }

        public static void setScreenHeight(int v) {
            screenHeight = v;
        }

        public static int getScreenWidth() {
            return screenWidth;
        }

        public static void setScreenWidth(int v) {
            screenWidth = v;
        }

        public static void setOrientationChanged(boolean v) {
            orientationChanged = v;
        }

        public static void setSettingsOpen(boolean v) {
            settingsOpen = v;
        }

        public static boolean isSoundChanged() {
            return soundChanged;
        }

        public static void setSoundChanged(boolean v) {
            soundChanged = v;
        }

        /**
         * The Companion field passes null here. The marker is ignored and the private constructor
         * runs.
         */
        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final int getCount() {
            return AppState.access$getCount$cp();
        }

        public final int getItemId() {
            return AppState.access$getItemId$cp();
        }

        public final boolean isEnabled() {
            return AppState.access$isEnabled$cp();
        }

        public final int getOffset() {
            return AppState.access$getOffset$cp();
        }

        public final int getStep() {
            return AppState.access$getStep$cp();
        }

        public final boolean[] getSnowFlags() {
            return AppState.access$getSnowFlags$cp();
        }

        public final boolean[] getRefreshFlags() {
            return AppState.access$getRefreshFlags$cp();
        }

        public final boolean isPaused() {
            return AppState.access$isPaused$cp();
        }

        public final int getTotal() {
            return AppState.access$getTotal$cp();
        }

        public final long getSavedTime() {
            return AppState.access$getSavedTime$cp();
        }

        public final long getLastTime() {
            return AppState.access$getLastTime$cp();
        }

        public final boolean isFinished() {
            return AppState.access$isFinished$cp();
        }

        public final boolean isStarted() {
            return AppState.access$isStarted$cp();
        }

        public final long getStartTime() {
            return AppState.access$getStartTime$cp();
        }

        public final boolean isNougatOrLater() {
            return AppState.access$isNougatOrLater$cp();
        }

        public final boolean isReady() {
            return AppState.access$isReady$cp();
        }

        public static void setPending(boolean v) {
            AppState.access$setPending$cp(v);
        }

        public final void setUri(Uri v) {
            AppState.access$setUri$cp(v);
        }

        public final void setActive(boolean v) {
            AppState.access$setActive$cp(v);
        }

        public final void setLoaded(boolean v) {
            AppState.access$setLoaded$cp(v);
        }

        public final void setDelay(int v) {
            AppState.access$setDelay$cp(v);
        }

        public final void setIndex(int v) {
            AppState.access$setIndex$cp(v);
        }

        public final void setPage(int v) {
            AppState.access$setPage$cp(v);
        }

        public final void setPosition(int v) {
            AppState.access$setPosition$cp(v);
        }

        /**
         * Stores into the table field, so getLightButtonItems returns this same array object.
         */
        public static void setLightButtonItems(String[][] v) {
            AppState.access$setTable$cp(v);
        }

        public final void setChanged(boolean v) {
            AppState.access$setChanged$cp(v);
        }

        /**
         * The for-each iterator requires that nothing adds to or removes from popups while the
         * loop runs, for example from a dismiss listener; otherwise it throws
         * ConcurrentModificationException. Entries that are null or no longer showing are skipped.
         */
        public static void dismissPopups() {
            for (PopupWindow window : popups) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
            // Clearing happens after the loop, not during it, which keeps the iterator valid.
            // Skipped entries are dropped too, so the list is always empty when this returns.
            popups.clear();
        }

        public final void setVisible(boolean v) {
            AppState.access$setVisible$cp(v);
        }

        public static boolean isPending() {
            return AppState.access$isPending$cp();
        }

        public final void setRestarted(boolean v) {
            AppState.access$setRestarted$cp(v);
        }

        public final int getMode() {
            return AppState.access$getMode$cp();
        }

        public final void setLevel(int v) {
            AppState.access$setLevel$cp(v);
        }

        public final Uri getUri() {
            return AppState.access$getUri$cp();
        }

        public final void setName(String v) {
            // Throws on null, so this path never stores a null name.
            Intrinsics.checkNotNullParameter(v, "<set-?>");
            AppState.access$setName$cp(v);
        }

        public static String getClosePreviewAction() {
            return AppState.access$getClosePreviewAction$cp();
        }

        public final void setSelection(int v) {
            AppState.access$setSelection$cp(v);
        }

        public final boolean isActive() {
            return AppState.access$isActive$cp();
        }

        public final void setCount(int v) {
            AppState.access$setCount$cp(v);
        }

        public final boolean isLoaded() {
            return AppState.access$isLoaded$cp();
        }

        public final void setItemId(int v) {
            AppState.access$setItemId$cp(v);
        }

        public static String getExitAppAction() {
            return AppState.access$getExitAppAction$cp();
        }

        public final void setEnabled(boolean v) {
            AppState.access$setEnabled$cp(v);
        }

        public final int getDelay() {
            return AppState.access$getDelay$cp();
        }

        public final void setOffset(int v) {
            AppState.access$setOffset$cp(v);
        }

        public final int getIndex() {
            return AppState.access$getIndex$cp();
        }

        public final void setStep(int v) {
            AppState.access$setStep$cp(v);
        }

        public final int getPage() {
            return AppState.access$getPage$cp();
        }

        public final void setPaused(boolean v) {
            AppState.access$setPaused$cp(v);
        }

        public final int getPosition() {
            return AppState.access$getPosition$cp();
        }

        public final void setTotal(int v) {
            AppState.access$setTotal$cp(v);
        }

        public static String[][] getLightButtonItems() {
            return AppState.access$getTable$cp();
        }

        public final void setSavedTime(long v) {
            AppState.access$setSavedTime$cp(v);
        }

        public final boolean[] getRoofFlags() {
            return AppState.access$getRoofFlags$cp();
        }

        public final void setLastTime(long v) {
            AppState.access$setLastTime$cp(v);
        }

        public final boolean[] getWindowsFlags() {
            return AppState.access$getWindowsFlags$cp();
        }

        public final void setStartTime(long v) {
            AppState.access$setStartTime$cp(v);
        }

        public final boolean[] getTreeFlags() {
            return AppState.access$getTreeFlags$cp();
        }

        public final void setReady(boolean v) {
            AppState.access$setReady$cp(v);
        }

        public final boolean[] getBackFlags() {
            return AppState.access$getBackFlags$cp();
        }

        public final boolean[] getFireworksFlags() {
            return AppState.access$getFireworksFlags$cp();
        }

        public final boolean[] getStarsFlags() {
            return AppState.access$getStarsFlags$cp();
        }

        public final boolean isChanged() {
            return AppState.access$isChanged$cp();
        }

        public final boolean isVisible() {
            return AppState.access$isVisible$cp();
        }

        public final boolean[] getSmokeFlags() {
            return AppState.access$getSmokeFlags$cp();
        }

        public final int getLevel() {
            return AppState.access$getLevel$cp();
        }

        public final String getName() {
            return AppState.access$getName$cp();
        }

        public final int getSelection() {
            return AppState.access$getSelection$cp();
        }

        /**
         * Returns the live list, so windows added through it are the ones dismissPopups
         * later closes.
         */
        public final List getPopupWindows() {
            return AppState.access$getPopupWindows$cp();
        }

        private Companion() {
        }
    }

    /** What the photo picker hands back to the preview: -1 saved, 0 cancelled, 4 error; 1 none. */
    public static int previewState = 1;
    /** The screen the photo picker returns to when it is cancelled or fails. */
    public static String fragmentTag = "showPreviewFrag";

    /**
     * reset() returns touchActive, lastPhotoId, launchMode and retryPending to false or 0.
     * pauseUntil and surfaceHeight keep their values.
     */
    private static boolean touchActive;
    private static long pauseUntil;
    private static int lastPhotoId;
    private static int launchMode;
    private static int surfaceHeight;
    private static boolean retryPending;

    /**
     * Writes the same isActive field as Companion.setActive, so the two calls are interchangeable.
     */
    public static void setActive(boolean v) {
        isActive = v;
    }

    /** The preview's load gate: the same flag as the wallpaper's load in flight (pending). */
    public static boolean isRenderReady() {
        return isPending;
    }

    /**
     * Companion.setPending writes the same field, so whichever of the two calls runs last wins.
     */
    public static void setRenderReady(boolean v) {
        isPending = v;
    }

    public static void setTouchActive(boolean v) {
        touchActive = v;
    }

    public static void setPauseUntil(long v) {
        pauseUntil = v;
    }

    /** Until this uptime a return from the limbo screen goes to the main screen, not the preview. */
    public static long getPauseUntil() {
        return pauseUntil;
    }

    /** The wallpaper shown or edited: AppState's item. */
    public static int getCurrentPhotoId() {
        return itemId;
    }

    /**
     * Same field as Companion.setItemId, so this getter and Companion.getItemId always agree.
     */
    public static void setCurrentPhotoId(int v) {
        itemId = v;
    }

    /** The id the preview's data is decoded for. */
    public static int getLastPhotoId() {
        return lastPhotoId;
    }

    public static void setLastPhotoId(int v) {
        lastPhotoId = v;
    }

    /** 1: the preview shows "Wallpaper Unlocked!", 2: "Finish video to unlock!", 0: nothing. */
    public static int getLaunchMode() {
        return launchMode;
    }

    public static void setLaunchMode(int v) {
        launchMode = v;
    }

    /** [0] reloads the preview, [1] the live wallpaper: the refresh flags. */
    public static boolean[] getFlags() {
        // This is the same array object that Companion.getRefreshFlags returns, so a slot written
        // through either name is seen by both.
        return refreshFlags;
    }

    /** The photo picker's answer to the preview: previewState. */
    public static int getPendingAction() {
        return previewState;
    }

    /**
     * previewState is public and can change without this setter. getPendingAction reads whatever
     * it currently holds.
     */
    public static void setPendingAction(int v) {
        previewState = v;
    }

    public static void setSurfaceHeight(int v) {
        surfaceHeight = v;
    }

    /** Set when a downloaded preview failed to decode once; the next failure shows Retry. */
    public static boolean isRetryPending() {
        return retryPending;
    }

    public static void setRetryPending(boolean v) {
        retryPending = v;
    }

    /** Leaving the preview: its values go back to their launch values. */
    public static void reset() {
        // pauseUntil, surfaceHeight, previewState and fragmentTag are left as they are.
        touchActive = false;
        lastPhotoId = 0;
        launchMode = 0;
        retryPending = false;
    }

    /** When the launcher last started, in milliseconds since the epoch. */
    public static long lastStartTime;
    /** True while the launcher is not in the foreground. */
    public static boolean inBackground;
}
