/*
 * A result counts as approved only when it is RESULT_OK.
 */
package app.daldaria.android;

import android.app.Activity;

public class StartForResultContract {
    public boolean parseResult(int resultCode) {
        return resultCode == Activity.RESULT_OK;
    }
}
