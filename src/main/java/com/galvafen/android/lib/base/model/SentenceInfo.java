/*
 * A read-only record of one sentence as the engine reports it: score, reference text, fluency and
 * per-word entries. Nothing here sets the fields, so they are filled during deserialisation, and a
 * missing word list reads as null.
 */
package com.galvafen.android.lib.base.model;

import app.oral.evaluate.result.WordInfoItem;

import java.util.List;

/**
 * One sentence of a paragraph as the Zhiyan engine reports it (Payload.sentences).
 */
public class SentenceInfo {
    private double score;
    private String refText;
    private double fluency;
    private List<WordInfoItem> wordInfo;

    public double getScore() {
        return score;
    }

    public String getRefText() {
        return refText;
    }

    public double getFluency() {
        return fluency;
    }

    public List<WordInfoItem> getWordInfo() {
        return wordInfo;
    }
}
