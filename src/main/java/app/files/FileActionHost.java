package app.files;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import cache.FileListCache;
import csv.file.reader.HomeActivity;
import csv.file.reader.R;

/**
 * The action chooser of one file in the list: open it with another app, or rename it.
 */
public final class FileActionHost {
    public final HomeActivity activity;

    public FileActionHost(HomeActivity activity) {
        this.activity = activity;
    }

    public void show(final int position) {
        final String path = FileListCache.getInstance().paths.get(position);
        String[] actions = {activity.getString(R.string.open_with), activity.getString(R.string.rename)};
        new AlertDialog.Builder(activity)
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            new OpenFileListener(FileActionHost.this, path).onClick(dialog, which);
                        } else {
                            dialog.dismiss();
                            RenameDialog renameDialog = new RenameDialog(activity);
                            renameDialog.homeActivity = activity;
                            renameDialog.position = position;
                            renameDialog.showRenameDialog(path);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new CancelListener())
                .show();
    }
}
