/*
 * Holds one word's score, text and fluency; they can only be set.
 */
package com.galvafen.android.lib.base.model;

import com.google.gson.annotations.SerializedName;

/**
 * One word of a sentence or paragraph result.
 */
public class DetailsItemForSentence {
    private double score;
    /**
     * Serialised under the key "char", which is a Java keyword and so cannot be the field name.
     */
    @SerializedName("char")
    private String charX;
    private double fluency;

    public void setScore(double score) {
        this.score = score;
    }

    public void setCharX(String charX) {
        this.charX = charX;
    }

    public void setFluency(double fluency) {
        this.fluency = fluency;
    }
}
