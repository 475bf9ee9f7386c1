package game;

import com.callenia.online.ActivityWiki;

/**
 * Tells FishListAdapter which rows to build: mode 0 the fish of a pond, mode 1 the baits on a
 * fish card.
 */
public final class FishListMode {
    public final ActivityWiki activity;
    public final int mode;

    public FishListMode(ActivityWiki activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }
}
