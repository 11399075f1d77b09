/*
 * Builds a dialog for setting a new password, entered twice, and sends it through the user
 * controller. The OK button's handler is attached in the show listener and replaces the default
 * one, so the dialog stays open while the input is checked and the request runs. It closes only on
 * success, after which a Snackbar on the base view confirms the change. Errors are shown in the
 * dialog's own text view.
 */
package ch.beekeeper.sdk.ui.utils.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.model.User;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.controllers.UserController;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public class PasswordDialog {
    public static Dialog build(final View baseView, final String userId, final UserController userController) {
        // The OK button is created with a null listener; its real handler is set once the dialog
        // is shown.
        final AlertDialog dialog = new AlertDialog.Builder(baseView.getContext())
            .setView(R.layout.password_change_dialog)
            .setPositiveButton(R.string.btn_ok, null)
            .setNegativeButton(R.string.btn_cancel, null)
            .create();

        // The dialog's views and buttons are only available after it is shown, so the lookups and
        // the click handler are set in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface d) {
                final TextView error = (TextView) dialog.findViewById(R.id.password_error);
                final EditText newPassword1 = (EditText) dialog.findViewById(R.id.input_password_new);
                final EditText newPassword2 = (EditText) dialog.findViewById(R.id.input_password_new_repeat);

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View button) {
                        // An empty first field makes the click do nothing, and no error is shown.
                        if (newPassword1.getText().toString().isEmpty()) {
                            return;
                        }

                        // If the two entries differ, only the error text is set and no request is
                        // made.
                        if (!newPassword1.getText().toString().equals(newPassword2.getText().toString())) {
                            error.setText(R.string.error_passwords_dont_match);
                        } else {
                            // The button is disabled during the request to block repeat
                            // submissions, and re-enabled in always, which runs after either done
                            // or fail.
                            button.setEnabled(false);
                            userController.updatePassword(newPassword1.getText().toString(), userId)
                                .done(new DoneCallback<User>() {
                                    @Override
                                    public void onDone(User result) {
                                        dialog.dismiss();
                                        Snackbar.make(baseView, R.string.warning_password_changed, Snackbar.LENGTH_LONG).show();
                                    }
                                })
                                .fail(new FailCallback<BeekeeperServiceException>() {
                                    @Override
                                    public void onFail(BeekeeperServiceException result) {
                                        // A bad request shows the server's message; any other
                                        // failure shows a generic connection error.
                                        if (result.isBadRequest()) {
                                            error.setText(result.getMessage());
                                        } else {
                                            error.setText(R.string.error_connection_generic);
                                        }
                                    }
                                })
                                .always(new AlwaysCallback<User, BeekeeperServiceException>() {
                                    @Override
                                    public void onAlways(Promise.State state, User resolved, BeekeeperServiceException rejected) {
                                        button.setEnabled(true);
                                    }
                                });
                        }
                    }
                });
            }
        });

        return dialog;
    }
}
