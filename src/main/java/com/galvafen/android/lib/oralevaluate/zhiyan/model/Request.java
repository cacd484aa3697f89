/*
 * Gson-mapped settings of a "request" object: timeouts, sample rate, format, language, scale and
 * several other integers, with a nested RequestParams under "params". If a JSON key is absent, its
 * int field stays at 0 and its string field stays null.
 */
package com.galvafen.android.lib.oralevaluate.zhiyan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Request implements Serializable {

    @SerializedName("looseness")
    private int looseness;

    @SerializedName("format")
    private String format;

    @SerializedName("connectTimeout")
    private int connectTimeout;

    @SerializedName("scale")
    private int scale;

    @SerializedName("langType")
    private String langType;

    @SerializedName("params")
    private RequestParams params;

    @SerializedName("sampleRate")
    private int sampleRate;

    @SerializedName("responseTimeout")
    private int responseTimeout;

    @SerializedName("ratio")
    private int ratio;

    /**
     * This is the only field with a getter; it returns 0 when the JSON had no "scale" key.
     */
    public int getScale(){
        return  scale;
    }

    @Override
    public String toString() {
        // The nested params are printed through RequestParams.toString, so the output also
        // includes mode and refText.
        return "Request{" +
                "looseness = '" + looseness + '\'' +
                ",format = '" + format + '\'' +
                ",connectTimeout = '" + connectTimeout + '\'' +
                ",scale = '" + scale + '\'' +
                ",langType = '" + langType + '\'' +
                ",params = '" + params + '\'' +
                ",sampleRate = '" + sampleRate + '\'' +
                ",responseTimeout = '" + responseTimeout + '\'' +
                ",ratio = '" + ratio + '\'' +
                "}";
    }
}
