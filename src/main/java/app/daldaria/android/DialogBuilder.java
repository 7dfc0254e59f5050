/*
 * Collects a view, a message and one positive button in AlertParams, and create copies exactly
 * these onto a new AlertDialog. Any other dialog setting is never carried over.
 */
package app.daldaria.android;

import android.content.*;

import androidx.appcompat.app.*;

public class DialogBuilder {
    public final Context context;
    public final AlertController.AlertParams params = new AlertController.AlertParams();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialog create() {
        AlertDialog dialog = new AlertDialog(context);
        dialog.setView(params.mView);
        dialog.setMessage(params.mMessage);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.mPositiveButtonText, params.mPositiveButtonListener);
        return dialog;
    }
}
