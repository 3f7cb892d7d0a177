/*
 * Orders content Uri strings by the size from DocumentInfoReader.querySize, querying both
 * documents again on every comparison. Unlike the modified-time comparator, order 1 here puts the
 * smallest first; any other value puts the largest first.
 */
package app.files;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Comparator;

import document.DocumentInfoReader;
import model.DocumentInfo;

public final class DocumentSizeComparator implements Comparator {

    public final Context context;
    public final int order;

    public DocumentSizeComparator(Context context, int order) { this.context = context; this.order = order; }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int compare(Object filePath, Object filePath2) {
        String file1 = (String) filePath;
        String file2 = (String) filePath2;

        DocumentInfo docInfo1 = DocumentInfoReader.querySize(context, Uri.parse(file1));
        DocumentInfo docInfo2 = DocumentInfoReader.querySize(context, Uri.parse(file2));

        // Sizes 10 and 30 with order 1: 30 > 10 returns -1, so the size-10 document sorts ahead;
        // the middle test passes only when the sizes are equal.
        if (this.order == 1) {
            if (docInfo2.size > docInfo1.size) {
                return -1;
            } else if (docInfo2.size >= docInfo1.size) {
                return 0;
            } else {
                return 1;
            }
        } else
            return Long.valueOf(docInfo2.size).compareTo(docInfo1.size);
    }
}
