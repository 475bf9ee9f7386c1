/*
 * Adapts one target object to several menu callback interfaces, and each method casts the stored
 * target to the type it needs. Close and submenu-open events are forwarded to the MenuBuilder's
 * callback. Delayed submenu opening goes through the MenuHost's handler. e() reads a delegate from
 * an ActionMenuView. The caller must therefore pass a target whose type matches the methods it
 * will invoke, or the cast throws ClassCastException.
 */
package android.support.v4.media;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;

import app.menu.MenuActionView;
import app.menu.MenuEntry;
import app.menu.MenuHost;
import app.menu.MenuItemImpl;
import app.menu.MenuItemRunnable;
import app.menu.MenuListener;
import app.menu.SubMenuItem;

import app.widget.MenuBuilder;
import app.widget.MenuCallback;
import app.widget.MenuPresenter;

public final class a_2 implements MenuCallback, MenuListener, MenuPresenter {
    public final Object b;

    public a_2(Object target) {
        this.b = target;
    }

    @Override
    public void onMenuClosed(MenuItemImpl item, boolean success) {
        // A submenu item first closes its whole menu tree from the root, passing false, before the
        // listener is told.
        if (item instanceof SubMenuItem) {
            item.getRoot().close(false);
        }

        // With no callback set on the builder, the close is absorbed here.
        MenuListener callback = ((MenuBuilder) this.b).callback;
        if (callback != null) {
            callback.onMenuClosed(item, success);
        }
    }

    /**
     * Removes any runnable that scheduleSubMenuOpen posted with this item as its token, so a
     * cleared item's delayed submenu never runs.
     */
    @Override
    public void onItemCleared(MenuItemImpl item, MenuItem menuItem) {
        ((MenuHost) this.b).handler.removeCallbacksAndMessages(item);
    }

    @Override
    public boolean onOpenSubMenu(MenuItemImpl item) {
        // A null item is refused without asking the callback.
        if (item == null) {
            return false;
        }

        MenuListener callback = ((MenuBuilder) this.b).callback;
        if (callback != null) {
            return callback.onOpenSubMenu(item);
        }
        return false;
    }

    @Override
    public void scheduleSubMenuOpen(MenuItemImpl menuItem, MenuActionView v) {

        MenuHost menuHost = (MenuHost) this.b;

        Handler handler = menuHost.handler;
        // A null token clears every pending callback and message on the host handler, so only the
        // latest request stays scheduled.
        handler.removeCallbacksAndMessages(null);

        int i = 0;

        int index = -1;
        int size = menuHost.entries.size();
        // Identity search; an item not in entries ends the method with nothing posted.
        while (i < size) {
            if (menuItem == ((MenuEntry) menuHost.entries.get(i)).item) {
                index = i;
                break;
            }
            i++;
        }

        if (index == -1) {
            return;
        }

        MenuEntry entry;
        // Takes the entry after the match, or null when the match is last: with 3 entries and a
        // match at index 2, index becomes 3 and entry is null.
        index++;

        if (index < menuHost.entries.size()) {
            entry = (MenuEntry) menuHost.entries.get(index);
        } else {
            entry = null;
        }

        MenuItemRunnable runnable = new MenuItemRunnable(this, entry, v, menuItem, 0);

        // Posted 200 ms of uptime later with menuItem as the token, which is what lets
        // onItemCleared cancel it.
        menuHost.handler.postAtTime(runnable, menuItem, SystemClock.uptimeMillis() + 200L);

    }

    /**
     * Delegates to the a_2 in the ActionMenuView's v field, if there is one.
     */
    public void e() {
        a_2 presenter = ((ActionMenuView) this.b).v;
        if (presenter != null) {
            presenter.e();
        }
    }

}
