/*
 * Orders content Uri strings by the display name from DocumentInfoReader.queryName, ascending with
 * order 1 and descending otherwise.
 */
package app.files;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Comparator;

import document.DocumentInfoReader;
import model.DocumentInfo;

public final class DocumentNameComparator implements Comparator  {

    public final Context context;
    public final int order;

    public DocumentNameComparator(Context context, int order) {
        this.context = context;
        this.order = order;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int compare(Object filePath, Object filePath2) {
        String file1 = (String) filePath;
        String file2 = (String) filePath2;

        DocumentInfo docInfo1 = DocumentInfoReader.queryName(context, Uri.parse(file1));
        DocumentInfo docInfo2 = DocumentInfoReader.queryName(context, Uri.parse(file2));

        // Prefixing "" turns a null name into the text "null" instead of throwing, and
        // String.compareTo is case-sensitive, so any uppercase ASCII letter sorts before any
        // lowercase one: "Zeta" precedes "alpha".
        if (this.order == 1)
            return ("" + docInfo1.name).compareTo("" + docInfo2.name);
        else
            return ("" + docInfo2.name).compareTo("" + docInfo1.name);
    }
}
