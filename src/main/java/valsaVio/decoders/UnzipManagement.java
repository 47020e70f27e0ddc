package valsaVio.decoders;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.jvm.functions.Function0;

/**
 * Unzips a downloaded wallpaper file into the files folder that Decrypt and TextureAtlasLoader
 * read: "lw/mfiles" for the live wallpaper, "sp/mfiles" for the preview.
 */
public final class UnzipManagement {
    private UnzipManagement() {
    }

    private static class Unzip extends ContextWrapper {
        private final String folder;

        Unzip(Context c, String folder) {
            super(c);
            this.folder = folder;
        }

        /**
         * Extracts every entry of the zip (both orientations, whatever isLand is); onError runs
         * when the file cannot be read.
         */
        public void unzip(String zipPath, boolean isLand, Function0<?> onError) {
            File target = new File(getFilesDir(), folder + File.separator + "mfiles");
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File out = new File(target, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    try (OutputStream o = new FileOutputStream(out)) {
                        zip.transferTo(o);
                    }
                }
            } catch (IOException e) {
                onError.invoke();
            }
        }

        /** Records whether the unzipped set has been loaded since it was unzipped. */
        public void setConsumed(boolean consumed) {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(folder + "Consumed", consumed).apply();
        }
    }

    public static final class UnzipLW extends Unzip {
        public UnzipLW(Context c) {
            super(c, "lw");
        }
    }

    public static final class UnzipSP extends Unzip {
        public UnzipSP(Context c) {
            super(c, "sp");
        }
    }
}
