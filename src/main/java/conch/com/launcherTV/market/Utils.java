/*
 * Reads a dimension resource as a whole number in its own unit, not converted to pixels.
 */
package conch.com.launcherTV.market;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

    private static TypedValue typeVal = new TypedValue();

    public static int getXmlLayoutParams(Context ctx, int resId) {
        synchronized(typeVal) {
            TypedValue val = typeVal;
            ctx.getResources().getValue(resId, val, true);
            // The cast truncates: 12.7dp gives 12.
            int result = (int)TypedValue.complexToFloat(val.data);
            return result;
        }
    }
}
