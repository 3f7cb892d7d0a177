/*
 * Orders filesystem paths by File.length, smallest first when order is 1 and largest first
 * otherwise; a missing file reports length 0 and sorts as empty.
 */
package app.files;

import java.io.File;
import java.util.Comparator;

public final class SizeComparator implements Comparator {

    public final int order;

    public SizeComparator(int order) { this.order = order; }

    @Override
    public int compare(Object filePath, Object filePath2) {
        String file1 = (String) filePath;
        String file2 = (String) filePath2;
        // Lengths 10 and 40 with order 1: 40 > 10 returns -1, so the shorter file sorts ahead.
        if (this.order == 1) {
            if (new File(file2).length() > new File(file1).length()) {
                return -1;
            } else if (new File(file2).length() < new File(file1).length()) {
                return 1;
            } else {
                return 0;
            }
        } else if (new File(file1).length() > new File(file2).length()) {
            return -1;
        } else if (new File(file1).length() < new File(file2).length()) {
            return 1;
        } else {
            return 0;
        }
    }
}
