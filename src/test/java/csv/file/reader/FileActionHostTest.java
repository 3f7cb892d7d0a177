/*
 * Exercises the long-press file actions of HomeActivity under Robolectric. Each test puts CSV
 * files either on the device storage or in a picked folder, then starts the activity through
 * Device. choose long-presses the first list entry and picks an action from the dialog. rename
 * types a name into the follow-up dialog and confirms it, after which the tests check the files,
 * the latest toast and the names shown. Tests at level 28 run in path mode; the rest keep level 35
 * and go through a picked folder.
 */
package csv.file.reader;

import static csv.file.reader.Device.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileActionHostTest {
    /**
     * Positions in the long-press dialog's item list; choose passes each one as both the position
     * and the id of the click.
     */
    private static final int OPEN_WITH = 0;
    private static final int RENAME = 1;

    @After
    public void restoreSdk() {
        // Runs after every test so a test that set level 28 does not leave it for the next one,
        // which may rely on 35 to reach URI mode.
        Device.setSdk(35);
    }

    /** Long-presses the first file and picks an action; gives the dialog that follows. */
    private static AlertDialog choose(HomeActivity activity, int action) {
        ListView list = activity.findViewById(R.id.file_list);
        // Calls the listener directly at position 0, so the target is whichever file the list
        // shows first.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, action, action);
        // Lets the work posted by the item click run, so the follow-up dialog or started activity
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void rename(AlertDialog dialog, String name) {
        // Assumes the name field is the first EditText in the dialog's view tree; the name is
        // typed without an extension.
        Device.editTexts(dialog.getWindow().getDecorView()).get(0).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles again because the toast, the reload and any new dialog are posted rather than done
        // inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameInPathModeRenamesTheFileAndItsEntry() throws Exception {
        Device.setSdk(28);
        File old = Device.write(Device.storage(), "a.csv", "x");
        HomeActivity activity = Device.startGranted();
        // Typing "b" yields b.csv, so the app adds the extension itself.
        rename(choose(activity, RENAME), "b");
        assertFalse(old.exists());
        assertTrue(new File(Device.storage(), "b.csv").exists());
        assertEquals(activity.getString(R.string.prompt_file_renamed), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("b.csv"), shown(activity));
    }

    @Test
    public void renameInPathModeKeepsAnotherFileOfTheNewName() throws Exception {
        Device.setSdk(28);
        Device.write(Device.storage(), "a.csv", "a.csv");
        Device.write(Device.storage(), "c.csv", "c.csv");
        HomeActivity activity = Device.startGranted();
        // The list order is captured and reused, so the test renames whichever file comes first to
        // the name of the second one, without relying on a sort order.
        List<String> before = shown(activity);
        // Strips the extension because the app appends it again; otherwise the name would not
        // clash.
        rename(choose(activity, RENAME), before.get(1).replace(".csv", ""));
        assertEquals(activity.getString(R.string.prompt_file_rename_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(before, shown(activity));
        // Each file was written with its own name as its content, so matching contents prove that
        // neither file was overwritten or moved.
        for (String name : before)
            assertEquals(name, new String(Files.readAllBytes(new File(Device.storage(), name).toPath())));
    }

    @Test
    public void renameRefusesAnEmptyOrInvalidNameAndAsksAgain() throws Exception {
        Device.setSdk(28);
        File old = Device.write(Device.storage(), "a.csv", "x");
        HomeActivity activity = Device.startGranted();
        AlertDialog first = choose(activity, RENAME);
        // An empty name must not close the flow: it gives prompt_enter_name and opens a fresh
        // dialog, which must be a new object that is still showing.
        rename(first, "");
        assertEquals(activity.getString(R.string.prompt_enter_name), ShadowToast.getTextOfLatestToast());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        // This name is refused with prompt_enter_valid_name, and the file keeps its old name.
        rename(again, "café");
        assertEquals(activity.getString(R.string.prompt_enter_valid_name), ShadowToast.getTextOfLatestToast());
        assertTrue(old.exists());
    }

    @Test
    public void renameInUriModeRenamesTheDocumentAndReloads() throws Exception {
        // The folder sits under the app's cache dir, and the test does not set a level, so it
        // stays at 35.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        Device.write(folder, "a.csv", "x");
        HomeActivity activity = Device.startPicking(folder);

        rename(choose(activity, RENAME), "b");
        assertTrue(new File(folder, "b.csv").exists());
        assertEquals(Collections.singletonList("b.csv"), shown(activity));
        // The first broadcast must be a media-scanner scan whose data is the renamed document's
        // URI. Document IDs are file names here, so that URI is documentUri("b.csv").
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(FolderDocumentsProvider.documentUri("b.csv"), scan.getData());
    }

    @Test
    public void openWithStartsAViewerOnTheFileProviderUri() throws Exception {
        Device.setSdk(28);
        Device.write(Device.storage(), "a.csv", "x");
        HomeActivity activity = Device.startGranted();
        // Registers a made-up activity that accepts VIEW on any content URI, so that intent
        // resolution finds a viewer.
        ComponentName viewer = new ComponentName("some.viewer", "some.viewer.ViewActivity");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("*/*");
        packages.addIntentFilterForActivity(viewer, filter);

        choose(activity, OPEN_WITH);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The app must hand out a URI from its file provider rather than a path, and it must grant
        // read access to that URI.
        assertEquals("csv.file.reader.grant.file.provider", started.getData().getAuthority());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void openWithNoViewerOffersTheStore() throws Exception {
        Device.setSdk(28);
        Device.write(Device.storage(), "a.csv", "x");
        HomeActivity activity = Device.startGranted();
        // No viewer is registered, so the dialog that follows is the app's prompt rather than an
        // activity start.
        AlertDialog prompt = choose(activity, OPEN_WITH);
        String message = ((TextView) prompt.findViewById(android.R.id.message)).getText().toString();
        // The message is passed as the assertion text, so a failure shows what the prompt said.
        assertTrue(message, message.contains(".CSV"));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button must start a store search for "csv".
        assertEquals("market://search?q=csv", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
