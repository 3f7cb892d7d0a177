/*
 * Runs as a JUnit test so that Robolectric supplies the Android runtime; output is one shown name
 * per line on standard output.
 */
package csv.file.reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The app's start (README): does the host's part and no more. It puts the files of the folder
 * given as -Dcsv.dir on the device's storage, launches HomeActivity as an Android 9 device, grants
 * the storage permission as the user would, and prints the names that the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device.setSdk(28);
        // Copies only regular files at the top level, defaulting to the working directory;
        // Files.copy throws if a name already exists on storage.
        for (File file : new File(System.getProperty("csv.dir", ".")).listFiles(File::isFile))
            Files.copy(file.toPath(), new File(Device.storage(), file.getName()).toPath());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The grant must come before reading the list, which stays empty until then.
        Device.grantAsked(activity);
        for (String name : Device.shown(activity))
            System.out.println(name);
    }
}
