package app.screens;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elsalin.snow.R;

import photopicker.GalleryLaunchFragment;
import photopicker.ImagePickerFragment;

import app.photo.preview.PreviewFragment;

import fragments.LimboFragment;
import fragments.MainScreenFragment;
import fragments.NoInternetFragment;
import fragments.SplashFragment;
import fragments.WaitScreenFragment;

/**
 * Single shared instance; the current screen tag and the navigation flag are static, so every
 * activity using it sees the same values.
 */
public final class ScreenNavigator {

    public static final ScreenNavigator instance = new ScreenNavigator();
    /**
     * Starts as "splashScreen". The swap and open methods here never change it; callers record
     * screen changes through setCurrentScreen.
     */
    private static String currentScreen = "splashScreen";
    private static boolean canNavigate = false;

    private ScreenNavigator() {
    }

    public final String getCurrentScreen() { return currentScreen; }

    public final boolean getCanNavigate() { return canNavigate; }

    /**
     * When no fragment is tagged newScreen yet, a new one is built from the tag and added under
     * that same tag, so later lookups find it. When oldScreen has no fragment, only the new screen
     * is affected.
     */
    public final void swapScreen(FragmentActivity a, String newScreen, String oldScreen) {
        try {
            Fragment newFrag = a.getSupportFragmentManager().findFragmentByTag(newScreen);
            Fragment oldFrag = a.getSupportFragmentManager().findFragmentByTag(oldScreen);

            if (newFrag == null) {
                FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

                transaction.p(true);
                transaction.b(R.id.fragment_container_view, ScreenNavigator.instance.createFragment(newScreen), newScreen);
                if (oldFrag != null) transaction.l(oldFrag);
                transaction.g();
            } else {
                FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

                transaction.p(true);

                transaction.q(newFrag);
                if (oldFrag != null) transaction.l(oldFrag);

                transaction.g();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same steps as swapScreen; the two differ only in the call made on the old fragment.
     */
    public final void swapScreenDetach(FragmentActivity a, String newScreen, String oldScreen) {
        try {
            Fragment newFrag = a.getSupportFragmentManager().findFragmentByTag(newScreen);
            Fragment oldFrag = a.getSupportFragmentManager().findFragmentByTag(oldScreen);

            if (newFrag == null) {
                FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

                transaction.p(true);
                transaction.b(R.id.fragment_container_view, ScreenNavigator.instance.createFragment(newScreen), newScreen);
                if (oldFrag != null) transaction.m(oldFrag);
                transaction.g();
            } else {
                FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

                transaction.p(true);

                transaction.q(newFrag);
                if (oldFrag != null) transaction.m(oldFrag);

                transaction.g();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A new fragment is created every time, even if one with this tag already exists.
     */
    public final void openScreen(FragmentActivity a, String newScreen) {
        try {
            FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

            transaction.p(true);
            transaction.o(R.id.fragment_container_view, ScreenNavigator.instance.createFragment(newScreen), newScreen);
            transaction.g();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same as openScreen except for the final call on the transaction.
     */
    public final void openScreenNow(FragmentActivity a, String newScreen) {
        try {
            FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

            transaction.p(true);
            transaction.o(R.id.fragment_container_view, ScreenNavigator.instance.createFragment(newScreen), newScreen);
            transaction.i();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Unknown tags fall back to the preview screen
    private Fragment createFragment(String screen) {
        // Tags must match exactly the ones used with findFragmentByTag. A misspelled tag still
        // gets a PreviewFragment, registered under the misspelled tag.
        return switch (screen) {
            case "photoCropperFrag" -> new ImagePickerFragment();
            case "showPreviewFrag" -> new PreviewFragment();
            case "galleryLaunch" -> new GalleryLaunchFragment();
            case "mainScreenFrag" -> new MainScreenFragment();
            case "limboFrag" -> new LimboFragment();
            case "noInternetFrag" -> new NoInternetFragment();
            case "waitScreenFrag" -> new WaitScreenFragment();
            case "splashScreen" -> new SplashFragment();
            default -> new PreviewFragment();

        };
    }

    public final void setCurrentScreen(String string) {
        currentScreen = string;
    }

    public final void setCanNavigate(boolean b) {
        canNavigate = b;
    }
}
