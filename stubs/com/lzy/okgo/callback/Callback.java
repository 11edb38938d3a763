/*
 * Stand-in for OkGo 3.x's Callback: what a request reports, on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

/**
 * The real Callback also has onCacheSuccess and uploadProgress.
 */
public interface Callback<T> {
    void onStart(GetRequest<T> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);

    /** Turns the raw response into the body; runs on the network thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
