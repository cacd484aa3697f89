/*
 * Gson-mapped pair of integer values, stressScore and stressRef, each defaulting to 0 when
 * missing. There are no getters, so toString is their only output.
 */
package com.galvafen.android.lib.oralevaluate.zhiyan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rhythm implements Serializable {

    @SerializedName("stressScore")
    private int stressScore;

    @SerializedName("stressRef")
    private int stressRef;

    @Override
    public String toString() {
        return "Rhythm{" +
                "stressScore = '" + stressScore + '\'' +
                ",stressRef = '" + stressRef + '\'' +
                "}";
    }
}
