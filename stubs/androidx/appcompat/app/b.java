// Stand-in for AppCompat's alert dialog, which no registry here serves
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;

public class b extends AlertDialog {
    public b(Context context) {
        super(context);
    }
}
