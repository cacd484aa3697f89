/*
 * The top of a paragraph result tree. It holds the paragraph's overall scores and times, plus a
 * list of sentences, each with its words. Every field can only be set except details, which can
 * also be read back.
 */
package com.galvafen.android.lib.base.model;

import java.util.List;

/**
 * A paragraph (or question-answer) evaluation in the engine-neutral result shape (serialised with
 * Gson into the result JSON). Unlike a sentence, fluency is a single score.
 */
public class ParagraphEvalResult {
    private int rank;
    private double overall;
    private int waveTime;
    private int createTime;
    private double accuracy;
    private double fluency;
    private double integrity;
    /**
     * Null until setDetails runs; getDetails then returns that same list.
     */
    private List<DetailsItemForParagraph> details;

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setOverall(double overall) {
        this.overall = overall;
    }

    public void setWaveTime(int waveTime) {
        this.waveTime = waveTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setFluency(double fluency) {
        this.fluency = fluency;
    }

    public void setIntegrity(double integrity) {
        this.integrity = integrity;
    }

    public List<DetailsItemForParagraph> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsItemForParagraph> details) {
        this.details = details;
    }
}
