package app.files;

import android.os.Build;

/**
 * Below Android 10 the app reads files by path; from Android 10 on, through document URIs.
 */
public final class StorageCheck {
    public static boolean usesFilePaths() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
