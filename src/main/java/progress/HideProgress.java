package progress;

import csv.file.reader.CsvFileViewerActivity;

/**
 * Dismisses the activity's progress dialog.
 */
public final class HideProgress implements Runnable {
    public final CsvFileViewerActivity activity;

    public HideProgress(CsvFileViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
