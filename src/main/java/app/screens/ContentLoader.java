package app.screens;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a whole text file from the app's assets or from a folder of its files. Each read returns
 * null when the file is missing or cannot be read.
 */
public final class ContentLoader {

    public String readAsset(Context c, String path) {
        try (InputStream in = c.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public String readFile(Context c, String folder, String name) {
        File file = new File(new File(c.getFilesDir(), folder), name);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
