/*
 * Holds the "mode" and "refText" strings nested under a request's "params" key. Request.toString
 * prints them through this class's toString.
 */
package com.galvafen.android.lib.oralevaluate.zhiyan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestParams implements Serializable {

    @SerializedName("mode")
    private String mode;

    @SerializedName("refText")
    private String refText;

    @Override
    public String toString() {
        return "Params{" +
                "mode = '" + mode + '\'' +
                ",refText = '" + refText + '\'' +
                "}";
    }
}
