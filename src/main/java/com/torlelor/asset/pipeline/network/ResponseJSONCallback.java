package com.torlelor.asset.pipeline.network;

/**
 * Outcome of Request.getConfigJson: the body on a 200, otherwise the status code or 0.
 */
public interface ResponseJSONCallback {
    public void httpOkResponse(String json);
    public void httpError(int code);
}
