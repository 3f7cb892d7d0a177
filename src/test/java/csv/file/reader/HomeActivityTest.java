/*
 * Checks how HomeActivity finds, lists and sorts CSV files in its two modes, and that launching it
 * starts billing. Path-mode tests set level 28, write files to Device.storage() and read the list
 * through Device.shown. The URI-mode test keeps level 35 and hands the activity a picked folder
 * under the cache dir. The sort tests click menu items and compare list orders.
 */
package csv.file.reader;

import static csv.file.reader.Device.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void restoreSdk() {
        Device.setSdk(35);
    }

    @Test
    public void pathModeListsCsvFilesAtAnyDepthOnceStorageIsGranted() throws Exception {
        Device.setSdk(28);
        Device.write(Device.storage(), "a.csv", "x");
        Device.write(Device.storage(), "b.csv", "x");
        Device.write(Device.storage(), "notes.txt", "x");
        Device.write(Device.storage(), "sub/c.csv", "x");
        // Set up without a grant: nothing is listed until the permission request is answered.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(Collections.emptyList(), shown(activity));

        // Gives the permissions that the activity asked for and grants them, after which the list
        // is filled.
        String[] asked = Device.grantAsked(activity);
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        List<String> names = shown(activity);
        // Sorted before comparing because the order of the listing is not under test; notes.txt is
        // left out and sub/c.csv is found.
        Collections.sort(names);
        assertEquals(Arrays.asList("a.csv", "b.csv", "c.csv"), names);
    }

    @Test
    public void pathModeSortsBySizeNameAndDateEachWay() throws Exception {
        Device.setSdk(28);
        // Sizes of 10, 1 and 5 bytes, with times of 3000000, 1000000 and 2000000 ms. By name the
        // order is big, mid, small; by size it is small, mid, big; by date, newest first, it is
        // big, mid, small.
        Device.write(Device.storage(), "big.csv", "xxxxxxxxxx").setLastModified(3000000);
        Device.write(Device.storage(), "small.csv", "x").setLastModified(1000000);
        Device.write(Device.storage(), "mid.csv", "xxxxx").setLastModified(2000000);
        HomeActivity activity = Device.startGranted();

        // The first click on a key sorts ascending and a second click on the same key reverses;
        // switching to another key starts that key ascending again.
        shadowOf(activity).clickMenuItem(R.id.sort_size);
        assertEquals(Arrays.asList("small.csv", "mid.csv", "big.csv"), shown(activity));
        shadowOf(activity).clickMenuItem(R.id.sort_size);
        assertEquals(Arrays.asList("big.csv", "mid.csv", "small.csv"), shown(activity));
        shadowOf(activity).clickMenuItem(R.id.sort_name);
        assertEquals(Arrays.asList("big.csv", "mid.csv", "small.csv"), shown(activity));
        shadowOf(activity).clickMenuItem(R.id.sort_name);
        assertEquals(Arrays.asList("small.csv", "mid.csv", "big.csv"), shown(activity));
        // Date is the exception: its first click puts the newest file (big, 3000000 ms) first.
        shadowOf(activity).clickMenuItem(R.id.sort_date);
        assertEquals(Arrays.asList("big.csv", "mid.csv", "small.csv"), shown(activity));
    }

    @Test
    public void uriModeListsThePickedFolderAndSortsThroughTheDocumentComparators() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        Device.write(folder, "a.csv", "xxxxxxxxxx").setLastModified(1000000);
        Device.write(folder, "b.csv", "x").setLastModified(2000000);
        // The provider serves notes.txt too, so leaving it out of the list shows the app's own
        // filter.
        Device.write(folder, "notes.txt", "x");
        HomeActivity activity = Device.startPicking(folder);
        List<String> names = shown(activity);
        Collections.sort(names);
        assertEquals(Arrays.asList("a.csv", "b.csv"), names);

        // The same directions hold here: b (1 byte) before a (10 bytes), names ascending, and the
        // newer b first by date.
        shadowOf(activity).clickMenuItem(R.id.sort_size);
        assertEquals(Arrays.asList("b.csv", "a.csv"), shown(activity));
        shadowOf(activity).clickMenuItem(R.id.sort_name);
        assertEquals(Arrays.asList("a.csv", "b.csv"), shown(activity));
        shadowOf(activity).clickMenuItem(R.id.sort_date);
        assertEquals(Arrays.asList("b.csv", "a.csv"), shown(activity));
    }

    @Test
    public void startingTheAppStartsBillingAndRunsItsSetup() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Polls until the setup future finishes; it must end completed rather than cancelled.
        Device.waitUntil(() -> activity.billingSetup.isCompleted());
        assertTrue(activity.billingSetup.isCompleted());
        assertTrue(!activity.billingSetup.isCancelled());
    }
}
