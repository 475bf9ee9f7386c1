package com.callenia.online.obj;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * container for an animated image.
 */
public final class AnimatedImageHolder {

    /**
     * Public fields set directly by callers. Unlike the other classes here, this one is not
     * Serializable.
     */
    public int height;

    /**
     * link to context.
     */
    public Context context;

    /**
     * link to animation.
     */
    public AnimationDrawable animation;

    /**
     * link to image view.
     */
    public ImageView image;
}
