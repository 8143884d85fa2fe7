package com.torlelor.asset.pipeline.network;

/**
 * Outcome of Request.post: success on a 200, otherwise the status code or 0.
 */
public interface ResponseCallback {
    public void httpOkResponse();
    public void httpError(int code);
}
