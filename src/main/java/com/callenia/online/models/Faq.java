/*
 * A serializable pair of a question title and its answer text. The title is fixed at construction,
 * while setText can replace the answer.
 */
package com.callenia.online.models;

import java.io.Serializable;

public class Faq implements Serializable {

    private static final long serialVersionUID = 4619382745310285621L;

    private String title;
    private String text;

    public Faq(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
