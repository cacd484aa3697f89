/*
 * Holds a syllable's reference text, stress score and ref flag; they can only be set.
 */
package com.galvafen.android.lib.base.model;

/**
 * Stress of one syllable: its score and whether the reference stresses it (ref).
 */
public class StressItem {
    private String refChar;
    private double score;
    /**
     * An int rather than a boolean, so it is serialised as a number.
     */
    private int ref;

    public void setRefChar(String refChar) {
        this.refChar = refChar;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }
}
