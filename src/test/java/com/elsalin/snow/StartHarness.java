package com.elsalin.snow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.screens.AppState;
import com.elsalin.snow.decoders.Decrypt;
import app.screens.WallpaperSettings;
import gpu.GpuStandIn;
import server.FileServer;

/**
 * The README's start command. Starts the component named by -Dstart in Robolectric: an activity
 * of the manifest (prints each visible view's id and text, writes target/run/NAME.png) or a
 * wallpaper service (service, engine, surface; the GPU stand-in takes the GL calls).
 * -Dserve=FOLDER -Dport=N serves a folder with the stand-in file server; -Dloaded=ID first decodes
 * a bundled wallpaper as the live wallpaper's load does. -Dsteps runs steps in
 * order, separated by ';': time:MS (device time in frames, then the shown screens), tap:ID (in the newest popup that has it, else the screen), seek:ID:PROGRESS, slide:ID:FRACTION, back, wait, open:CLASS, frames:N, size:WxH,
 * doubletap, pick:FILE (answers the system picker), and for LwLauncher wallpaper:ID, photo:PNG, intensity:N, sound:on|off.
 * Not a test of its own: surefire runs it only when -Dtest=StartHarness names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHarness {
    private final Deque<Activity> screens = new ArrayDeque<>();
    /** The intent each screen was started with for a result. */
    private final Map<Activity, Intent> startedForResult = new HashMap<>();
    private Wallpapers wallpaper;
    /** The last activity started for a result, which pick: answers. */
    private ShadowActivity.IntentForResult lastRequest;

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        String serve = System.getProperty("serve");
        FileServer server = serve == null ? null
                : new FileServer(new File(serve), Integer.parseInt(System.getProperty("port", "8642")));
        if (System.getProperty("loaded") != null) {
            // As when the live wallpaper has loaded this bundled wallpaper in the app's process: its
            // values become the item's defaults and its light items are handed on.
            AppState.Companion.setUnpacked(true);
            new Decrypt().getRawUnzippedData(RuntimeEnvironment.getApplication(), null, Integer.parseInt(System.getProperty("loaded")), 3, 720, 1280);
        }
        try {
            Class<?> type = Class.forName(System.getProperty("start", Begini_6.class.getName()));
            if (WallpaperService.class.isAssignableFrom(type)) {
                wallpaper = new Wallpapers(type.asSubclass(WallpaperService.class));
                wallpaper.surface(720, 1280);
                System.out.println("== wallpaper " + type.getSimpleName() + " on a 720x1280 surface");
            } else {
                open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), type.getName())), false);
            }
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.isBlank()) {
                    run(step.trim());
                }
            }
            Activity top = screens.peek();
            if (top != null && !System.getProperty("steps", "").isBlank()) {
                // The window after the steps, and each open popup (a window of its own).
                String name = top.getClass().getSimpleName() + "-end";
                System.out.println("== after the steps: " + Screens.screenshot(top.getWindow().getDecorView(), name).getAbsolutePath());
                for (int i = 0; i < AppState.popups.size(); i++) {
                    System.out.println("  popup: " + Screens.screenshot(AppState.popups.get(i).getContentView().getRootView(), name + "-popup" + (i + 1)).getAbsolutePath());
                }
            }
        } finally {
            if (server != null) {
                server.close();
            }
        }
    }

    private void run(String step) throws Exception {
        System.out.println("-- " + step);
        String[] parts = step.split(":", 2);
        Activity top = screens.peek();
        switch (parts[0]) {
            case "tap":
                Screens.tap(find(top, parts[1]));
                break;
            case "seek":
                String[] bar = parts[1].split(":");
                ((SeekBar) top.findViewById(top.getResources().getIdentifier(bar[0], "id", top.getPackageName())))
                        .setProgress(Integer.parseInt(bar[1]));
                break;
            case "slide": {
                // A finger down on the slider's track at FRACTION of its width, then up.
                String[] at = parts[1].split(":");
                View slider = top.findViewById(top.getResources().getIdentifier(at[0], "id", top.getPackageName()));
                float x = slider.getWidth() * Float.parseFloat(at[1]);
                float y = slider.getHeight() * 0.7f;
                long now = SystemClock.uptimeMillis();
                slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
                Screens.frames(slider.getRootView(), 30);
                break;
            }
            case "back":
                top.onBackPressed();
                break;
            case "pick":
                // The system picker's answer to the last request: the file's URI, or cancelled when none is given.
                shadowOf(top).receiveResult(lastRequest.intent, parts[1].isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        parts[1].isEmpty() ? null : new Intent().setData(android.net.Uri.fromFile(new File(parts[1]))));
                Screens.frames(top.getWindow().getDecorView(), 30);
                break;
            case "wait":
                Screens.await(() -> false);
                break;
            case "time":
                // MS milliseconds of device time, in frames.
                Screens.frames(top.getWindow().getDecorView(), Integer.parseInt(parts[1]) / 16);
                System.out.println("  shown screens: " + fragments(top));
                Fragment preview = ((FragmentActivity) top).getSupportFragmentManager().findFragmentByTag("showPreviewFrag");
                if (preview != null && preview.isVisible()) {
                    List<String> drawn = new ArrayList<>();
                    for (GpuStandIn.Draw d : Screens.lastFrame) {
                        drawn.add(Wallpapers.textureName(d.texture) + ": " + d.count / 6 + " sprites");
                    }
                    System.out.println("  preview of " + AppState.getCurrentPhotoId() + ": " + PreviewTest.state(preview) + ", last frame drew " + drawn);
                }
                break;
            case "open":
                open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), parts[1])), false);
                return;
            case "frames":
                for (int i = 1; i <= Integer.parseInt(parts[1]); i++) {
                    List<String> drawn = wallpaper.frame();
                    System.out.println("  frame " + i + (wallpaper.service instanceof LwLauncher ? " " + wallpaper.field("state") : "") + ": " + drawn);
                }
                System.out.println("  settings: " + (wallpaper.service instanceof LwLauncher ? Wallpapers.lwSettings() : Wallpapers.settings() + ", music playing: " + Wallpapers.musicPlaying()));
                break;
            case "size":
                String[] wh = parts[1].split("x");
                wallpaper.surface(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
                break;
            case "wallpaper":
                settings().getItemIdPref().set(Integer.parseInt(parts[1]));
                break;
            case "photo": {
                String name = settings().getItemIdPref().get() + ".png";
                Files.copy(Paths.get(parts[1]), new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                settings().getChosenPhotoPref().set(name);
                break;
            }
            case "intensity":
                // As the settings screen's intensity bar does for the chosen wallpaper.
                settings().getIntensityPref().set(Float.parseFloat(parts[1]), settings().getItemIdPref().get());
                Arrays.fill(AppState.Companion.getRefreshFlags(), true);
                break;
            case "sound":
                settings().getSoundPref().set(parts[1].equals("on"));
                AppState.Companion.setSoundChanged(true);
                break;
            case "doubletap":
                wallpaper.tap();
                wallpaper.tap();
                wallpaper.frame();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        follow();
    }

    /** Prints what the step led to: a toast, a started activity (ours are opened), a closed screen. */
    private void follow() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        for (android.widget.PopupWindow popup : AppState.popups) {
            System.out.println("  popup: " + Screens.visibleViews(popup.getContentView()));
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + Screens.visibleViews(dialog.getWindow().getDecorView()));
        }
        Activity top = screens.peek();
        ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
        if (forResult != null) {
            lastRequest = forResult;
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        boolean changed = false;
        if (started != null) {
            System.out.println("  started: " + Screens.describe(started));
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(started, forResult != null && forResult.requestCode >= 0);
            }
        }
        while (screens.peek() != null && screens.peek().isFinishing()) {
            Activity done = screens.pop();
            int code = shadowOf(done).getResultCode();
            System.out.println("  closed " + done.getClass().getSimpleName() + " with result " + code);
            Intent request = startedForResult.remove(done);
            if (screens.peek() != null && request != null) {
                shadowOf(screens.peek()).receiveResult(request, code, shadowOf(done).getResultIntent());
                shadowOf(Looper.getMainLooper()).idle();
            }
            changed = true;
        }
        if (changed && screens.peek() != null && !screens.peek().isFinishing()) {
            show(screens.peek());
        }
        if (screens.peek() != null && screens.peek().getClass().getSimpleName().equals("Settings")) {
            List<String> shown = new ArrayList<>();
            for (String line : Screens.visibleViews(screens.peek().getWindow().getDecorView())) {
                shown.add(line.substring(0, line.indexOf(' ')));
            }
            System.out.println("  shown: " + shown);
            System.out.println("  stored: " + storedSettings(AppState.Companion.getItemId()));
        }
        Fragment preview = screens.peek() instanceof FragmentActivity
                ? ((FragmentActivity) screens.peek()).getSupportFragmentManager().findFragmentByTag("showPreviewFrag") : null;
        if (preview != null && preview.isVisible()) {
            System.out.println("  stored: " + storedSettings(AppState.getCurrentPhotoId()));
        }
    }

    /** What the settings screen or the preview stores for the item, as the effects read it. */
    private static String storedSettings(int id) {
        WallpaperSettings settings = settings();
        String snow = id < 10000
                ? "opacity " + settings.getOpacityPref().get(id) + ", velocity " + settings.getVelocityPref().get(id) + ", size "
                + settings.getSizePref().get(id) + ", intensity " + settings.getIntensityPref().get(id) + ", direction " + settings.getSnowDirPref().get(id)
                : "opacity " + settings.getOpacityMyWallPref().get() + ", velocity " + settings.getMyWallVelocityPref().get() + ", size "
                + settings.getMyWallSizePref().get() + ", intensity " + settings.getIntensityMyWallPref().get() + ", direction " + settings.getSnowDirMyWallPref().get();
        return "item " + id + ": sound " + settings.getSoundPref().get() + " melody " + settings.getMelodyPref().get(id) + ", " + snow
                + ", window lights " + settings.getLightsWindowsPref().get(id) + "; refresh flags " + Arrays.toString(AppState.Companion.getRefreshFlags())
                + ", window flags " + Arrays.toString(AppState.Companion.getWindowsFlags()) + ", sound changed " + AppState.Companion.isSoundChanged();
    }

    /** The view of that id in the newest open popup that has one, else in the activity. */
    private static View find(Activity top, String name) {
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        for (int i = AppState.popups.size() - 1; i >= 0; i--) {
            View v = AppState.popups.get(i).getContentView().findViewById(id);
            if (v != null) {
                // Drawn first, as a shown popup is, so its controls take touches.
                Screens.frames(v.getRootView(), 2);
                return v;
            }
        }
        return top.findViewById(id);
    }

    /** The tags of the shown fragments of a launcher activity. */
    private static List<String> fragments(Activity activity) {
        List<String> tags = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) tags.add(f.getTag());
            }
        }
        return tags;
    }

    private static WallpaperSettings settings() {
        return WallpaperSettings.Companion.get(RuntimeEnvironment.getApplication());
    }

    private void open(Intent intent, boolean forResult) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (forResult) {
            startedForResult.put(activity, intent);
        }
        screens.push(activity);
        shadowOf(Looper.getMainLooper()).idle();
        show(activity);
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        for (String line : Screens.visibleViews(activity.getWindow().getDecorView())) {
            System.out.println("  " + line);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("  screenshot: " + Screens.screenshot(root, name).getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
