package com.galvafen.android.lib.base.model;

/**
 * One phone of a word, with its score and time span in ms.
 */
public class PhoneItem {
    private String refChar;
    private double score;
    private int start;
    private int end;

    public void setRefChar(String refChar) {
        this.refChar = refChar;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
