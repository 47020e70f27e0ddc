package app.screens;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Restores wallpaper files in the app's files folder from the copies bundled in assets under the
 * same path. Each ensure call returns the file, or null when it is missing and no bundled copy
 * exists.
 */
public final class AssetCopier {

    /** As ensureFile; the texture's wallpaper type is not needed to find the bundled copy. */
    public File ensureTexture(Context c, String path, int type) {
        return ensureFile(c, path);
    }

    public File ensureFile(Context c, String path) {
        File file = new File(c.getFilesDir(), path);
        if (file.isFile()) {
            return file;
        }
        try {
            copy(c, path, file);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies every file of the asset folder src into the files folder dst. */
    public void copyFolder(Context c, String src, String dst) throws IOException {
        String[] names = c.getAssets().list(src);
        if (names == null) {
            return;
        }
        for (String name : names) {
            copy(c, src + "/" + name, new File(new File(c.getFilesDir(), dst), name));
        }
    }

    private static void copy(Context c, String asset, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (InputStream in = c.getAssets().open(asset); OutputStream out = new FileOutputStream(to)) {
            in.transferTo(out);
        }
    }
}
