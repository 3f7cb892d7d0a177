package app.files;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store's search for an app that views files of the given extension.
 */
public final class OpenStoreListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String extension;

    public OpenStoreListener(Activity activity, String extension) {
        this.activity = activity;
        this.extension = extension;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + extension)));
        dialog.dismiss();
    }
}
