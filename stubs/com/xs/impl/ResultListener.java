// A stand-in for the SingSound SDK's ResultListener, because the vendor's cloud scoring SDK is not
// served by any registry: the callbacks SingEngine makes, from its own thread.
package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

public interface ResultListener {
    void onBegin();

    void onEnd(ResultBody resultBody);

    void onResult(JSONObject result);

    void onRecordStop();

    void onUpdateVolume(int volume);

    void onRecordingBuffer(byte[] data, int sizeInBytes);

    void onRecordLengthOut();

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onReady();

    void onPlayCompeleted();
}
