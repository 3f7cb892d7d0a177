package app.files;

import java.util.ArrayList;

/**
 * The row processor for a stream; it filters exactly as FilterRowProcessor does for a File.
 */
public final class ExtractRowProcessor extends FilterRowProcessor {
    public ExtractRowProcessor(CsvLoader.CsvFilterTask task, ArrayList<String[]> rows) {
        super(task, rows);
    }
}
