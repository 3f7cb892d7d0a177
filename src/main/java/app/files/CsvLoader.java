/*
 * Loads a CSV source on a background AsyncTask and hands the parsed rows to CsvFileViewerActivity.
 * CsvFilterTask parses through a row processor, can narrow rows by per-column filter text and
 * collects SearchHit entries; CsvExtractTask parses every row with no filtering. Each task opens a
 * progress dialog in onPreExecute, posts percent updates from the worker thread while copying
 * rows, then in onPostExecute hides the dialog, reports a parse failure and calls showRows. Rows
 * travel from the worker to the UI step through the task's fields; the AsyncTask result only
 * carries an error message.
 */
package app.files;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.univocity.parsers.common.TextParsingException;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;

import csv.file.reader.CsvFileViewerActivity;
import csv.file.reader.R;
import model.SearchHit;
import progress.HideProgress;
import progress.ProgressUpdate;
import progress.ShowProgress;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class CsvLoader {

    /**
     * The path is read as a filesystem path when StorageCheck.usesFilePaths() is true, otherwise
     * as a content Uri string opened through the activity's ContentResolver; either way the same
     * filter task runs on the thread pool executor.
     */
    public static void openCsvFile(CsvFileViewerActivity act, String path, String searchedName, String encoding, String[] columnConfig) {
        if (StorageCheck.usesFilePaths()) {
            File csvFile = new File(path);
            new CsvFilterTask(act, csvFile, searchedName, encoding, columnConfig).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            InputStream is;
            try {
                Uri uri = Uri.parse(path);
                is = act.getContentResolver().openInputStream(uri);
                // The stream is opened on the calling thread before the task starts, so a bad Uri
                // is reported at once by the catch below rather than from doInBackground.
                new CsvFilterTask(act, is, searchedName, encoding, columnConfig).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                // If opening the stream fails, no task starts and no progress is shown; the user
                // is told that the file could not be read.
                e.printStackTrace();
                MessageUtils.showMessage(act, act.getString(R.string.prompt_csv_read_fail));
            }
        }
    }

    /**
     * Unlike the other entry points, execute() queues the task on AsyncTask's default serial
     * executor, so it waits behind any other task started the same way.
     */
    public static void filterCsvStream(CsvFileViewerActivity act, InputStream is, String searchedName, String encoding, String[] columnConfig) {
        new CsvFilterTask(act, is, searchedName, encoding, columnConfig).execute();
    }


    public static void extractCsvStream(CsvFileViewerActivity act, InputStream is) {
        new CsvExtractTask(act, is).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fields are public and the task passes itself to its row processor: rows holds the final
     * result, searchResults the hits, progress the last percent posted, and rowOffset the row
     * index that filterRow stamps on each hit but this class never changes.
     */
    public static final class CsvFilterTask extends AsyncTask<String, Void, String> {

        public CsvFileViewerActivity activity = null;

        public File file = null;
        public InputStream stream = null;
        public ArrayList<List<String>> rows = new ArrayList<>();
        public ArrayList<SearchHit> searchResults = new ArrayList<>();
        public String searchTerm = null;
        public int progress = 0;
        public int rowOffset = 0;
        public String encoding;
        public String[] filterColumns;

        /**
         * A blank or null search term leaves searchTerm null, which turns off hit collection in
         * filterRow; "  " disables search, while " ab " is kept untrimmed, spaces included.
         */
        public CsvFilterTask(CsvFileViewerActivity act, File csvFile, String searchedTerm, String encoding, String[] filterColumns) {
            this.activity = act;
            this.file = csvFile;
            this.encoding = encoding;
            this.filterColumns = filterColumns;
            if (!(searchedTerm == null || searchedTerm.trim().isEmpty())) {
                this.searchTerm = searchedTerm;
            }
        }

        public CsvFilterTask(CsvFileViewerActivity act, InputStream csvStream, String searchedTerm, String encoding, String[] filterColumns) {
            this.activity = act;
            this.stream = csvStream;
            this.encoding = encoding;
            this.filterColumns = filterColumns;
            if (!(searchedTerm == null || searchedTerm.trim().isEmpty())) {
                this.searchTerm = searchedTerm;
            }
        }

        // Returns the row as strings if every non-blank cell contains its column's filter, else null
        public static String[] filterRow(CsvFilterTask task, Object[] rowArray, String[] filterColumns) {
            // Each cell becomes a String, and a null cell becomes five spaces, so it counts as
            // blank below and is neither searched nor filtered.
            String[] rowResults = new String[rowArray.length];
            for (int i = 0; i < rowArray.length; i++) {
                if (rowArray[i] == null) {
                    rowResults[i] = "     ";
                } else {
                    rowResults[i] = String.valueOf(rowArray[i]);
                }
            }
            SearchHit searchHit = null;
            // A null filterColumns, or a row whose width differs from it, rejects the row
            // outright, so ragged rows never reach filtered output.
            if (filterColumns != null && rowResults.length == filterColumns.length) {
                for (int i = 0; i < filterColumns.length; i++) {
                    // Example: cells ["Alice", null, "Paris"], filters ["AL", "x", "par"], search
                    // "par". Cell 0 "alice" holds "al"; cell 1 is blank, so its filter "x" is
                    // ignored; cell 2 "paris" holds "par" and records a hit at column 2; the row
                    // is returned.
                    if (!rowResults[i].trim().isEmpty()) {

                        // Cell, search and filter text are all lowercased with the default locale,
                        // making every match case-insensitive.
                        String columnLower = rowResults[i].toLowerCase(Locale.getDefault());

                        if (task.searchTerm != null) {
                            if (columnLower.contains(task.searchTerm.toLowerCase(Locale.getDefault()))) {
                                // A later matching cell replaces an earlier hit, so each row
                                // yields at most one SearchHit, for the rightmost matching column.
                                searchHit = new SearchHit();
                                searchHit.column = i;
                                searchHit.row = task.rowOffset;

                            }
                        }

                        // The filter test follows the search test for the same cell, but a
                        // rejection returns before the hit is added, so rejected rows leave no
                        // hits.
                        if (!columnLower.contains(filterColumns[i].toLowerCase(Locale.getDefault())))
                            return null;
                    }
                }

                if (task.searchTerm != null && searchHit != null) {
                    task.searchResults.add(searchHit);
                }

                return rowResults;
            } else {
                return null;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // stream is null only when the File constructor was used; the file branch collects
            // through FilterRowProcessor and the stream branch through ExtractRowProcessor, each
            // given this task and listData.
            if (this.stream == null) {
                ArrayList<String[]> listData = new ArrayList<>();
                FilterRowProcessor filterRowProcessor = new FilterRowProcessor(this, listData);

                CsvParserSettings settings = new CsvParserSettings();
                settings.detectFormatAutomatically();
                // Limits allow up to 5120 columns and 65535 characters per cell; null and empty
                // cells both arrive as the empty string.
                settings.setMaxColumns(5 * 1024);
                settings.setMaxCharsPerColumn(64 * 1024 - 1);
                settings.setNullValue("");
                settings.setEmptyValue("");
                settings.getFormat().setComment('\0'); // disable process comments
                settings.setProcessor(filterRowProcessor);

                CsvParser parser = new CsvParser(settings);
                try {
                    // parse hands each parsed row to the processor set above, and afterwards
                    // listData holds whatever the processor kept. A TextParsingException ends the
                    // task with the failure message and rows still empty.
                    parser.parse(file, encoding);
                } catch (TextParsingException e) {
                    e.printStackTrace();
                    return activity.getString(R.string.prompt_csv_read_fail);
                }

                int size = listData.size();
                for (int i = 0; i < listData.size(); i++) {
                    // Each row is copied into its own ArrayList, so the display gets mutable lists
                    // rather than fixed-size array views.
                    rows.add(new ArrayList<>(Arrays.asList(listData.get(i))));

                    // The loop only runs when size is positive, so this never divides by zero. An
                    // update is posted only when the percent beats the last posted value by more
                    // than 5: with 200 rows the first post is 6 at row 12, the next 12 at row 24.
                    int percent = (i + 1) * 100 / size;
                    if (percent - progress > 5) {
                        // The update goes through runOnUiThread because doInBackground runs on a
                        // worker thread.
                        activity.runOnUiThread(new ProgressUpdate(activity, percent));
                        progress = percent;
                    }
                }
            } else {
                ArrayList<String[]> listData = new ArrayList<>();
                ExtractRowProcessor extractRowProcessor = new ExtractRowProcessor(this, listData);
                CsvParserSettings settings = new CsvParserSettings();
                settings.detectFormatAutomatically();
                settings.setMaxColumns(5 * 1024);
                settings.setMaxCharsPerColumn(64 * 1024 - 1);
                settings.setNullValue("");
                settings.setEmptyValue("");
                settings.getFormat().setComment('\0'); // disable process comments
                settings.setProcessor(extractRowProcessor);

                CsvParser parser = new CsvParser(settings);
                try {
                    parser.parse(this.stream, encoding);
                } catch (TextParsingException e) {
                    e.printStackTrace();
                    return activity.getString(R.string.prompt_csv_read_fail);
                }

                int size = listData.size();
                for (int i = 0; i < listData.size(); i++) {
                    rows.add(new ArrayList<>(Arrays.asList(listData.get(i))));

                    int percent = (i + 1) * 100 / size;
                    if (percent - progress > 5) {
                        activity.runOnUiThread(new ProgressUpdate(activity, percent));
                        progress = percent;
                    }
                }
            }

            // Rows and hits are passed on through fields; the result is the message for input
            // that the parser refuses, else null.
            return null;
        }

        @Override
        protected void onPostExecute(String dataResult) {
            super.onPostExecute(dataResult);
            // onPostExecute already runs on the UI thread, so runOnUiThread runs HideProgress at
            // once.
            activity.runOnUiThread(new HideProgress(activity));
            if (dataResult != null)
                MessageUtils.showMessage(activity, dataResult);
            // Rows are shown even after a parse failure, when the list is empty; this task passes
            // false to showRows, while CsvExtractTask passes true.
            activity.showRows(rows, false);
            // Search results reach the activity only while its searchActive flag is set; the
            // counter starts at "1 Of N", for example "1 Of 3" for three hits.
            if (activity.searchActive) {
                activity.searchHits = searchResults;

                LinearLayout searchDisplay = activity.findViewById(R.id.search_display);
                searchDisplay.setVisibility(View.VISIBLE);


                if (searchResults.size() > 0) {
                    TextView searchResultText = activity.findViewById(R.id.search_result_text);

                    StringBuilder builder = new StringBuilder();
                    builder.append("1 Of ");
                    builder.append(searchResults.size());

                    searchResultText.setText(builder.toString());

                } else {
                    TextView searchResultText = activity.findViewById(R.id.search_result_text);
                    searchResultText.setText(activity.getText(R.string.prompt_no_result));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before doInBackground, so the dialog is up before any
            // progress update is posted.
            activity.runOnUiThread(new ShowProgress(activity, activity.getString(R.string.prompt_filtering_csv), AlertDialog.THEME_HOLO_DARK));
        }
    }

    /**
     * Reads every row into memory with parseAll and displays them all, with no filter or search;
     * the File or stream source is chosen by which constructor is used.
     */
    public static final class CsvExtractTask extends AsyncTask<String, Void, String> {

        public CsvFileViewerActivity activity = null;

        public File file = null;
        public InputStream stream = null;
        public ArrayList<List<String>> rows = new ArrayList<>();
        public int progress = 0;

        public CsvExtractTask(CsvFileViewerActivity act, File csvFile) {
            this.activity = act;
            this.file = csvFile;
        }

        public CsvExtractTask(CsvFileViewerActivity act, InputStream csvStream) {
            this.activity = act;
            this.stream = csvStream;
        }

        @Override
        protected String doInBackground(String... params) {
            if (this.stream == null) {
                // Settings match CsvFilterTask except that no processor is set, so parseAll
                // returns the rows directly, and no encoding is passed.
                CsvParserSettings settings = new CsvParserSettings();
                settings.detectFormatAutomatically();
                settings.setMaxColumns(5 * 1024);
                settings.setMaxCharsPerColumn(64 * 1024 - 1);
                settings.setNullValue("");
                settings.setEmptyValue("");
                settings.getFormat().setComment('\0'); // disable process comments

                CsvParser parser = new CsvParser(settings);
                List<String[]> allRows;
                try {
                    allRows = parser.parseAll(this.file);
                } catch (TextParsingException e) {
                    e.printStackTrace();
                    return activity.getString(R.string.prompt_csv_read_fail);
                }
                int size = allRows.size();
                for (int i = 0; i < allRows.size(); i++) {
                    rows.add(new ArrayList<>(Arrays.asList(allRows.get(i))));
                    int percent = (i + 1) * 100 / size;

                    if (percent - progress > 5) {
                        activity.runOnUiThread(new ProgressUpdate(activity, percent));
                        progress = percent;
                    }
                }
            } else {
                CsvParserSettings settings = new CsvParserSettings();
                settings.detectFormatAutomatically();
                settings.setMaxColumns(5 * 1024);
                settings.setMaxCharsPerColumn(64 * 1024 - 1);
                settings.setNullValue("");
                settings.setEmptyValue("");
                settings.getFormat().setComment('\0'); // disable process comments

                CsvParser parser = new CsvParser(settings);
                List<String[]> allRows;
                try {
                    // A TextParsingException from the stream ends the task with the failure
                    // message and no rows.
                    allRows = parser.parseAll(this.stream);
                } catch (TextParsingException e) {
                    e.printStackTrace();
                    return activity.getString(R.string.prompt_csv_read_fail);
                }
                int size = allRows.size();
                for (int i = 0; i < allRows.size(); i++) {
                    rows.add(new ArrayList<>(Arrays.asList(allRows.get(i))));
                    int percent = (i + 1) * 100 / size;

                    if (percent - progress > 5) {
                        activity.runOnUiThread(new ProgressUpdate(activity, percent));
                        progress = percent;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String dataResult) {
            super.onPostExecute(dataResult);
            activity.runOnUiThread(new HideProgress(activity));
            if (dataResult != null)
                MessageUtils.showMessage(activity, dataResult);
            activity.showRows(rows, true);
        }

        @Override
        protected void onPreExecute() {
            activity.runOnUiThread(new ShowProgress(activity, activity.getString(R.string.prompt_extracting_csv), AlertDialog.THEME_HOLO_DARK));
        }
    }
}
