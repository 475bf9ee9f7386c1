/*
 * Touch handler for the pond, where the casting, bitten and reeledIn flags on the shared
 * ActivityPond decide each action. Id 0 casts the bobber at the touched point. Any other id casts
 * at a saved position when idle; during a cast it either stops the cast or starts pulling on a
 * bite, and pulling lasts until the finger is released.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.callenia.online.ActivityPond;

public final class PondTouchListener implements View.OnTouchListener {
    public final int id;
    public final ActivityPond pond;

    public PondTouchListener(final ActivityPond pond, final int id) {
        this.id = id;
        this.pond = pond;
    }

    public boolean onTouch(View v, MotionEvent event) {

        switch (id) {

            case 0:

                // Only ACTION_DOWN is handled; any other action returns false.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }

                if (!pond.casting && !pond.bitten && !pond.reeledIn) {
                    pond.catchesHandled = 0;
                    ActivityPond.castBobber(pond, event.getX(), event.getY());
                    // lastCastTime is set to 200 ms past the current time, after castBobber
                    // returns.
                    pond.lastCastTime = System.currentTimeMillis() + 200;
                }

                return true;

            default:

                switch (event.getAction())

                {
                    case MotionEvent.ACTION_DOWN:

                        Log.d("TAG", "PRESSED");

                        SharedPreferences sp = pond.getSharedPreferences("set", 0);

                        if (!pond.casting && !pond.bitten && !pond.reeledIn) {

                            // Saved bobber position, falling back to the touch point
                            final float x = sp.getFloat("xbobber", event.getX());
                            final float y = sp.getFloat("ybobber", event.getY());
                            // Both coordinates must be positive, with the touch point used when
                            // nothing is saved; a failing position casts nothing, yet the press is
                            // still consumed.
                            final boolean valid = (x > 0) & (y > 0);

                            if (valid) {
                                pond.catchesHandled = 0;
                                ActivityPond.castBobber(pond, x, y);
                                return true;
                            }

                        }

                        // A press during a cast with no bite cancels the cast; with a bite it sets
                        // pulling until ACTION_UP clears it.
                        if (pond.casting && !pond.bitten && !pond.reeledIn) {
                            pond.casting = false;
                        }

                        if (pond.casting && pond.bitten) {
                            pond.pulling = true;
                        }

                        return true;

                    case MotionEvent.ACTION_UP:

                        Log.d("TAG", "NO PRESSED");

                        pond.pulling = false;

                        return true;
                }
                return false;
        }
    }
}
