/*
 * Small static helpers: a sum of four ints, a drawable lookup stored into a SparseArray, and a
 * check that throws on any non-null value.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.callenia.online.ActivityPond;

public abstract class MiscUtils {
    /**
     * Plain int addition, so a sum past Integer.MAX_VALUE wraps to a negative value.
     */
    public static int sumOf4(int i1, int i2, int i3, int i4) {
        return i1 + i2 + i3 + i4;
    }

    public static void putDrawable(ActivityPond activityPond, int drawableId, SparseArray<Drawable> drawableArray, int key) {
        // Any entry already stored under key is replaced.
        drawableArray.put(key, activityPond.getResources().getDrawable(drawableId));
    }

    public static void requireNull(Object value) {
        // Any non-null value, whatever its type, throws ClassCastException.
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
