/*
 * The top of a sentence result: overall, accuracy and integrity scores, the times, a Fluency
 * object and the word list. Every field can only be set except details.
 */
package com.galvafen.android.lib.base.model;

import java.util.List;

/**
 * A sentence evaluation in the engine-neutral result shape (serialised with Gson into the result
 * JSON).
 */
public class SentenceEvalResult {
    private int rank;
    private double overall;
    private int waveTime;
    private int createTime;
    private double accuracy;
    /**
     * An object rather than a number, so in the JSON fluency is a nested value with three fields.
     */
    private Fluency fluency;
    private double integrity;
    /**
     * Null until setDetails runs; getDetails then returns that same list.
     */
    private List<DetailsItemForSentence> details;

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

    public void setFluency(Fluency fluency) {
        this.fluency = fluency;
    }

    public void setIntegrity(double integrity) {
        this.integrity = integrity;
    }

    public List<DetailsItemForSentence> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsItemForSentence> details) {
        this.details = details;
    }
}
