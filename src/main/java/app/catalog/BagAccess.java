/*
 * Static state shared between callers: a lock object, a flag and message for a dig result, and a
 * lookup of the bag list's selected item.
 */
package app.catalog;

import com.callenia.online.models.BagItem;
import com.callenia.online.util.BagList;

public final class BagAccess {
    public static final Object lock = new Object();

    public static boolean digSuccess;
    public static String digMessage = "";

    public static BagItem getSelectedBagItem() {
        // Calls getSelectItem(14) twice, and returns null when it yields null.
        if (BagList.getBagList().getSelectItem(14) != null) {
            return BagList.getBagList().getSelectItem(14);
        }
        return null;
    }
}
