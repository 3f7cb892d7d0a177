package document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract.Document;

import model.DocumentInfo;

/**
 * Reads one column of a document through the content resolver.
 */
public final class DocumentInfoReader {

    public static DocumentInfo queryName(Context context, Uri uri) {
        DocumentInfo info = new DocumentInfo();
        try (Cursor cursor = query(context, uri, Document.COLUMN_DISPLAY_NAME)) {
            if (cursor != null && cursor.moveToFirst())
                info.name = cursor.getString(0);
        }
        return info;
    }

    public static DocumentInfo querySize(Context context, Uri uri) {
        DocumentInfo info = new DocumentInfo();
        try (Cursor cursor = query(context, uri, Document.COLUMN_SIZE)) {
            if (cursor != null && cursor.moveToFirst())
                info.size = cursor.getLong(0);
        }
        return info;
    }

    public static DocumentInfo queryModified(Context context, Uri uri) {
        DocumentInfo info = new DocumentInfo();
        try (Cursor cursor = query(context, uri, Document.COLUMN_LAST_MODIFIED)) {
            if (cursor != null && cursor.moveToFirst())
                info.modified = cursor.getLong(0);
        }
        return info;
    }

    private static Cursor query(Context context, Uri uri, String column) {
        return context.getContentResolver().query(uri, new String[]{column}, null, null, null);
    }
}
