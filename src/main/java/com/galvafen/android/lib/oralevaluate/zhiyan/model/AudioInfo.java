/*
 * Gson-mapped, serializable holder for the volume, snr and clip doubles and the tipId string of a
 * JSON object. It has no getters, so toString is the only way its values are read.
 */
package com.galvafen.android.lib.oralevaluate.zhiyan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioInfo implements Serializable {

    @SerializedName("volume")
    private double volume;

    @SerializedName("tipId")
    private String tipId;

    @SerializedName("snr")
    private double snr;

    @SerializedName("clip")
    private double clip;

    @Override
    public String toString() {
        return "AudioInfo{" +
                "volume = '" + volume + '\'' +
                ",tipId = '" + tipId + '\'' +
                ",snr = '" + snr + '\'' +
                ",clip = '" + clip + '\'' +
                "}";
    }
}
