/*
 * Lets each request proceed and counts JSON and download responses as success; the string hook
 * returns false so the JSON body is parsed next, and handleResult does nothing.
 */
package com.elvator.remotecontroller.view;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class NetworkRequestDefaultCallback implements INetworkRequestCallback {
    @Override
    public boolean prepare(NetworkRequestDialog dialog) {
        return true;
    }

    @Override
    public boolean handleResponse(JSONObject object) {
        return true;
    }

    @Override
    public boolean handleStringResponse(String response) {
        return false;
    }

    @Override
    public boolean handleDownload(File result) {
        return true;
    }

    @Override
    public void handleResult(boolean result) {
    }
}
