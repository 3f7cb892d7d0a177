/*
 * Dialog click handler that only dismisses the dialog whose button was pressed.
 */
package app.files;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
