// Stand-in for AppCompat's alert dialog, which no registry here serves
package androidx.appcompat.app;

import android.content.Context;

/**
 * Unlike AppCompat's AlertDialog, which extends AppCompatDialog through protected constructors,
 * this extends the platform dialog with a public one.
 */
public class AlertDialog extends android.app.AlertDialog {
    public AlertDialog(Context context) {
        super(context);
    }
}
