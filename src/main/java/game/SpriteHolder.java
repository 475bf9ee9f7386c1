package game;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.callenia.online.ActivityPond;

/**
 * Кадры удочки r00..r40: кадр 0 - удочка прямая, 40 - максимальный изгиб.
 * Вызывать из UI-потока.
 */
public final class SpriteHolder {
    public ImageView view;
    public ActivityPond activity;
    public SparseArray<Drawable> frames;

    public final void setFrame(int frame) {
        view.setImageDrawable(frames.get(frame));
    }

    public final void reset() {
        setFrame(0);
    }
}
