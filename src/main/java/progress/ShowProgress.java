package progress;

import android.app.ProgressDialog;

import csv.file.reader.CsvFileViewerActivity;

/**
 * Shows the activity's progress dialog with a message, in the given dialog theme.
 */
public final class ShowProgress implements Runnable {
    public final CsvFileViewerActivity activity;
    public final String message;
    public final int theme;

    public ShowProgress(CsvFileViewerActivity activity, String message, int theme) {
        this.activity = activity;
        this.message = message;
        this.theme = theme;
    }

    @Override
    public void run() {
        ProgressDialog dialog = new ProgressDialog(activity, theme);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        activity.progressDialog = dialog;
    }
}
