/*
 * Plain holder for one tournament result row, filled elsewhere.
 */
package app.ui;

public final class TourResult {

    public int place;
    public String login;
    public String result;
    public String comment;
    public int points;

    public TourResult() {
    }

}
