/*
 * A middle node in a paragraph result: a sentence's score, text and fluency, with its words in
 * snt_details. Only the word list can be read back.
 */
package com.galvafen.android.lib.base.model;

import java.util.List;

/**
 * One sentence of a paragraph result, with its words.
 */
public class DetailsItemForParagraph {
    private double score;
    private String text;
    private double fluency;
    /**
     * The field name is also the serialised key, so renaming it to camel case would change the
     * JSON.
     */
    private List<DetailsItemForSentence> snt_details;

    public void setScore(double score) {
        this.score = score;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFluency(double fluency) {
        this.fluency = fluency;
    }

    public List<DetailsItemForSentence> getSnt_details() {
        return snt_details;
    }

    public void setSnt_details(List<DetailsItemForSentence> snt_details) {
        this.snt_details = snt_details;
    }
}
