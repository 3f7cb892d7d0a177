package document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract.Document;

import model.DocumentInfo;

/**
 * Reads one column of a document through the content resolver; each query fills only its field.
 */
public final class DocumentInfoReader {

    public static DocumentInfo queryName(Context context, Uri uri) {
        return query(context, uri, Document.COLUMN_DISPLAY_NAME);
    }

    public static DocumentInfo querySize(Context context, Uri uri) {
        return query(context, uri, Document.COLUMN_SIZE);
    }

    public static DocumentInfo queryModified(Context context, Uri uri) {
        return query(context, uri, Document.COLUMN_LAST_MODIFIED);
    }

    private static DocumentInfo query(Context context, Uri uri, String column) {
        DocumentInfo info = new DocumentInfo();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                if (column.equals(Document.COLUMN_DISPLAY_NAME))
                    info.name = cursor.getString(0);
                else if (column.equals(Document.COLUMN_SIZE))
                    info.size = cursor.getLong(0);
                else
                    info.modified = cursor.getLong(0);
            }
        }
        return info;
    }
}
