/*
 * Orders filesystem paths by File.lastModified, newest first when order is 1 and oldest first
 * otherwise. A missing file reports 0, so it sorts as the oldest.
 */
package app.files;

import java.io.File;
import java.util.Comparator;

public final class ModifiedDateComparator implements Comparator {

    public final int order;

    public ModifiedDateComparator(int order) {
        this.order = order;
    }


    @Override
    public int compare(Object filePath, Object filePath2) {
        String file1 = (String) filePath;
        String file2 = (String) filePath2;
        // Times 500 and 300 with order 1: the first path is newer, so the result is -1 and it
        // sorts first.
        if (this.order == 1) {
            if (new File(file1).lastModified() > new File(file2).lastModified()) {
                return -1;
            } else if (new File(file1).lastModified() < new File(file2).lastModified()) {
                return 1;
            } else {
                return 0;
            }
        } else if (new File(file2).lastModified() > new File(file1).lastModified()) {
            return -1;
        } else if (new File(file2).lastModified() < new File(file1).lastModified()) {
            return 1;
        } else {
            return 0;
        }
    }
}
