package pl.zenteno.android.mojaciaza;

import java.io.File;

/**
 * {@link FileSource} that never provides a file and ignores results.
 */
public class EmptyFileSource implements FileSource {

    @Override
    public File getFile(Request request) {
        // Callers must handle null, since no file is ever returned.
        return null;
    }

    /**
     * Results are dropped.
     */
    @Override
    public void onResult(Request request, FileCallback fileCallback) {
    }
}
