/*
 * Orders content Uri strings by the modified time that DocumentInfoReader.queryModified reports,
 * querying both documents again on every comparison. With order 1 the newest document comes first;
 * any other value puts the oldest first.
 */
package app.files;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Comparator;

import document.DocumentInfoReader;
import model.DocumentInfo;

public final class DocumentModifiedComparator implements Comparator {

    public final Context context;
    public final int order;

    public DocumentModifiedComparator(Context context, int order) {
        this.context = context;
        this.order = order;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int compare(Object filePath, Object filePath2) {
        String file1 = (String) filePath;
        String file2 = (String) filePath2;

        DocumentInfo docInfo1 = DocumentInfoReader.queryModified(context, Uri.parse(file1));
        DocumentInfo docInfo2 = DocumentInfoReader.queryModified(context, Uri.parse(file2));

        // Modified times 200 and 100 with order 1: Long(100).compareTo(200) is negative, so the
        // 200 document sorts ahead.
        if (this.order == 1)
            return Long.valueOf(docInfo2.modified).compareTo(docInfo1.modified);
        else
            return Long.valueOf(docInfo1.modified).compareTo(docInfo2.modified);
    }
}
