/*
 * Switches the fragment shown in the activity's fragment container, keyed by screen tags, and
 * keeps the current screen tag and a navigation flag as static state. The swap methods reuse a
 * fragment already registered under the new tag or create one through createFragment, then either
 * hide or remove the old one; the open methods replace the whole container. None of these methods
 * updates currentScreen, so callers set it themselves. Every transaction catches
 * IllegalStateException, prints it and records it with Crashlytics instead of rethrowing.
 */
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

public final class ScreenNavigator {

    public static final ScreenNavigator instance = new ScreenNavigator();
    private static String currentScreen = "splashScreen";
    /**
     * Read by NavigationController before it posts or runs the focus-regain swap; false until
     * setCanNavigate is called.
     */
    private static boolean canNavigate = false;

    private ScreenNavigator() {
    }

    public static String getCurrentScreen() { return currentScreen; }

    public static boolean getCanNavigate() { return canNavigate; }

    public static void swapScreen(FragmentActivity a, String newScreen, String oldScreen) {
        try {
            Fragment newFrag = a.getSupportFragmentManager().findFragmentByTag(newScreen);
            Fragment oldFrag = a.getSupportFragmentManager().findFragmentByTag(oldScreen);

            // A missing fragment is created and added under its tag so a later lookup by the same
            // tag finds it.
            if (newFrag == null) {
                FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

                // Reordering lets the manager optimise the add and hide within this one
                // transaction.
                transaction.setReorderingAllowed(true);
                transaction.add(R.id.fragment_container_view, ScreenNavigator.instance.createFragment(newScreen), newScreen);
                // Hiding keeps the old fragment and its state in the manager, so swapping back
                // shows that same instance.
                if (oldFrag != null) transaction.hide(oldFrag);
                transaction.commit();
            } else {
                FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

                transaction.setReorderingAllowed(true);

                transaction.show(newFrag);
                if (oldFrag != null) transaction.hide(oldFrag);

                transaction.commit();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void swapScreenDetach(FragmentActivity a, String newScreen, String oldScreen) {
        try {
            Fragment newFrag = a.getSupportFragmentManager().findFragmentByTag(newScreen);
            Fragment oldFrag = a.getSupportFragmentManager().findFragmentByTag(oldScreen);

            if (newFrag == null) {
                FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

                transaction.setReorderingAllowed(true);
                transaction.add(R.id.fragment_container_view, ScreenNavigator.instance.createFragment(newScreen), newScreen);
                // Unlike swapScreen the old fragment is removed, so returning to its tag later
                // builds a new instance.
                if (oldFrag != null) transaction.remove(oldFrag);
                transaction.commit();
            } else {
                FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

                transaction.setReorderingAllowed(true);

                transaction.show(newFrag);
                if (oldFrag != null) transaction.remove(oldFrag);

                transaction.commit();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void openScreen(FragmentActivity a, String newScreen) {
        try {
            FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

            transaction.setReorderingAllowed(true);
            // Replace removes every fragment in the container, hidden ones included, before adding
            // the new one; commit runs the transaction asynchronously on the main thread.
            transaction.replace(R.id.fragment_container_view, ScreenNavigator.instance.createFragment(newScreen), newScreen);
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void openScreenNow(FragmentActivity a, String newScreen) {
        try {
            FragmentTransaction transaction = a.getSupportFragmentManager().beginTransaction();

            transaction.setReorderingAllowed(true);
            transaction.replace(R.id.fragment_container_view, ScreenNavigator.instance.createFragment(newScreen), newScreen);
            // commitNow runs the transaction at once, so the new fragment is in place when this
            // returns.
            transaction.commitNow();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Unknown tags fall back to the preview screen
    private Fragment createFragment(String screen) {
        // A new instance is built on every call; screens kept for reuse are looked up by tag in
        // the swap methods instead.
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

    public static void setCurrentScreen(String screen) {
        currentScreen = screen;
    }

    public static void setCanNavigate(boolean canNavigate) {
        ScreenNavigator.canNavigate = canNavigate;
    }
}
