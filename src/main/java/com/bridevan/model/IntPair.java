/*
 * Pairs two ints; both are set only in the constructor and there are no setters, so a pair never
 * changes after it is built.
 */
package com.bridevan.model;

public class IntPair {

    private int first;
    private int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }


}
