package app.files;

import com.univocity.parsers.common.ParsingContext;
import com.univocity.parsers.common.processor.AbstractRowProcessor;

import java.util.ArrayList;

/**
 * Hands each parsed row to CsvFilterTask.filterRow and keeps the rows it returns. Each kept row
 * counts one in the task's rowOffset, so a search hit's row is its index among the kept rows.
 */
public class FilterRowProcessor extends AbstractRowProcessor {
    public final CsvLoader.CsvFilterTask task;
    public final ArrayList<String[]> rows;

    public FilterRowProcessor(CsvLoader.CsvFilterTask task, ArrayList<String[]> rows) {
        this.task = task;
        this.rows = rows;
    }

    @Override
    public void rowProcessed(String[] row, ParsingContext context) {
        String[] kept = CsvLoader.CsvFilterTask.filterRow(task, row, task.filterColumns);
        if (kept != null) {
            rows.add(kept);
            task.rowOffset++;
        }
    }
}
