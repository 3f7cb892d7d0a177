/*
 * Orders filesystem paths by the lowercased first character of the text after the last "/", A to Z
 * when order is 1 and Z to A otherwise.
 */
package app.files;

import java.util.Comparator;
import java.util.Locale;

// Compares only the first letter of the file names
public final class NameComparator implements Comparator {

    public final int order;

    public NameComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(Object filePath, Object filePath2) {
        String file1 = (String) filePath;
        String file2 = (String) filePath2;
        int pos1 = file1.lastIndexOf("/");
        int pos2 = file2.lastIndexOf("/");
        // Each path needs at least one character after its last "/", since charAt(0) below throws
        // on an empty name.
        String name1 = file1.substring(pos1 + 1).toLowerCase(Locale.getDefault());
        String name2 = file2.substring(pos2 + 1).toLowerCase(Locale.getDefault());
        char cha1 = name1.charAt(0);
        char cha2 = name2.charAt(0);
        // "/x/Zoo.csv" against "/y/apple.csv" with order 1 compares 'z' with 'a' and returns 1, so
        // apple comes first; "/x/Zip" and "/y/zoo" tie at 0.
        if (this.order == 1) {
            if (cha1 != cha2) {
                if (cha1 > cha2) {
                    return 1;
                }
            } else {
                return 0;
            }
            return -1;
        }

        if (cha1 != cha2) {
            if (cha2 >= cha1) {
                return 1;
            }
        } else {
            return 0;
        }
        return -1;
    }
}
