/*
 * The top of a word result: rank, overall score, two times and a list of DetailsItem words, each
 * with its stress, syllables and phones. Only details can be read back.
 */
package com.galvafen.android.lib.base.model;

import java.util.List;

/**
 * A word evaluation in the engine-neutral result shape (serialised with Gson into the result JSON).
 */
public class WordEvalResult {
    private int rank;
    private double overall;
    private int waveTime;
    private int createTime;
    /**
     * Null until setDetails runs; getDetails then returns the list that was set.
     */
    private List<DetailsItem> details;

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

    public List<DetailsItem> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsItem> details) {
        this.details = details;
    }
}
