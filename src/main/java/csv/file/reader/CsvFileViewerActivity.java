package csv.file.reader;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.files.CsvLoader;
import app.files.MessageUtils;
import app.files.StorageCheck;
import model.SearchHit;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one CSV file as a table, and its rows filtered by column and searched for a term.
 */
public class CsvFileViewerActivity extends AppCompatActivity {
    /** The file's path in file-path mode, its content URI string in URI mode. */
    public static final String EXTRA_PATH = "path";

    public boolean searchActive = false;
    public ArrayList<SearchHit> searchHits = new ArrayList<>();
    public ProgressDialog progressDialog;
    public String path;
    public List<String> header = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        path = getIntent().getStringExtra(EXTRA_PATH);
        if (StorageCheck.usesFilePaths()) {
            new CsvLoader.CsvExtractTask(this, new File(path)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            try {
                CsvLoader.extractCsvStream(this, getContentResolver().openInputStream(Uri.parse(path)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                MessageUtils.showMessage(this, getString(R.string.prompt_csv_read_fail));
            }
        }
    }

    /** Shows the rows as a table; extracted rows are the whole file, whose first row heads the filter. */
    public void showRows(ArrayList<List<String>> rows, boolean extracted) {
        if (extracted && !rows.isEmpty())
            header = rows.get(0);
        TableLayout table = findViewById(R.id.csv_table);
        table.removeAllViews();
        for (List<String> row : rows) {
            TableRow tableRow = new TableRow(this);
            for (String cell : row) {
                TextView text = new TextView(this);
                text.setText(cell);
                text.setPadding(8, 4, 8, 4);
                tableRow.addView(text);
            }
            table.addView(tableRow);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.filter)
            return super.onOptionsItemSelected(item);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText[] filterFields = new EditText[header.size()];
        for (int i = 0; i < filterFields.length; i++) {
            filterFields[i] = new EditText(this);
            filterFields[i].setHint(header.get(i));
            layout.addView(filterFields[i]);
        }
        final EditText searchField = new EditText(this);
        searchField.setHint(R.string.search);
        layout.addView(searchField);
        new AlertDialog.Builder(this)
                .setTitle(R.string.filter)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] filters = new String[filterFields.length];
                        for (int i = 0; i < filters.length; i++)
                            filters[i] = filterFields[i].getText().toString();
                        String term = searchField.getText().toString();
                        searchActive = !term.trim().isEmpty();
                        CsvLoader.openCsvFile(CsvFileViewerActivity.this, path, term, "UTF-8", filters);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }
}
