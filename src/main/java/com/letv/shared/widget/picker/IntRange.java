/*
 * Holds count consecutive integers starting at first, with inclusive bounds: new IntRange(5, 3)
 * covers 5, 6 and 7.
 */
package com.letv.shared.widget.picker;

public class IntRange {

    private int first;
    private int count;

    public IntRange() {
        this(0, 0);
    }

    public IntRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    /**
     * With count 0, last is first - 1, so contains returns false for every value.
     */
    public int getLast() {
        return getFirst() + getCount() - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean contains(int value) {
        return value >= getFirst()
                && value <= getLast();
    }
}
