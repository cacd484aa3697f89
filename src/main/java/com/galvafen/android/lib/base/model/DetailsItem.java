/*
 * One word node in a result tree, with its reference text, score and time span, and with lists of
 * stress, syllable and phone entries beneath it. The scalar fields can only be set. The three
 * lists also have getters, so they can be read back after they are set.
 */
package com.galvafen.android.lib.base.model;

import java.util.List;

/**
 * One word of a word result, with its stress, syllables and phones.
 */
public class DetailsItem {
    private String refChar;
    private double score;
    private int start;
    private int end;
    /**
     * Each list is null until its setter runs, so its getter returns null, not an empty list,
     * before that.
     */
    private List<StressItem> stress;
    private List<SyllableItem> syllable;
    private List<PhoneItem> phone;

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

    public List<StressItem> getStress() {
        return stress;
    }

    public void setStress(List<StressItem> stress) {
        this.stress = stress;
    }

    public List<SyllableItem> getSyllable() {
        return syllable;
    }

    public void setSyllable(List<SyllableItem> syllable) {
        this.syllable = syllable;
    }

    public List<PhoneItem> getPhone() {
        return phone;
    }

    public void setPhone(List<PhoneItem> phone) {
        this.phone = phone;
    }
}
