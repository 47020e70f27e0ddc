package app.screens;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import s9.l_2;

public final class SavedPhotoLister {
    /**
     * Saved names are kept as one string joined by ", ". The returned ids keep the stored order.
     */
    public final List listSavedPhotoIds(Context c) {
        final WallpaperSettings icrop = (WallpaperSettings) WallpaperSettings.Companion.getInstance(c.getApplicationContext());
        final String[] separators = new String[]{", "};
        final Iterable parts = (Iterable) ca.m_2.s0((CharSequence) icrop.getSavedPhotoNames().get(), separators, false, 0, 6, (Object) null);
        final Collection nonBlank = (Collection) (new ArrayList());


        for (Object element : parts) {
            if (!ca.m_2.u((String) element)) {
                nonBlank.add(element);
            }
        }

        List oldIds = h9.p_2.q0(nonBlank);
        final int beforeClean;
        beforeClean = oldIds.size();
        // Names whose files are gone are dropped and the cleaned list is stored again
        h9.p_2.D(oldIds, (l_2) photoName -> !new File(c.getFilesDir(), (String) photoName).exists());
        boolean needClean = (oldIds.size() != beforeClean);
        // Storage is written only when at least one name was dropped.
        if (needClean) {
            icrop.getSavedPhotoNames().set(h9.p_2.V((Iterable) oldIds, (CharSequence) null, (CharSequence) null, (CharSequence) null, 0, (CharSequence) null, (l_2) null, 63, (Object) null));
        }

        Iterable names = (Iterable) oldIds;
        Collection ids = new ArrayList<>(h9.p_2.t(names, 10));
        for (String name : (Iterable<String>) names) {
            // Integer.parseInt throws NumberFormatException if a name does not reduce to a decimal
            // int, so a single bad entry fails the whole call.
            ids.add(Integer.parseInt(ca.m_2.m0(name, ".png")));
        }
        return h9.p_2.n0(ids);
    }
}
