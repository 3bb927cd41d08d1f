/*
 * Reads and writes small UTF-8 text files addressed by folder and file name. A failed read turns
 * into empty text, while a failed write is thrown as an exception.
 */
package app.sdk.core.feature.files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small text files in a folder.
 */
public class FileStore {

    public static boolean exists(String dir, String name) {
        return new File(dir, name).isFile();
    }

    /**
     * The file's text, or "" when it can't be read.
     */
    public static String read(String dir, String name) {
        // Any read error, a missing file included, yields "", so an empty file and an absent one
        // look alike here; exists tells them apart.
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void write(String dir, String name, String text) throws IOException {
        File folder = new File(dir);
        // An existing folder skips mkdirs; mkdirs also creates missing parents, and a false result
        // means the folder could not be made.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Files.write creates the file, or truncates an existing one, before writing.
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
