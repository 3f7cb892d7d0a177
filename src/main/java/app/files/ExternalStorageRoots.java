package app.files;

import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

// Desc: get external storage roots
// Every app-specific external directory is cut back to the root of its volume; the primary storage is skipped
public final class ExternalStorageRoots {

    public static ArrayList getExternalStorageRoots(AppCompatActivity context) {
        ArrayList<String> roots = new ArrayList<>();
        try {
            // Entries can be null for volumes that are not mounted.
            File[] dirs = context.getExternalFilesDirs(null);
            for (File file : dirs) {
                if (file != null && file.toString().contains("/Android/data")) {
                    // /storage/sdcard1/Android/data/x/files is cut to /storage/sdcard1.
                    String path = file.getAbsolutePath().substring(0, file.getAbsolutePath().indexOf("/Android/data"));
                    if(!path.equals(Environment.getExternalStorageDirectory().toString()))
                        roots.add(path);
                }
            }
        } catch (Exception e) {
            // Any failure returns the roots collected so far.
            e.printStackTrace();
        }


        return roots;
    }

}
