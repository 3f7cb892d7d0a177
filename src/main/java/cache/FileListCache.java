package cache;

import java.util.ArrayList;

/**
 * The listed files: paths in file-path mode, document URI strings in URI mode.
 */
public final class FileListCache {
    private static final FileListCache instance = new FileListCache();

    public final ArrayList<String> paths = new ArrayList<>();

    public static FileListCache getInstance() {
        return instance;
    }
}
