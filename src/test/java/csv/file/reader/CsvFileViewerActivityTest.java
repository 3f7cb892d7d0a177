package csv.file.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.files.CsvLoader;
import app.files.CsvLoader.CsvFilterTask;

@RunWith(RobolectricTestRunner.class)
public class CsvFileViewerActivityTest {

    @After
    public void restoreSdk() {
        Device.setSdk(35);
    }

    private static CsvFileViewerActivity open(Intent intent) throws Exception {
        CsvFileViewerActivity activity = Robolectric.buildActivity(CsvFileViewerActivity.class, intent).setup().get();
        Device.waitUntil(() -> activity.progressDialog == null);
        return activity;
    }

    private static Intent viewing(File file) {
        return new Intent(RuntimeEnvironment.getApplication(), CsvFileViewerActivity.class)
                .putExtra(CsvFileViewerActivity.EXTRA_PATH, file.getPath());
    }

    private static void filterWith(CsvFileViewerActivity activity, String encoding) throws Exception {
        CsvLoader.openCsvFile(activity, activity.path, "", encoding, new String[]{"", ""});
        Device.waitUntil(() -> activity.progressDialog == null);
    }

    private static TableLayout table(CsvFileViewerActivity activity) {
        return activity.findViewById(R.id.csv_table);
    }

    private static String cell(CsvFileViewerActivity activity, int row, int column) {
        return ((TextView) ((TableRow) table(activity).getChildAt(row)).getChildAt(column)).getText().toString();
    }

    private static void filter(CsvFileViewerActivity activity, String city, String term) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<android.widget.EditText> fields = Device.editTexts(dialog.getWindow().getDecorView());
        assertEquals("City", fields.get(1).getHint().toString());
        fields.get(1).setText(city);
        fields.get(3).setText(term);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Device.waitUntil(() -> activity.progressDialog == null);
    }

    @Test
    public void aTappedFileOpensWithAllItsRowsInBothModes() throws Exception {
        Device.setSdk(28);
        Device.write(Device.storage(), "people.csv", Device.CSV);
        HomeActivity home = Device.startGranted();
        ListView list = home.findViewById(R.id.file_list);
        list.performItemClick(null, 0, 0);
        CsvFileViewerActivity byPath = open(shadowOf(home).getNextStartedActivity());
        assertEquals(5, table(byPath).getChildCount());
        assertEquals("Carol", cell(byPath, 4, 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Device.setSdk(35);
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        Device.write(folder, "people.csv", Device.CSV);
        FolderDocumentsProvider.serve(folder);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CsvFileViewerActivity.class)
                .putExtra(CsvFileViewerActivity.EXTRA_PATH, FolderDocumentsProvider.documentUri("people.csv").toString());
        CsvFileViewerActivity byUri = open(intent);
        assertEquals(5, table(byUri).getChildCount());
        assertEquals("Madrid", cell(byUri, 3, 1));
        assertNull(byUri.progressDialog);
    }

    @Test
    public void filterKeepsMatchingRowsAndSearchCountsHits() throws Exception {
        Device.setSdk(28);
        File file = Device.write(Device.storage(), "people.csv", Device.CSV);
        CsvFileViewerActivity activity = open(viewing(file));

        filter(activity, "a", "Alice");
        assertEquals(2, table(activity).getChildCount());
        assertEquals("Paris", cell(activity, 0, 1));
        assertEquals("Madrid", cell(activity, 1, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_display).getVisibility());
        assertEquals("1 Of 2", ((TextView) activity.findViewById(R.id.search_result_text)).getText().toString());
        assertEquals(1, activity.searchHits.get(1).row);

        filter(activity, "", "Zed");
        assertEquals(5, table(activity).getChildCount());
        assertEquals(activity.getString(R.string.prompt_no_result), ((TextView) activity.findViewById(R.id.search_result_text)).getText().toString());
    }

    @Test
    public void filterRowDropsOtherWidthsAndCountsHitsOnlyOnKeptRows() {
        CsvFilterTask task = new CsvFilterTask(null, (File) null, "ALICE", "UTF-8", new String[]{"", "a"});
        assertNull(CsvFilterTask.filterRow(task, new Object[]{"Alice"}, task.filterColumns));
        assertNull(CsvFilterTask.filterRow(task, new Object[]{"Alice", "Oslo"}, task.filterColumns));
        assertTrue(task.searchResults.isEmpty());
        assertEquals("Paris", CsvFilterTask.filterRow(task, new Object[]{"Alice", "Paris"}, task.filterColumns)[1]);
        assertEquals(1, task.searchResults.size());
        assertEquals(0, task.searchResults.get(0).column);

        CsvFilterTask blank = new CsvFilterTask(null, (File) null, "  ", "UTF-8", new String[]{"", ""});
        assertEquals(2, CsvFilterTask.filterRow(blank, new Object[]{"  ", "x"}, blank.filterColumns).length);
        assertNull(blank.searchTerm);
        assertTrue(blank.searchResults.isEmpty());
    }

    @Test
    public void filterReadsTheFileInTheGivenEncoding() throws Exception {
        Device.setSdk(28);
        File file = new File(Device.storage(), "cities.csv");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "Name,City\nZoë,Köln\n".getBytes(StandardCharsets.UTF_16LE));
        CsvFileViewerActivity activity = open(viewing(file));
        filterWith(activity, "UTF-16LE");
        assertEquals("Köln", cell(activity, 1, 1));
    }

    @Test
    public void aCellOverTheLimitEndsLoadingAndFilteringWithAMessage() throws Exception {
        Device.setSdk(28);
        File file = Device.write(Device.storage(), "notes.csv", "Name,Note\nAlice," + "x".repeat(70000) + "\n");
        CsvFileViewerActivity activity = open(viewing(file));
        assertNull(activity.progressDialog);
        assertEquals(activity.getString(R.string.prompt_csv_read_fail), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        filterWith(activity, "UTF-8");
        assertNull(activity.progressDialog);
        assertEquals(activity.getString(R.string.prompt_csv_read_fail), ShadowToast.getTextOfLatestToast());
    }
}
