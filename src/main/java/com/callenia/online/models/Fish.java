/*
 * Holds one fish's static data: weight range, activity values, depth range, two coefficients, four
 * int thresholds, a bait map and pond values, serialized with Java serialization. Pond values are
 * kept twice, as the pond array and as the ten fields pond1 to pond10. The setters of either form
 * change only that form, and the array is built only at construction. getMax_deep(int) reads the
 * stored maximum depth and, when it is zero, takes a per-pond value from LookupTables.
 */
package com.callenia.online.models;

import com.callenia.online.obj.LookupTables;

import java.io.Serializable;
import java.util.HashMap;

public class Fish implements Serializable {

    private static final long serialVersionUID = -705418204003390098L;
    int id;
    String title;
    float min_wei, max_wei;
    int morn_act, day_act, even_act, nig_act;
    float min_deep, max_deep;
    float xp_coef, price_coef;
    int min, low, med, max;
    /**
     * Stored by reference as given; neither the constructor nor setBait copies the map, so later
     * changes by the caller show through here.
     */
    HashMap<Integer, Integer> bait;
    /**
     * toString indexes it from 0 to 9, so it needs at least ten elements; where the constructors
     * build it, index 0 holds pond1.
     */
    int[] pond;
    /**
     * Set only by the 28-argument constructor and the setters; the 18-argument constructor leaves
     * all ten at 0.
     */
    int pond1, pond2, pond3, pond4, pond5, pond6, pond7, pond8, pond9, pond10;

    /**
     * pond1 to pond10 are still 0 here, so this constructor yields a pond array of ten zeros.
     * Later setPond1 to setPond10 calls do not change that array.
     */
    public Fish() {
        pond = new int[]{pond1, pond2, pond3, pond4, pond5, pond6, pond7, pond8, pond9, pond10};
    }


    public HashMap<Integer, Integer> getBait() {
        return bait;
    }

    public int getDay_act() {
        return day_act;
    }

    public int getEven_act() {
        return even_act;
    }

    public int getId() {
        return id;
    }

    public int getLow() {
        return low;
    }

    public int getMax() {
        return max;
    }

    public float getMax_deep() {
        return max_deep;
    }

    public float getMax_wei() {
        return max_wei;
    }

    public int getMed() {
        return med;
    }

    public int getMin() {
        return min;
    }

    public float getMin_deep() {
        return min_deep;
    }

    public float getMin_wei() {
        return min_wei;
    }

    public int getMorn_act() {
        return morn_act;
    }

    public int getNig_act() {
        return nig_act;
    }

    /**
     * Returns the array itself, so writes by the caller change this fish's pond data.
     */
    public int[] getPond() {
        return pond;
    }

    public int getPond1() {
        return pond1;
    }

    public int getPond10() {
        return pond10;
    }

    public int getPond2() {
        return pond2;
    }

    public int getPond3() {
        return pond3;
    }

    public int getPond4() {
        return pond4;
    }

    public int getPond5() {
        return pond5;
    }

    public int getPond6() {
        return pond6;
    }

    public int getPond7() {
        return pond7;
    }

    public int getPond8() {
        return pond8;
    }

    public int getPond9() {
        return pond9;
    }

    public float getPrice_coef() {
        return price_coef;
    }

    public String getTitle() {
        return title;
    }

    public float getXp_coef() {
        return xp_coef;
    }

    public void setBait(HashMap<Integer, Integer> bait) {
        this.bait = bait;
    }

    public void setDay_act(int day_act) {
        this.day_act = day_act;
    }

    public void setEven_act(int even_act) {
        this.even_act = even_act;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMax_deep(float max_deep) {
        this.max_deep = max_deep;
    }

    public void setMax_wei(float max_wei) {
        this.max_wei = max_wei;
    }

    public void setMed(int med) {
        this.med = med;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMin_deep(float min_deep) {
        this.min_deep = min_deep;
    }

    public void setMin_wei(float min_wei) {
        this.min_wei = min_wei;
    }

    public void setMorn_act(int morn_act) {
        this.morn_act = morn_act;
    }

    public void setNig_act(int nig_act) {
        this.nig_act = nig_act;
    }

    /**
     * Replaces only the array; pond1 to pond10 keep their old values.
     */
    public void setPond(int[] pond) {
        this.pond = pond;
    }

    /**
     * Changes only this field, as do the other nine single-pond setters; the pond array keeps the
     * value it already had.
     */
    public void setPond1(int pond1) {
        this.pond1 = pond1;
    }

    public void setPond10(int pond10) {
        this.pond10 = pond10;
    }

    public void setPond2(int pond2) {
        this.pond2 = pond2;
    }

    public void setPond3(int pond3) {
        this.pond3 = pond3;
    }

    public void setPond4(int pond4) {
        this.pond4 = pond4;
    }

    public void setPond5(int pond5) {
        this.pond5 = pond5;
    }

    public void setPond6(int pond6) {
        this.pond6 = pond6;
    }

    public void setPond7(int pond7) {
        this.pond7 = pond7;
    }

    public void setPond8(int pond8) {
        this.pond8 = pond8;
    }

    public void setPond9(int pond9) {
        this.pond9 = pond9;
    }

    public void setPrice_coef(float price_coef) {
        this.price_coef = price_coef;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setXp_coef(float xp_coef) {
        this.xp_coef = xp_coef;
    }

    /**
     * Joins two strings: first the scalar fields, then the ten pond array values, each part ending
     * in a newline.
     */
    @Override
    public String toString() {
        String sa = "ID:" + getId() + " TITLE:" + getTitle() + " Min_wei:" + getMin_wei() + " Max_wei:" + getMax_wei()
                + " Morn_act:" + getMorn_act() + " Day_act:" + getDay_act() + " Even_act:" + getEven_act() + " Nig_act:"
                + getNig_act() + " Min_deep:" + getMin_deep() + " Max_deep:" + getMax_deep() + " Xp_coef:"
                + getXp_coef() + " Price_coef:" + getPrice_coef() + " Min:" + getMin() + " Low:" + getLow() + " Med:"
                + getMed() + " Max:" + getMax() + "\n";
        // Reads the array, not pond1 to pond10, so after the 18-argument constructor it shows the
        // array given there. An array shorter than ten throws ArrayIndexOutOfBoundsException.
        String str = "PONDs: " + getPond()[0] + " " + getPond()[1] + " " + getPond()[2] + " " + getPond()[3] + " "
                + getPond()[4] + " " + getPond()[5] + " " + getPond()[6] + " " + getPond()[7] + " " + getPond()[8] + " "
                + getPond()[9] + "\n";
        return sa + str;
    }

    // Falls back to the pond's own depth when no maximum depth is set for the fish.
    public float getMax_deep(int pond) {
        // Starts from the stored value; any nonzero value, including a negative one, is returned
        // unchanged.
        float max_deep = this.max_deep;
        // Exact float comparison with 0, so only a zero depth triggers the fallback. Example:
        // max_deep 12.5 returns 12.5 for every pond, while max_deep 0 with pond 3 returns
        // LookupTables.maxValue(tableC) cast to float.
        if (max_deep == 0) {
            // Ponds 1 to 10 map in order to tableA through tableJ.
            switch (pond) {
                case 1:
                    max_deep = (float) LookupTables.maxValue(LookupTables.tableA);
                    break;
                case 2:
                    max_deep = (float) LookupTables.maxValue(LookupTables.tableB);
                    break;
                case 3:
                    max_deep = (float) LookupTables.maxValue(LookupTables.tableC);
                    break;
                case 4:
                    max_deep = (float) LookupTables.maxValue(LookupTables.tableD);
                    break;
                case 5:
                    max_deep = (float) LookupTables.maxValue(LookupTables.tableE);
                    break;
                case 6:
                    max_deep = (float) LookupTables.maxValue(LookupTables.tableF);
                    break;
                case 7:
                    max_deep = (float) LookupTables.maxValue(LookupTables.tableG);
                    break;
                case 8:
                    max_deep = (float) LookupTables.maxValue(LookupTables.tableH);
                    break;
                case 9:
                    max_deep = (float) LookupTables.maxValue(LookupTables.tableI);
                    break;
                case 10:
                    max_deep = (float) LookupTables.maxValue(LookupTables.tableJ);
                    break;
                // Any pond number outside 1 to 10, such as 0 or 11, gets a fixed 500.
                default:
                    max_deep = (float) 500;
                    break;
            }
        }
        return max_deep;
    }

    /**
     * Takes the pond data as an array and stores it by reference. pond1 to pond10 stay 0, so
     * getPond1 to getPond10 return 0 after this constructor.
     */
    public Fish(int id, String title, float min_wei, float max_wei, int morn_act, int day_act, int even_act,
                int nig_act, float min_deep, float max_deep, float xp_coef, float price_coef, int min, int low, int med,
                int max, HashMap<Integer, Integer> bait, int[] pond) {
        super();
        this.id = id;
        this.title = title;
        this.min_wei = min_wei;
        this.max_wei = max_wei;
        this.morn_act = morn_act;
        this.day_act = day_act;
        this.even_act = even_act;
        this.nig_act = nig_act;
        this.min_deep = min_deep;
        this.max_deep = max_deep;
        this.xp_coef = xp_coef;
        this.price_coef = price_coef;
        this.min = min;
        this.low = low;
        this.med = med;
        this.max = max;
        this.bait = bait;
        this.pond = pond;
    }

    /**
     * Takes the pond data as ten ints and fills both forms, so the array and pond1 to pond10 agree
     * right after construction.
     */
    public Fish(int id, String title, float min_wei, float max_wei, int morn_act, int day_act, int even_act,
                int nig_act, float min_deep, float max_deep, float xp_coef, float price_coef, int min, int low, int med,
                int max, int pond1, int pond2, int pond3, int pond4, int pond5, int pond6, int pond7, int pond8,
                int pond9, int pond10) {
        super();
        // Built from the parameters, not the fields, because the fields are assigned only further
        // down.
        pond = new int[]{pond1, pond2, pond3, pond4, pond5, pond6, pond7, pond8,
                pond9, pond10};
        this.id = id;
        this.title = title;
        this.min_wei = min_wei;
        this.max_wei = max_wei;
        this.morn_act = morn_act;
        this.day_act = day_act;
        this.even_act = even_act;
        this.nig_act = nig_act;
        this.min_deep = min_deep;
        this.max_deep = max_deep;
        this.xp_coef = xp_coef;
        this.price_coef = price_coef;
        this.min = min;
        this.low = low;
        this.med = med;
        this.max = max;
        this.pond1 = pond1;
        this.pond2 = pond2;
        this.pond3 = pond3;
        this.pond4 = pond4;
        this.pond5 = pond5;
        this.pond6 = pond6;
        this.pond7 = pond7;
        this.pond8 = pond8;
        this.pond9 = pond9;
        this.pond10 = pond10;
    }


}
