package billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MediaStoreUtils {

    /** Tells the media scanner of a renamed file. */
    public static void update(Context context, String uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(uri)));
    }
}
