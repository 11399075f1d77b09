package ch.beekeeper.sdk.core.utils;

import ch.beekeeper.sdk.core.util.Destroyable;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class that deletes associated files upon a destroy call.
 */
public class FileDestroyer implements Destroyable {

    private final Set<File> files = new HashSet<>();

    /**
     * Associates this instance of FileDestroyer with a file that needs to be deleted
     * upon the actual FileDestroyer's destroy call.
     *
     * @param file the file.
     * @return the same file for chaining.
     */
    public File own(File file) {
        // Adding the same file twice keeps one entry.
        files.add(file);
        return file;
    }

    @Override
    public void destroy() {
        // The result of delete is ignored; files that fail to delete are still forgotten by the
        // clear below.
        for (File file : files) {
            file.delete();
        }
        files.clear();
    }

}
