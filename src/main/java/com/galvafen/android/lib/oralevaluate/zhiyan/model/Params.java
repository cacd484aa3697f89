/*
 * Top-level container that pairs a Request and a Connection, which Gson fills from the "request"
 * and "connection" keys. Only the request is exposed through a getter.
 */
package com.galvafen.android.lib.oralevaluate.zhiyan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Params implements Serializable {

    @SerializedName("request")
    private Request request;

    @SerializedName("connection")
    private Connection connection;

    public Request getRequest(){
        return request;
    }

    @Override
    public String toString() {
        return "Params{" +
                "request = '" + request + '\'' +
                ",connection = '" + connection + '\'' +
                "}";
    }
}
