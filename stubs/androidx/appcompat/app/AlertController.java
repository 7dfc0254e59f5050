// Stand-in for AppCompat's AlertController and its parameters, which no registry here serves
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.View;

public class AlertController {
    public static class AlertParams {
        public CharSequence mMessage, mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public View mView;
    }
}
