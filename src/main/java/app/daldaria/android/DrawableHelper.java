/*
 * Tints a drawable through the platform's Drawable.setTint.
 */
package app.daldaria.android;

import android.graphics.drawable.Drawable;

public class DrawableHelper {
    public static class Tint {
        public static void setTint(Drawable drawable, int color) {
            drawable.setTint(color);
        }
    }
}
