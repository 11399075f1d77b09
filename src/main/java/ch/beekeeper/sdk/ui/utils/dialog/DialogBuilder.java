/*
 * Builds two common dialogs: a pending-changes warning with save, discard and cancel buttons, and
 * a progress dialog showing a message. The warning is only created, not shown. showProgressDialog
 * shows its dialog at once and returns it so the caller can dismiss it later.
 */
package ch.beekeeper.sdk.ui.utils.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import ch.beekeeper.sdk.ui.R;

public class DialogBuilder {

    public static AlertDialog createDiscardWarning(Context context,
                                                   final DialogInterface.OnClickListener saveListener,
                                                   final DialogInterface.OnClickListener discardListener) {
        return new AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.title_pending_changes))
            .setMessage(R.string.warning_pending_changes)
            .setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before the caller's listener runs, so the listener
                    // does not have to close it; the same order holds for discard.
                    dialog.dismiss();
                    saveListener.onClick(dialog, which);
                }
            })
            .setNegativeButton(R.string.btn_discard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    discardListener.onClick(dialog, which);
                }
            })
            .setNeutralButton(R.string.btn_cancel, null)
            .create();
    }

    public static ProgressDialog showProgressDialog(Context context) {
        // Uses the pending-status string as the default message.
        return showProgressDialog(context, R.string.status_pending);
    }

    public static ProgressDialog showProgressDialog(Context context, int message) {
        // A null title gives a dialog that shows only the message.
        return ProgressDialog.show(context, null, context.getString(message));
    }
}
