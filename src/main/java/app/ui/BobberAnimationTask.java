/*
 * Runnable that, for id 0, plays a one-shot bobber animation on the pond's bobAnimator image and,
 * for every other id, reports a broken line to the pond. The frames are picked at random unless
 * the bobber is too deep. The started AnimationDrawable is stored back into the shared
 * AnimatedImageHolder, so other code holding the pond can reach the running animation.
 */
package app.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.callenia.online.ActivityPond;
import com.callenia.online.R;
import com.callenia.online.obj.AnimatedImageHolder;

import java.util.Random;

public final class BobberAnimationTask implements Runnable {
    public final int id;
    public final PondTask holder;

    public BobberAnimationTask(final PondTask holder, final int id) {
        this.id = id;
        this.holder = holder;
    }

    @Override
    public void run() {

        // Only id 0 animates; any other id, negative ones included, goes to onLineBroke.
        switch (id) {
            default:
                holder.pond.onLineBroke();
                break;
            case 0:

                int variant;

                // When tooDeep is set, variant 3 is forced; otherwise nextInt(3) gives 0, 1 or 2
                // with equal chance, so variant 3 is reached only through tooDeep.
                if (holder.pond.tooDeep) {
                    variant = 3;
                } else {
                    variant = new Random().nextInt(3);
                }

                final ActivityPond pond = holder.pond;
                final AnimatedImageHolder animator = pond.bobAnimator;
                final View view = animator.image;

                switch (variant) {

                    case 0:
                        // Each branch reads the background back after setting it, and the cast
                        // needs that drawable resource to be an animation list, or a
                        // ClassCastException is thrown.
                        view.setBackgroundResource(R.drawable.bob_anim);
                        animator.animation = (AnimationDrawable) view.getBackground();
                        animator.animation.setOneShot(true);
                        animator.animation.start();
                        break;
                    case 1:
                        view.setBackgroundResource(R.drawable.boblie_anim);
                        animator.animation = (AnimationDrawable) view.getBackground();
                        animator.animation.setOneShot(true);
                        animator.animation.start();
                        // Only variant 1 clears the drifting flag; the other variants leave it
                        // unchanged.
                        pond.drifting = false;
                        break;
                    case 2:
                        view.setBackgroundResource(R.drawable.bob_anim2);
                        animator.animation = (AnimationDrawable) view.getBackground();
                        animator.animation.setOneShot(true);
                        animator.animation.start();
                        break;
                    case 3:
                        view.setBackgroundResource(R.drawable.boblie_anim_zero);
                        animator.animation = (AnimationDrawable) view.getBackground();
                        animator.animation.setOneShot(true);
                        animator.animation.start();
                        break;
                }

                break;

        }

    }
}
