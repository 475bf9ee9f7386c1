/*
 * Holds the immutable display data for one pond: its title, image resource, and the player level
 * needed to unlock it.
 */
package com.callenia.online.models;

public class WikiPond {
    /**
     * WikiPondProvider sets this to the same value as pondNumber.
     */
    public final int index;
    public final int pondNumber;
    public final String title;
    public final int imageRes;
    public final int requiredLevel;

    public WikiPond(int pondNumber, int index, String title, int imageRes, int requiredLevel) {
        this.pondNumber = pondNumber;
        this.index = index;
        this.title = title;
        this.imageRes = imageRes;
        this.requiredLevel = requiredLevel;
    }
}
