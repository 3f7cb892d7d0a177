/*
 * Lets tests list, open and rename a real folder through the document-tree APIs. serve stores the
 * folder in a static field and registers the provider, and every later query, open and rename
 * resolves against that folder. A document's ID is its file name, apart from ROOT, which stands
 * for the folder itself. serve must run before the activity queries anything, and each call
 * replaces the folder for all provider instances.
 */
package csv.file.reader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The tests' documents provider: serves the files of one folder as the documents of one tree,
 * answering the document URIs, columns and rename call of DocumentsContract. (Robolectric's
 * content resolver calls the query form that the framework's DocumentsProvider refuses.)
 */
public class FolderDocumentsProvider extends ContentProvider {
    static final String AUTHORITY = "csv.file.reader.test.documents";
    /**
     * The root's document ID; addRow maps it to the folder itself and treats every other ID as a
     * file name inside it.
     */
    static final String ROOT = "root";
    /**
     * Static so that the instance Robolectric creates sees the folder that serve set.
     */
    static File folder;

    /** Registers the provider for a folder and gives the tree URI that a folder picker would. */
    static Uri serve(File dir) {
        folder = dir;
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(AUTHORITY);
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT);
    }

    /**
     * For "b.csv" this gives the tree-based document URI of folder/b.csv, the same form call
     * returns after a rename.
     */
    static Uri documentUri(String name) {
        return DocumentsContract.buildDocumentUriUsingTree(DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT), name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // MatrixCursor drops values for columns that are not in the projection, so addRow can add
        // every column regardless of the request.
        MatrixCursor cursor = new MatrixCursor(projection);
        // A children query lists every entry of the folder, including non-CSV files and
        // subfolders, so any filtering is left to the app.
        if (uri.getPath().endsWith("/children")) {
            for (String name : folder.list())
                addRow(cursor, name);
        } else {
            addRow(cursor, DocumentsContract.getDocumentId(uri));
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is always opened read-only, whatever mode is asked for.
        return ParcelFileDescriptor.open(new File(folder, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** DocumentsContract.renameDocument's call: the document's URI and its new display name. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable("uri");
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        Bundle out = new Bundle();
        // When renameTo fails, the bundle carries no "uri".
        if (new File(folder, DocumentsContract.getDocumentId(uri)).renameTo(new File(folder, name)))
            out.putParcelable("uri", documentUri(name));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI, directories included, reports text/csv here, unlike the MIME column of the
        // rows.
        return "text/csv";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static void addRow(MatrixCursor cursor, String documentId) {
        File file = ROOT.equals(documentId) ? folder : new File(folder, documentId);
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, documentId)
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "text/csv")
                .add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_RENAME);
    }
}
