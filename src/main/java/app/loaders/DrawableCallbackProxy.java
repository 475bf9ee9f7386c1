package app.loaders;

import android.graphics.drawable.Drawable;

/**
 * Routes drawable callbacks either to another callback or to a Drawable, depending on
 * mode.
 */
public final class DrawableCallbackProxy implements Drawable.Callback
{
    // 0: passes scheduling on to the callback held in delegate, 1: passes everything on to the Drawable in delegate
    public final int mode;
    public Object delegate;
    
    public DrawableCallbackProxy() {
        super();
        mode = 0;
    }
    
    public DrawableCallbackProxy(final Drawable delegate) {
        super();
        mode = 1;
        this.delegate = delegate;
    }
    
    @Override
    public final void invalidateDrawable(final Drawable drawable) {
        // In mode 0 invalidation is dropped; only scheduling is passed on.
        if (mode != 0) {
            ((Drawable)delegate).invalidateSelf();
        }
    }
    
    @Override
    public final void scheduleDrawable(final Drawable drawable, final Runnable runnable, final long when) {
        if (mode == 0) {
            final Drawable.Callback callback = (Drawable.Callback)delegate;
            // In mode 0 delegate may still be null, and scheduling is then silently skipped.
            if (callback != null) {
                callback.scheduleDrawable(drawable, runnable, when);
            }
            return;
        }
        ((Drawable)delegate).scheduleSelf(runnable, when);
    }
    
    @Override
    public final void unscheduleDrawable(final Drawable drawable, final Runnable runnable) {
        if (mode == 0) {
            final Drawable.Callback callback = (Drawable.Callback)delegate;
            if (callback != null) {
                callback.unscheduleDrawable(drawable, runnable);
            }
            return;
        }
        ((Drawable)delegate).unscheduleSelf(runnable);
    }
}
