package app.daldaria.android;

import android.content.*;

import androidx.appcompat.app.*;

public class DialogBuilder {
    public final Context context;
    public final AlertController.b params = new AlertController.b();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public b create() {
        b dialog = new b(context);
        dialog.setView(params.l);
        dialog.setMessage(params.f);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.g, params.h);
        return dialog;
    }
}
