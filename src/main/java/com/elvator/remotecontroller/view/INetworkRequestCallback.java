/*
 * Hooks that NetworkRequestDialog calls: prepare before sending, then a response or download
 * handler, then handleResult with the outcome.
 */
package com.elvator.remotecontroller.view;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public interface INetworkRequestCallback {
    boolean prepare(NetworkRequestDialog dialog);

    boolean handleResponse(JSONObject response);

    boolean handleStringResponse(String response);

    boolean handleDownload(File result);

    void handleResult(boolean successful);
}
