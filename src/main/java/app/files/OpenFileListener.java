/*
 * Dialog button handler that opens one file, given as a filesystem path or content Uri string, in
 * another app through an ACTION_VIEW intent. It builds a readable Uri, asks the package manager
 * whether any activity can handle it, and either starts that activity or shows a dialog offering a
 * store search for the file's extension. The clicked dialog is dismissed afterwards, whether or
 * not a viewer was found.
 */
package app.files;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import csv.file.reader.R;
import util.FileNameUtils;

import java.io.File;
import java.util.Locale;

public final class OpenFileListener implements DialogInterface.OnClickListener {
    public final String path;
    public final FileActionHost owner;

    public OpenFileListener(FileActionHost owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Activity activity = owner.activity;
        Uri uri = null;
        String extension = null;
        if (StorageCheck.usesFilePaths()) {
            // File paths are shared through the FileProvider authority built from the package name
            // plus ".grant.file.provider"; content Uris are used as they are, with the extension
            // taken from the document's display name.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".grant.file.provider", new File(this.path));
            extension = FileNameUtils.getExtension(this.path);
        } else {
            Uri fileUri = Uri.parse(this.path);
            DocumentFile documentFile = DocumentFile.fromSingleUri(activity, fileUri);
            uri = documentFile.getUri();
            extension = FileNameUtils.getExtension(documentFile.getName());
        }
        if (uri != null) {
            // Display file in Accordance with Mime Type
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type comes from the ContentResolver, and the read grant lets the receiving
            // app open a Uri it could not otherwise access.
            intent.setDataAndType(uri, activity.getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Checking for a matching activity first avoids the ActivityNotFoundException that
            // startActivity throws when nothing handles the intent.
            int cnt = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
            if(cnt > 0)
                activity.startActivity(intent);
            else {
                String text = activity.getString(R.string.prompt_can_not_play_file) + " ." + extension.toUpperCase(Locale.getDefault()) + " " + activity.getString(R.string.prompt_file_1) + "\n\n" + activity.getString(R.string.prompt_install_viewer) + " ." + extension.toUpperCase(Locale.getDefault()) + " " + activity.getString(R.string.prompt_file_2);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false)
                        .setMessage(activity.getString(R.string.app_name) + " " + text)
                        .setPositiveButton(activity.getString(R.string.go_to_store), new OpenStoreListener(activity, extension))
                        .setNegativeButton(activity.getString(R.string.cancel), new CancelListener());
                builder.create().show();
            }
        }
        dialog.dismiss();
    }
}
