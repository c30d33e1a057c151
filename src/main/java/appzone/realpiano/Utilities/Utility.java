/*
 * Holds app-wide mutable static state: one shared bitmap, initially null, and a counter starting
 * at zero.
 */
package appzone.realpiano.Utilities;

import android.graphics.Bitmap;

public class Utility {
    public static Bitmap selectedBitmap = null;

    public static int ratecnt = 0;
}
