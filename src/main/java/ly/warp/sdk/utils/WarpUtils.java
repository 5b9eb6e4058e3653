/*
 * Applies a font resource to text views: the typeface is loaded once and set on every view passed,
 * and with no views the font is only loaded.
 */
package ly.warp.sdk.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

public class WarpUtils {

    /**
     * Sets the font resource fontRes on each of the views.
     */
    public static void renderCustomFont(Context context, int fontRes, TextView... views) {
        Typeface typeface = ResourcesCompat.getFont(context, fontRes);
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }
}
