/*
 * Reads the saved picture file names from the wallpaper settings and drops names whose files no
 * longer exist in the app files directory. It writes the shorter list back and returns the numbers
 * taken from the remaining names.
 */
package app.screens;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class SavedPhotoLister {
    public final List<Integer> listSavedPhotoIds(Context c) {
        final WallpaperSettings settings = WallpaperSettings.Companion.get(c.getApplicationContext());
        final String[] separators = new String[]{", "};
        final Iterable parts = StringsKt.split(settings.getFilesListPref().get(), separators, false, 0);
        final Collection nonBlank = (Collection) (new ArrayList());


        // Blank pieces are skipped, so an empty setting yields no names rather than one empty
        // name.
        for (Object element : parts) {
            if (!StringsKt.isBlank((String) element)) {
                nonBlank.add(element);
            }
        }

        List oldIds = CollectionsKt.toMutableList(nonBlank);
        final int beforeClean;
        beforeClean = oldIds.size();
        // Names whose files are gone are dropped and the cleaned list is stored again
        CollectionsKt.removeAll(oldIds, (Function1<Object, Boolean>) photoName -> !new File(c.getFilesDir(), (String) photoName).exists());
        boolean needClean = (oldIds.size() != beforeClean);
        if (needClean) {
            // Example: a stored 12.png, 7.png with 7.png missing is rewritten as 12.png.
            settings.getFilesListPref().set(CollectionsKt.joinToString(oldIds, ", ", "", "", -1, "...", null));
        }

        Iterable names = (Iterable) oldIds;
        Collection ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(names, 10));
        for (String name : (Iterable<String>) names) {
            // A name that is not digits once .png is removed makes parseInt throw
            // NumberFormatException.
            ids.add(Integer.parseInt(StringsKt.removeSuffix(name, ".png")));
        }
        return CollectionsKt.toList(ids);
    }
}
