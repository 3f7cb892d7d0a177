/*
 * Shows a dialog that renames one file, given as a filesystem path or content Uri string, while
 * keeping its extension. The text field starts with the base name; on confirm the name is checked,
 * and a rejected name opens a fresh dialog. A valid name renames through java.io.File or
 * DocumentsContract, replaces the entry in FileListCache, shows a toast and, when homeActivity is
 * set, refreshes the row at position or reloads the whole list.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.textfield.TextInputLayout;

import billing.MediaStoreUtils;
import cache.FileListCache;
import csv.file.reader.HomeActivity;
import csv.file.reader.R;
import util.FileNameUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.regex.Pattern;

public final class RenameDialog {
    public Context context;
    /**
     * homeActivity and position are not set by the constructor; with homeActivity left null the
     * rename still happens but no list view is refreshed.
     */
    public HomeActivity homeActivity = null;
    public int position = 0;

    public RenameDialog(Activity a) {
        this.context = a;
    }

    public final void showRenameDialog(String oldPath) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        DocumentFile targetFile;
        String oldName;

        if (StorageCheck.usesFilePaths()) {
            // Only the base name is edited and the extension is added back on rename, so typing
            // "new" for "data.csv" gives "new.csv".
            oldName = FileNameUtils.getBaseName(oldPath);
        } else {
            Uri oldUri = Uri.parse(oldPath);
            targetFile = DocumentFile.fromSingleUri(context, oldUri);
            String fileName = targetFile.getName();
            oldName = FileNameUtils.getBaseName(fileName);
        }

        // ------------------
        // Layout Parameters
        // ------------------
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these gaps change in visible size with screen density.
        llp.setMargins(40, 35, 40, 5);

        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.setMargins(15, 0, 0, 20);

        final EditText editText = new EditText(context);
        editText.setText(oldName);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        TextInputLayout inputLayout = new TextInputLayout(context);
        inputLayout.setLayoutParams(llp);
        inputLayout.addView(editText, textViewLayoutParams);
        inputLayout.setHint(context.getString(R.string.name));
        inputLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#CDCDCD")));
        inputLayout.setBoxBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        inputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        layout.addView(inputLayout, llp);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.rename_file))
                .setCancelable(false)
                .setView(layout)
                .setPositiveButton(R.string.rename, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = editText.getText().toString();
                if (newName.isEmpty()) {
                    // Reopening builds a new dialog from oldPath, so the rejected text is replaced
                    // by the old name again.
                    showRenameDialog(oldPath);
                    MessageUtils.showMessage(context, context.getString(R.string.prompt_enter_name));
                } else if (!Pattern.compile("^[\\w\\s\\Q!\"#$%&'()*+,-.\\/:;<=>?@[]^_`{|}~\\E]+$").matcher(newName).matches()) {
                    // Reached when the name has a character outside the pattern, which allows
                    // ASCII letters, digits, underscore, whitespace and the quoted punctuation;
                    // "résumé" lands here, "report 2" does not.
                    showRenameDialog(oldPath);
                    MessageUtils.showMessage(context, context.getString(R.string.prompt_enter_valid_name));
                } else {
                    if (StorageCheck.usesFilePaths()) {
                        // The old path must contain a "." for the extension cut below, and indexOf
                        // gives -1 when oldPath is not in FileListCache, while the set call after
                        // a successful rename needs it found.
                        int curPos = FileListCache.getInstance().paths.indexOf(oldPath);
                        // get source path
                        String path = oldPath.substring(0, oldPath.lastIndexOf("/") + 1);
                        // get the extension of old file
                        String oldExtension = oldPath.substring(oldPath.lastIndexOf("."));
                        //create file object of source file
                        File from = new File(oldPath);
                        // make it writable
                        from.setWritable(true);
                        // destination file object by setting it with new file name
                        File to = new File(path + newName + oldExtension);
                        // rename the file
                        // if source file do exists and is successfully renamed
                        if (from.exists()) {
                            // This runs only when the source exists. A missing source shows no
                            // message at all. Another file that already has the new name is kept:
                            // the rename fails instead of replacing it.
                            if ((!to.exists() || to.equals(from)) && from.renameTo(to)) {
                                // The extension is cut from the last "." in the whole old path,
                                // dot included: "/docs/data.csv" renamed to "new" becomes
                                // "/docs/new.csv", and that string replaces the cached entry.
                                path = path + newName + oldExtension;
                                FileListCache.getInstance().paths.set(curPos, path);
                                Toast.makeText(context, context.getString(R.string.prompt_file_renamed), Toast.LENGTH_SHORT).show();
                                // A file rename refreshes one list row through updateItem, while
                                // the document branch reloads the whole list.
                                if (homeActivity != null)
                                    homeActivity.updateItem(position);
                            } else
                                Toast.makeText(context, context.getString(R.string.prompt_file_rename_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Here the extension comes from the document's display name and is joined
                        // back with a "." before renaming.
                        int curPos = FileListCache.getInstance().paths.indexOf(oldPath);
                        DocumentFile oldDocument = DocumentFile.fromSingleUri(context, Uri.parse(oldPath));
                        String oldExtension = FileNameUtils.getExtension(oldDocument.getName());
                        Uri newUri = null;
                        try {
                            Uri oldUri = oldDocument.getUri();
                            if (oldUri != null) {
                                // Below Lollipop newUri stays null, so the rename is reported as
                                // failed without being tried.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    newUri = DocumentsContract.renameDocument(context.getContentResolver(), oldUri, newName + "." + oldExtension);
                                }
                            }
                            // The provider may return a Uri different from the old one, so the
                            // cache entry, the MediaStoreUtils.update call and the reload all use
                            // newUri.
                            if (newUri != null) {
                                Toast.makeText(context, context.getString(R.string.prompt_file_renamed), Toast.LENGTH_SHORT).show();
                                FileListCache.getInstance().paths.set(curPos, newUri.toString());
                                MediaStoreUtils.update(context, newUri.toString());
                                if (homeActivity != null)
                                    homeActivity.reloadList();
                            } else
                                Toast.makeText(context, context.getString(R.string.prompt_file_rename_fail), Toast.LENGTH_SHORT).show();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(context, context.getString(R.string.prompt_file_rename_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }).setNegativeButton(R.string.cancel, new CancelListener());

        dialog.create().show();
    }
}
