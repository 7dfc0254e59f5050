/*
 * Every call to get builds a new UpdateClient on the stored context.
 */
package app.daldaria.android;

import android.content.Context;

public class UpdateModule {
    public final Context context;

    public UpdateModule(Context context) {
        this.context = context;
    }

    public UpdateClient get() {
        return new UpdateClient(context);
    }
}
