package progress;

import csv.file.reader.CsvFileViewerActivity;

/**
 * Sets the activity's progress dialog to a percent.
 */
public final class ProgressUpdate implements Runnable {
    public final CsvFileViewerActivity activity;
    public final int percent;

    public ProgressUpdate(CsvFileViewerActivity activity, int percent) {
        this.activity = activity;
        this.percent = percent;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null)
            activity.progressDialog.setProgress(percent);
    }
}
