// Stand-in for AppCompat's AlertController and its parameters, which no registry here serves
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.View;

public class AlertController {
    // The message, the positive button's text and listener, a custom view
    public static class b {
        public CharSequence f, g;
        public DialogInterface.OnClickListener h;
        public View l;
    }
}
