/*
 * Resizes the pond's dig image and toggles its timing text. It is a Runnable so the change can be
 * posted to the UI thread. Mode 0 shows the timer and makes the image square; any other mode hides
 * the timer and uses a 70 by 71 size.
 */
package app.ui;

import android.view.ViewGroup;

import com.callenia.online.ActivityPond;

public final class PondLayoutUpdater implements Runnable {
    public final int mode;
    public final ActivityPond pond;
    public final float scale;

    public PondLayoutUpdater(ActivityPond pond, float scale, int mode) {
        this.mode = mode;
        this.pond = pond;
        this.scale = scale;
    }

    @Override
    public final void run() {

        ViewGroup.LayoutParams layoutParams;
        switch (mode) {
            case 0:
                pond.setViewVisible(pond.tv_timing, true);
                layoutParams = pond.iv_dig.getLayoutParams();
                // Sizes are scaled and rounded to the nearest pixel by adding 0.5 before
                // truncating. With scale 1.33, 50 gives 67 px.
                layoutParams.height = layoutParams.width = (int) (scale * 50.0F + 0.5F);
                // Setting the edited params back on the view is what makes it request a new
                // layout; editing them in place alone does not.
                pond.iv_dig.setLayoutParams(layoutParams);
                break;
            default:
                pond.setViewVisible(pond.tv_timing, false);
                layoutParams = pond.iv_dig.getLayoutParams();
                // With scale 1.33, 70 gives 93 px wide and 71 gives 94 px tall.
                layoutParams.width = (int) (70.0F * scale + 0.5F);
                layoutParams.height = (int) (71.0F * scale + 0.5F);
                pond.iv_dig.setLayoutParams(layoutParams);
        }
    }
}
