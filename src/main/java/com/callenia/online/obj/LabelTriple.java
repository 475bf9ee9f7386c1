/*
 * Holds three public strings and prints them separated by single spaces, with nulls shown as
 * "null".
 */
package com.callenia.online.obj;

public final class LabelTriple {

    public String first;
    public String second;
    public String third;

    @Override
    public final String toString() {
        return first + " " + second + " " + third;
    }
}
