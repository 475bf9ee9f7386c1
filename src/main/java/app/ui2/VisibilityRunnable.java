/*
 * Applies a fixed visibility to one view when run, so the change can be queued and performed
 * later, for example when posted to a handler.
 */
package app.ui2;

import android.view.View;

import com.callenia.online.ActivityPond;

public final class VisibilityRunnable implements Runnable {
    public final View view;
    public final int visibility;
    public Object tag;

    public VisibilityRunnable(ActivityPond activity, View view, int visibility) {
        super();
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        this.view.setVisibility(this.visibility);
    }
}
